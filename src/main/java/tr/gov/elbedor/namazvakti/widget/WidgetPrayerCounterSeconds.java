/*
 * Keeps a home-screen widget showing the six prayer times of the first saved screen, with the next
 * one highlighted in green and a countdown to it. onUpdate starts UpdateService, which runs as a
 * foreground service with a notification from Android O on. Each start builds the views in
 * buildUpdate, pushes them to every instance of this provider, stops the service and sets a
 * one-shot alarm one second later for WidgetUpdaterServiceSecond. When the stored day list is
 * missing or ends within about two days, buildUpdate shows the error layout and, if online, starts
 * UpdateTask to refresh the data in the background. The static isUpdating flag is shared by
 * buildUpdate and UpdateTask so that a new refresh is not started while one is still pending.
 */
package tr.gov.elbedor.namazvakti.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

/**
 * Widget'ı tetikleyen ve güncelleyen servisi içerir.
 */
public class WidgetPrayerCounterSeconds extends AppWidgetProvider {

    /**
     * Set to true just before an UpdateTask starts and set back to false in its onPostExecute
     * whatever the result, so later ticks skip starting another refresh in the meantime.
     */
    public static boolean isUpdating = false;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The trigger time 0 is already in the past, so AlarmManager delivers this alarm at once
        // and the first tick does not wait.
        PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterServiceSecond.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This is a one-shot alarm, so continued ticking relies on each UpdateService run
        // scheduling the next one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, 0, intent);

        // Records in PrefManager that this widget is active; onDisabled clears it again.
        PrefManager.setWidgetPrayerCounterSecondsActive(context, true);
    }

    /**
     * Runs when the last instance of this widget is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // Servis isteğini oluştur
        PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterServiceSecond.class), 0);

        // Alarmı iptal et
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent matches the one used in onEnabled and onStartCommand (same service
        // class, request code 0), so this cancels whichever tick is pending.
        alarmManager.cancel(intent);

        PrefManager.setWidgetPrayerCounterSecondsActive(context, false);
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // From Android O a background app may not start a plain service, so startForegroundService
        // is used, and the service must call startForeground soon after, which
        // UpdateService.onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), WidgetPrayerCounterSeconds.UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), WidgetPrayerCounterSeconds.UpdateService.class));
        }
    }

    /**
     * Each start rebuilds the whole widget once and then stops itself; the fields below are filled
     * in again by every buildUpdate call.
     */
    public static class UpdateService extends Service {
        ArrayList<Screen> screens;
        DBHelper dbHelper;

        @Override
        public void onCreate() {
            super.onCreate();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel is needed from Android O before startForeground can post its
                // notification; creating a channel again with the same id does not add a second
                // one.
                String NOTIFICATION_CHANNEL_ID = "namaz_vakt_06";
                String channelName = "Namaz Vakti Yeni";
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                Notification notification = notificationBuilder.setContentTitle("")
                    .setContentText("")
                    .build();
                // Fulfils the startForegroundService contract using a notification with empty
                // title and text, identified by 1238.
                startForeground(1238, notification);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                PowerManager powerManager = (PowerManager) (this.getSystemService(Context.POWER_SERVICE));
                // The partial wake lock keeps the CPU running only around the updateAppWidget
                // call; buildUpdate below runs before it is acquired.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");

                // buildUpdate may also start an UpdateTask that later pushes its own views for the
                // same provider.
                RemoteViews updateViews = buildUpdate(this);

                ComponentName widget = new ComponentName(this, WidgetPrayerCounterSeconds.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

                wakeLock.acquire();
                // Updating by ComponentName replaces the views of every instance of this provider
                // at once.
                appWidgetManager.updateAppWidget(widget, updateViews);
                wakeLock.release();
                // stopSelf only asks for the service to stop, so the rest of this method still
                // runs and schedules the next tick.
                stopSelf();

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, WidgetUpdaterServiceSecond.class), 0);
                // Scheduling the next run one second ahead is what makes the countdown advance by
                // seconds; if anything above throws, this line is skipped and no next tick is set.
                alarmManager.set(AlarmManager.RTC_WAKEUP, new Date().getTime() + 1000, pi);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Builds a fresh RemoteViews from the current database contents, choosing either the error
         * layout or the full prayer-time layout.
         */
        public RemoteViews buildUpdate(Context context) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_prayer_counter_seconds);

            // The six titles are set before the try, so they are present even when the block below
            // fails.
            updateViews.setTextViewText(R.id.title1, getString(R.string.fasting));
            updateViews.setTextViewText(R.id.title2, getString(R.string.sun));
            updateViews.setTextViewText(R.id.title3, getString(R.string.midday));
            updateViews.setTextViewText(R.id.title4, getString(R.string.midafternoon));
            updateViews.setTextViewText(R.id.title5, getString(R.string.night));
            updateViews.setTextViewText(R.id.title6, getString(R.string.isha));

            try {
                dbHelper = DBHelper.with(context);
                screens = dbHelper.getScreens();

                // The same tap action, opening SplashActivity, is attached to the error layout in
                // both error cases.
                PendingIntent click = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                // No saved screen: asks the user to pick a county instead of showing times.
                if (screens == null || screens.size() == 0) {
                    updateViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    updateViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                    updateViews.setTextViewText(R.id.errorTxt, getString(R.string.widget_error_no_county));
                    updateViews.setOnClickPendingIntent(R.id.errorLayout, click);
                } else {
                    // Only the first saved screen drives this widget; any others are ignored.
                    Screen screen = screens.get(0);
                    boolean internetIsOkey = false;

                    // güncel olup olmadığına bakıyoruz
                    boolean isOld = false;

                    // güncel verileri yoksa ve güncel olmayan veri ile çalışıyorsa

                    if (screen.getListDays() == null || screen.getListDays().size() == 0) {
                        isOld = true;
                    } else {
                        // The last entry of the list is taken as the furthest day the data covers.
                        Day oldestDay = screen.getListDays().get(screen.getListDays().size() - 1);
                        String dateStr = oldestDay.getChristianEraDateShort() + " 00:00:01";
                        Date oldestDate = DateHelper.StringToDate(dateStr);
                        // Integer division truncates to whole days: if the last day starts 2.5
                        // days from now this gives 2 and the data counts as old, while 4.5 days
                        // gives 4 and it does not; a last day already in the past gives zero or
                        // less and also counts as old.
                        long diff = (oldestDate.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000);
                        if (diff <= 2) {
                            isOld = true;
                        }
                    }

                    if (isOld) {
                        updateViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);

                        // The message depends on connectivity: online shows an updating notice,
                        // offline asks the user to force an update.
                        if (DeviceUtil.isConnected(this)) {
                            internetIsOkey = true;
                            updateViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));
                        } else {
                            updateViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                        }

                        // A download is started only when online and no earlier UpdateTask is
                        // still pending.
                        if (internetIsOkey && !isUpdating) {
                            isUpdating = true;
                            // The task receives this same RemoteViews, so on failure it can change
                            // the error text and push the views itself.
                            UpdateTask updateTask = new UpdateTask(context, screen, updateViews);
                            updateTask.execute();
                        }

                        updateViews.setOnClickPendingIntent(R.id.errorLayout, click);

                    } else {
                        // Data covers enough days, so the normal layout is filled in.
                        updateViews(context, updateViews, screen);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return updateViews;
        }

        /**
         * Fills the normal layout for the current day: highlight, countdown, Gregorian and hijri
         * dates, location and the six times.
         */
        public static void updateViews(Context context, RemoteViews updateView, Screen screen) {
            // days listesinde güncel bir günü seçecek
            int day_pos = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));

            // eğer günün pozisyonu verilerden büyükse veri problemi var demektir
            if (day_pos < screen.getListDays().size()) {
                Day day = screen.getListDays().get(day_pos);

                updateView.setViewVisibility(R.id.errorLayout, View.GONE);
                updateView.setViewVisibility(R.id.wholeLayout, View.VISIBLE);

                PendingIntent click = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                //listemizdeki tüm rengi default hale getiriyoruz
                clearViewsBg(updateView);

                //sıradaki vakti yeşil renkle vurguluyoruz; günün vakitleri bittiyse ertesi günün imsak vakti
                int _next = 0;
                // GetVakit gives the index of the first time still ahead today, or -1 once the
                // last time has passed; in that case the next day's entry is shown, its first time
                // is highlighted and _next records the switch. If today is the last stored day,
                // get(day_pos + 1) throws and the exception reaches the catch in buildUpdate.
                switch (GetVakit(day.getTimes())) {
                    case -1:
                        day = screen.getListDays().get((day_pos + 1));
                        updateView.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        _next = 1;
                        break;
                    case 0:
                        updateView.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        break;
                    case 1:
                        updateView.setTextColor(R.id.gunes, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title2, Color.parseColor("#76FF02"));
                        break;
                    case 2:
                        updateView.setTextColor(R.id.ogle, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title3, Color.parseColor("#76FF02"));
                        break;
                    case 3:
                        updateView.setTextColor(R.id.ikindi, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title4, Color.parseColor("#76FF02"));
                        break;
                    case 4:
                        updateView.setTextColor(R.id.aksam, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title5, Color.parseColor("#76FF02"));
                        break;
                    case 5:
                        updateView.setTextColor(R.id.yatsi, Color.parseColor("#76FF02"));
                        updateView.setTextColor(R.id.title6, Color.parseColor("#76FF02"));
                        break;
                }

                updateView.setTextViewText(R.id.textView2, context.getString(R.string.remaining_time_to_pray));
                Date date = null;
                // If parsing fails, date stays null and the format calls below throw, which the
                // catch in buildUpdate absorbs.
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                try {
                    date = formatter.parse(day.getChristianEraDateShort());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat ft = new SimpleDateFormat("EEE");
                SimpleDateFormat ytf = new SimpleDateFormat("MMMM");

                String monthAndWeekday = ytf.format(date) + " " + ft.format(date);
                // The first two characters of the dd.MM.yyyy text are the day of the month; month
                // name and weekday follow in the default locale.
                updateView.setTextViewText(R.id.date, day.getChristianEraDateShort().substring(0, 2) + " " + monthAndWeekday);

                String dateString = "";
                String day_item = "";
                // The countdown target is the next day's first time when the day rolled over;
                // otherwise it is today's time at the index GetVakit returns again here.
                if (_next != 0) {
                    dateString = screen.getListDays().get(day_pos + 1).getChristianEraDateShort();
                    day_item = screen.getListDays().get(day_pos + 1).getTimes().get(0);
                } else {
                    dateString = screen.getListDays().get(day_pos).getChristianEraDateShort();
                    day_item = screen.getListDays().get(day_pos).getTimes().get(GetVakit(day.getTimes()));
                }
                try {
                    Log.e("WIDGET", "geldi: " + DateHelper.formatCountdown(day_item, dateString));
                    // A countdown failure is caught here, so the rest of the layout is still
                    // filled in.
                    updateView.setTextViewText(R.id.time, DateHelper.formatCountdown(day_item, dateString));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("WIDGET", "exception geldi: " + ex.toString());
                }
                updateView.setTextViewText(R.id.location_city, screen.getCountyInfo().getCityName().trim());
                updateView.setTextViewText(R.id.location_county, "-" + screen.getCountyInfo().getCountyName());

                // Cutting the last three characters drops the seconds, so a stored "05:12:00" is
                // shown as "05:12".
                updateView.setTextViewText(R.id.imsak, day.getTimes().get(0).substring(0, day.getTimes().get(0).length() - 3));
                updateView.setTextViewText(R.id.gunes, day.getTimes().get(1).substring(0, day.getTimes().get(1).length() - 3));
                updateView.setTextViewText(R.id.ogle, day.getTimes().get(2).substring(0, day.getTimes().get(2).length() - 3));
                updateView.setTextViewText(R.id.ikindi, day.getTimes().get(3).substring(0, day.getTimes().get(3).length() - 3));
                updateView.setTextViewText(R.id.aksam, day.getTimes().get(4).substring(0, day.getTimes().get(4).length() - 3));
                updateView.setTextViewText(R.id.yatsi, day.getTimes().get(5).substring(0, day.getTimes().get(5).length() - 3));

                //hicri takvim dil desteği
                String local = context.getResources().getConfiguration().locale.getLanguage();
                // Outside Turkish, each base month name in the hijri date is replaced with its
                // localized resource string; in Turkish the stored text is shown as is.
                String hijriDate = day.getHegiraDateLong();
                Resources res = context.getResources();
                if (!local.equals("tr"))
                    hijriDate = hijriDate.replace(res.getString(R.string.base_muharrem), res.getString(R.string.muharrem)).replace(res.getString(R.string.base_safer), res.getString(R.string.safer)).replace(res.getString(R.string.base_rebiulevvel), res.getString(R.string.rebiulevvel)).replace(res.getString(R.string.base_rebiulahir), res.getString(R.string.rebiulahir)).replace(res.getString(R.string.base_cemaziyelevvel), res.getString(R.string.cemaziyelevvel)).replace(res.getString(R.string.base_cemaziyelahir), res.getString(R.string.cemaziyelahir)).replace(res.getString(R.string.base_recep), res.getString(R.string.recep)).replace(res.getString(R.string.base_saban), res.getString(R.string.saban)).replace(res.getString(R.string.base_ramazan), res.getString(R.string.ramazan)).replace(res.getString(R.string.base_sevval), res.getString(R.string.sevval)).replace(res.getString(R.string.base_zilkade), res.getString(R.string.zilkade)).replace(res.getString(R.string.base_zilhicce), res.getString(R.string.zilhicce));

                updateView.setTextViewText(R.id.dateHicri, hijriDate);

                updateView.setOnClickPendingIntent(R.id.mainShow, click);

            } else {
                // The day position is beyond the stored days, so a date error is shown instead of
                // times.
                updateView.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                updateView.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                updateView.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
            }
        }

        /**
         * Resets all six time and title pairs to white so that, after the switch in updateViews,
         * at most one pair stays green.
         */
        public static void clearViewsBg(RemoteViews view) {
            view.setTextColor(R.id.imsak, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title1, Color.parseColor("#FFFFFF"));

            view.setTextColor(R.id.gunes, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title2, Color.parseColor("#FFFFFF"));

            view.setTextColor(R.id.ogle, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title3, Color.parseColor("#FFFFFF"));

            view.setTextColor(R.id.ikindi, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title4, Color.parseColor("#FFFFFF"));

            view.setTextColor(R.id.aksam, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title5, Color.parseColor("#FFFFFF"));

            view.setTextColor(R.id.yatsi, Color.parseColor("#FFFFFF"));
            view.setTextColor(R.id.title6, Color.parseColor("#FFFFFF"));
        }

        /**
         * Builds a broadcast PendingIntent with request code 0 aimed at the runtime class of this
         * object and carrying the given action.
         */
        protected PendingIntent getPendingSelfIntent(Context context, String action) {
            Intent intent = new Intent(context, this.getClass());
            intent.setAction(action);

            return PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        /**
         * Scans in list order and assumes the times are ascending; with the time now at 13:00 and
         * times 05:10, 06:40, 12:30, 15:50, 18:20, 19:45 it returns 3, and after 19:45 it returns
         * -1.
         */
        public static int GetVakit(ArrayList<String> times) {
            for (int x = 0; x < times.size(); x++) {
                if (System.currentTimeMillis() < ConverToMillis(times.get(x))) {
                    return x;
                }
            }
            return -1;
        }

        /**
         * Joins today's date with an HH:mm:ss time and parses the result non-leniently; if the
         * time text does not parse, myDate stays null and getTime throws a NullPointerException.
         */
        public static long ConverToMillis(String Vakit) {
            Calendar cal = Calendar.getInstance();
            // Formatting and parsing both use the default locale, so the abbreviated month name
            // can be read back.
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MMM:yyyy");
            String strDate = sdf.format(cal.getTime());
            SimpleDateFormat format = new SimpleDateFormat("dd:MMM:yyyy HH:mm:ss");
            format.setLenient(false);
            String temp = strDate + " " + Vakit;
            Date myDate = null;
            try {
                myDate = format.parse(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return myDate.getTime();
        }

        /**
         * Both ends are inclusive: min 1 and max 6 give nextInt(6) + 1, which is 1 to 6.
         */
        public static int randInt(int min, int max) {
            Random rand = new Random();
            return rand.nextInt((max - min) + 1) + min;
        }
    }

    /**
     * Runs DataHelper.updateFirstScreen off the main thread and reports back on the main thread in
     * onPostExecute.
     */
    private static class UpdateTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private Screen screen;
        private RemoteViews rmViews;

        public UpdateTask(Context context, Screen screen, RemoteViews rmViews) {
            this.screen = screen;
            this.context = context;
            this.rmViews = rmViews;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return DataHelper.updateFirstScreen(context, screen);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared before the result is checked, so after a failure the next tick can try
            // again.
            isUpdating = false;
            if (result) {
                // On success the views are not pushed from here; the services are restarted and
                // the widgets refreshed, and the next tick rebuilds this widget's views.
                PrayerTimeService.restartService(context);
                WidgetUpdaterService.refreshWidgets(context);
            } else {
                // On failure the views built by buildUpdate, already showing the error layout, get
                // a processing-error message and are pushed to every instance.
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
                AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetPrayerCounterSeconds.class), rmViews);
            }
        }
    }
}
