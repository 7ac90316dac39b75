/*
 * Keeps a home-screen widget showing the first saved location's six daily times, highlighting the
 * next one and counting down to it. The provider's onUpdate starts UpdateService, which builds the
 * views in buildUpdate, pushes them to every instance of this provider and sets an alarm to start
 * WidgetUpdaterService one minute later; onEnabled sets the first alarm and onDisabled cancels it.
 * When the stored days are missing or nearly used up, buildUpdate shows the error layout and, if
 * online, starts UpdateTask, which either refreshes the widgets or writes an error text. The
 * static isUpdating flag is the state buildUpdate and UpdateTask share, so that only one
 * UpdateTask is started at a time.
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
import android.text.format.DateUtils;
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

public class WidgetPrayerCounter extends AppWidgetProvider {
/**
 * Set by buildUpdate before it starts an UpdateTask and cleared in that task's onPostExecute, so
 * later rebuilds during the same refresh start no second task.
 */
public static boolean isUpdating;


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Intent intent = new Intent(context, WidgetUpdaterService.class);
        // Request code 0 and the same service Intent are used in onDisabled and onStartCommand, so
        // all three refer to one PendingIntent: a new set replaces the pending alarm and cancel
        // removes it.
        PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A trigger time of 0 is already in the past, so AlarmManager delivers this alarm right
        // away.
        alarm.set(AlarmManager.RTC_WAKEUP, 0, pintent);
        PrefManager.setWidgetPrayerCounterActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        PendingIntent intent = PendingIntent.getService(context, 0,
                new Intent(context, WidgetUpdaterService.class), 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
        PrefManager.setWidgetPrayerCounterActive(context, false);

        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // From API 26 background service starts are restricted, so the service is started as a
        // foreground service and must call startForeground, which UpdateService does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // check if >= 26
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateService.class));
        }

    }

    public static class UpdateService extends Service {
        /**
         * Both fields are filled in buildUpdate on each run.
         */
        DBHelper dbHelper;
        ArrayList<Screen> screens;
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                String NOTIFICATION_CHANNEL_ID = "namaz_vakt_05";
                String channelName = "Namaz Vakti Yeni";
                NotificationChannel chan = null;
                chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                Notification notification = notificationBuilder.setContentTitle("")
                        .setContentText("")
                        .build();

                // Meets the startForeground requirement that follows startForegroundService; the
                // notification carries an empty title and text.
                startForeground(1237, notification);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The partial wake lock is held only around the push to the widget host below.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");
                RemoteViews rmv = buildUpdate(this);
                ComponentName comp = new ComponentName(this, WidgetPrayerCounter.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                wl.acquire();
                appWidgetManager.updateAppWidget(comp, rmv);
                wl.release();
                // stopSelf only requests a stop, so the alarm lines after it still run.
                stopSelf();
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent i = new Intent(this, WidgetUpdaterService.class);
                PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
                // The next run is one minute from now, which keeps the countdown text current to
                // the minute.
                long triggerAt = new Date().getTime() + 60000;
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return super.onStartCommand(intent, flags, startId);
        }

        public RemoteViews buildUpdate(Context context) {
            // Titles are set before the try so they are present in the error layouts as well.
            RemoteViews rmViews = new RemoteViews(context.getPackageName(), R.layout.widget_prayer_counter);
            rmViews.setTextViewText(R.id.title1, getString(R.string.fasting));
            rmViews.setTextViewText(R.id.title2, getString(R.string.sun));
            rmViews.setTextViewText(R.id.title3, getString(R.string.midday));
            rmViews.setTextViewText(R.id.title4, getString(R.string.midafternoon));
            rmViews.setTextViewText(R.id.title5, getString(R.string.night));
            rmViews.setTextViewText(R.id.title6, getString(R.string.isha));
            try {
                dbHelper = DBHelper.with(context);
                screens = dbHelper.getScreens();
                // Tapping the error layout or the main area opens SplashActivity.
                final PendingIntent selfIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                if (screens != null && screens.size() != 0) {
                    // Only the first saved screen feeds the widget.
                    Screen scr = screens.get(0);
                    // data needs refreshing when missing or when the last stored day is at most two days away
                    boolean updateRequired = scr.getListDays() == null || scr.getListDays().size() == 0 || ((int) ((DateHelper.StringToDate(scr.getListDays().get(scr.getListDays().size() - 1).getChristianEraDateShort() + " 00:00:01").getTime() - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS) <= 2);
                    // Example: if the last stored day is three days ahead and it is now noon, the
                    // gap to its 00:00:01 is 2.5 days, the cast gives 2, and 2 <= 2 asks for a
                    // refresh; four days ahead gives 3 and no refresh. A last day in the past
                    // gives a negative count and also asks for one.
                    if (updateRequired) {
                        rmViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                        rmViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                        if (DeviceUtil.isConnected(this)) {
                            rmViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));
                            if (!isUpdating) {
                                isUpdating = true;
                                // The task keeps this same RemoteViews so it can rewrite errorTxt
                                // and push it if the refresh fails.
                                UpdateTask task = new UpdateTask(context, scr, rmViews);
                                task.execute();
                            }
                        } else {
                            rmViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                        }
                        rmViews.setOnClickPendingIntent(R.id.errorLayout, selfIntent);
                    } else {
                        updateViews(context, rmViews, scr);
                    }
                } else {
                    // No saved screen: show the no-location message instead of times.
                    rmViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    rmViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                    rmViews.setTextViewText(R.id.errorTxt, getString(R.string.widget_error_no_county));
                    rmViews.setOnClickPendingIntent(R.id.errorLayout, selfIntent);
                }
            } catch (Exception ex) {
                // On any exception the views are still returned, holding at least the titles.
                ex.printStackTrace();
            }
            return rmViews;
        }

        public static void updateViews(Context context, RemoteViews views, Screen scr) {
            // The position comes from DateHelper.findItemPosition; the check below shows the date
            // error when it is not inside the list.
            int index = DateHelper.findItemPosition(scr.getListDays(), new Date(System.currentTimeMillis()));
            if (index < scr.getListDays().size()) {
                Day d = scr.getListDays().get(index);
                views.setViewVisibility(R.id.errorLayout, View.GONE);
                views.setViewVisibility(R.id.wholeLayout, View.VISIBLE);
                final PendingIntent selfIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // All twelve texts are reset to white first so that only the slot chosen below
                // carries the highlight color.
                clearViewsBg(views);

                boolean nextDay = false;
                // Example: if now is after times[1] but before times[2], GetVakit returns 2 and
                // the ogle time and title3 are highlighted.
                switch (GetVakit(d.getTimes())) {
                    case 0:
                        views.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        break;
                    case 1:
                        views.setTextColor(R.id.gunes, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title2, Color.parseColor("#76FF02"));
                        break;
                    case 2:
                        views.setTextColor(R.id.ogle, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title3, Color.parseColor("#76FF02"));
                        break;
                    case 3:
                        views.setTextColor(R.id.ikindi, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title4, Color.parseColor("#76FF02"));
                        break;
                    case 4:
                        views.setTextColor(R.id.aksam, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title5, Color.parseColor("#76FF02"));
                        break;
                    case 5:
                        views.setTextColor(R.id.yatsi, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title6, Color.parseColor("#76FF02"));
                        break;
                    // After the day's last time, the next list entry is shown and its first time
                    // is highlighted; this needs an entry at index + 1, otherwise the exception
                    // reaches buildUpdate's catch.
                    case -1:
                        d = scr.getListDays().get(index + 1);
                        nextDay = true;
                        views.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                    default:
                        break;
                }
                views.setTextViewText(R.id.textView2, context.getString(R.string.remaining_time_to_pray));
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Date dt = null;
                try {
                    dt = dateFormat.parse(d.getChristianEraDateShort());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat fmt = new SimpleDateFormat("EEE");
                SimpleDateFormat monthf = new SimpleDateFormat("MMMM");
                String dateText = monthf.format(dt) + " " + fmt.format(dt);
                // The day number is the first two characters of the dd.MM.yyyy string, followed by
                // the month name and short weekday in the default locale.
                views.setTextViewText(R.id.date, d.getChristianEraDateShort().substring(0,2) + " " + dateText);
                String tarih;
                String saat;
                // Countdown target: the next day's first time after the last slot, otherwise
                // today's current slot time.
                if(nextDay){
                    tarih = scr.getListDays().get(index + 1).getChristianEraDateShort();
                    saat = scr.getListDays().get(index + 1).getTimes().get(0);
                }else{
                    tarih = scr.getListDays().get(index).getChristianEraDateShort();
                    saat = scr.getListDays().get(index).getTimes().get(GetVakit(d.getTimes()) != -1 ? GetVakit(d.getTimes()) : 0);
                }
                try {
                    Log.e("WIDGET", "geldi: " + DateHelper.formatCountdown(saat, tarih).subSequence(0, 5));
                    // Only the first five characters of the countdown text are shown.
                    views.setTextViewText(R.id.time, DateHelper.formatCountdown(saat, tarih).subSequence(0, 5));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("WIDGET", "exception geldi: " + e.toString());
                }
                views.setTextViewText(R.id.location_city, scr.getCountyInfo().getCityName().trim());
                views.setTextViewText(R.id.location_county, "-" + scr.getCountyInfo().getCountyName());

                // Times are HH:mm:ss strings, as ConverToMillis parses them, so dropping the last
                // three characters turns "05:42:00" into "05:42".
                views.setTextViewText(R.id.imsak, d.getTimes().get(0).substring(0,d.getTimes().get(0).length() - 3));
                views.setTextViewText(R.id.gunes, d.getTimes().get(1).substring(0,d.getTimes().get(1).length() - 3));
                views.setTextViewText(R.id.ogle, d.getTimes().get(2).substring(0,d.getTimes().get(2).length() - 3));
                views.setTextViewText(R.id.ikindi, d.getTimes().get(3).substring(0,d.getTimes().get(3).length() - 3));
                views.setTextViewText(R.id.aksam, d.getTimes().get(4).substring(0,d.getTimes().get(4).length() - 3));
                views.setTextViewText(R.id.yatsi, d.getTimes().get(5).substring(0,d.getTimes().get(5).length() - 3));

                String lang = context.getResources().getConfiguration().locale.getLanguage();
                String hicriTarihi = d.getHegiraDateLong();

                Resources resources = context.getResources();

                // For languages other than "tr", each base month name in the stored Hijri date is
                // replaced with its resource for the current locale; Turkish shows the stored text
                // unchanged.
                if(!lang.equals("tr")) {
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_muharrem), resources.getString(R.string.muharrem));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_safer), resources.getString(R.string.safer));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_rebiulevvel), resources.getString(R.string.rebiulevvel));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_rebiulahir), resources.getString(R.string.rebiulahir));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_cemaziyelevvel), resources.getString(R.string.cemaziyelevvel));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_cemaziyelahir), resources.getString(R.string.cemaziyelahir));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_recep), resources.getString(R.string.recep));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_saban), resources.getString(R.string.saban));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_ramazan), resources.getString(R.string.ramazan));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_sevval), resources.getString(R.string.sevval));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_zilkade), resources.getString(R.string.zilkade));
                    hicriTarihi = hicriTarihi.replace(resources.getString(R.string.base_zilhicce), resources.getString(R.string.zilhicce));
                }

                views.setTextViewText(R.id.dateHicri, hicriTarihi);
                views.setOnClickPendingIntent(R.id.mainShow, selfIntent);
            } else {
                //error
                views.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                views.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                views.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
            }
        }
        public static void clearViewsBg(RemoteViews views) {
            views.setTextColor(R.id.imsak, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title1, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.gunes, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title2, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.ogle, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title3, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.ikindi, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title4, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.aksam, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title5, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.yatsi, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title6, Color.parseColor("#FFFFFF"));
        }
        /**
         * Builds a broadcast PendingIntent aimed at this class with the given action, with request
         * code 0 and no flags.
         */
        protected PendingIntent getPendingSelfIntent(Context context, String action) {
            Intent intent = new Intent(context, getClass());
            intent.setAction(action);
            return PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        /**
         * Returns the index of the first time that is still later than now on today's date, or -1
         * when every time has passed. Example: with times[2] at 12:30 and times[3] at 15:45, at
         * 13:00 it returns 3. The strict < moves on to the next slot at the exact moment a time is
         * reached.
         */
        public static int GetVakit(ArrayList<String> times) {
            for (int i = 0; i < times.size(); i++) {
                if (System.currentTimeMillis() < ConverToMillis(times.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Joins today's date, formatted as dd:MMM:yyyy in the default locale, with timeStr and
         * parses the result strictly, so timeStr must be HH:mm:ss. If the parse fails, date stays
         * null and getTime throws a NullPointerException.
         */
        public static long ConverToMillis(String timeStr) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd:MMM:yyyy");
            String currentTimeText = sdf1.format(cal.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("dd:MMM:yyyy HH:mm:ss");
            sdf.setLenient(false);
            String reqTime = currentTimeText + " " + timeStr;
            Date date = null;
            try {
                date = sdf.parse(reqTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date.getTime();
        }

        /**
         * Both bounds are inclusive: for min 1 and max 3, nextInt(3) gives 0 to 2, and adding 1
         * gives 1 to 3.
         */
        public static int randInt(int min, int max) {

            Random rand = new Random();
            return rand.nextInt((max - min) + 1) + min;
        }
    }
    /**
     * Runs DataHelper.updateFirstScreen on a background thread and handles its result on the main
     * thread.
     */
    private static class UpdateTask extends AsyncTask<String, Void, Boolean> {
        private Screen screen;
        private Context context;
        private RemoteViews rmViews;
        public UpdateTask(Context c, Screen screen, RemoteViews rmViews) {
            this.screen = screen;
            this.context = c;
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
            // Cleared before either branch, so a failed refresh can be retried by a later
            // buildUpdate.
            isUpdating = false;
            if (result) {
                // On success the prayer time service is restarted and the widgets are refreshed
                // from the newly stored data.
                PrayerTimeService.restartService(context);
                WidgetUpdaterService.refreshWidgets(context);
            } else {
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
                // On failure the held views are pushed directly, replacing the updating message
                // with the error text until the next rebuild.
                AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetPrayerCounter.class), rmViews);
            }
        }
    }

}
