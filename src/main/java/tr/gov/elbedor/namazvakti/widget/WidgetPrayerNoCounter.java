/*
 * Runs a home-screen widget that shows the day's prayer times for the first saved location and
 * highlights the next one. The provider's onEnabled and onDisabled set and cancel an alarm for
 * WidgetUpdaterService and record in PrefManager whether the widget is active, while onUpdate
 * starts UpdateService. Each start of UpdateService builds fresh RemoteViews from the database,
 * pushes them to every instance of this widget, stops itself and sets the same alarm again one
 * second ahead. When the stored days are missing or nearly used up, the service shows a message
 * instead and, if online, starts at most one UpdateTask at a time, guarded by the shared
 * isUpdating flag, to fetch new days in the background.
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
import android.view.View;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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
 * Implementation of App Widget functionality.
 */
public class WidgetPrayerNoCounter extends AppWidgetProvider {

    /**
     * Process-wide guard against running two UpdateTasks at once. buildUpdate sets it before
     * starting a task and onPostExecute clears it, both on the main thread, so repeated service
     * starts during a download only show the updating message.
     */
    public static boolean isUpdating;


    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);

        // Request code 0, no flags and WidgetUpdaterService as target; onDisabled and
        // UpdateService.onStartCommand build an equal PendingIntent, so all three refer to the
        // same alarm and can replace or cancel it.
        Intent serviceIntent = new Intent(context, WidgetUpdaterService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A trigger time of 0 is already in the past, so AlarmManager fires it at once and the
        // update cycle starts as soon as the first widget is placed.
        alarms.set(AlarmManager.RTC_WAKEUP, 0, pendingIntent);

        PrefManager.setWidgetPrayerNoCounterActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {

        // Must equal the PendingIntent used when the alarm was set, or cancel would not find it
        // and the alarm would stay set after the last widget is removed.
        Intent serviceIntent = new Intent(context, WidgetUpdaterService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarms.cancel(pendingIntent);

        PrefManager.setWidgetPrayerNoCounterActive(context, false);

        super.onDisabled(context);
    }

    /**
     * Does no drawing here and only starts UpdateService. From Android O on it uses
     * startForegroundService, and UpdateService.onCreate then calls startForeground, which that
     * kind of start requires.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateService.class));
        }
    }

    /**
     * Fetches fresh data for one Screen off the main thread, then either triggers a full redraw or
     * writes an error into the RemoteViews it was given. It keeps the context and the views built
     * in the same buildUpdate pass.
     */
    private static class UpdateTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private Screen screen;
        private RemoteViews rmViews;

        public UpdateTask(Context context, Screen screen, RemoteViews views) {
            this.screen = screen;
            this.context = context;
            this.rmViews = views;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The success flag from DataHelper.updateFirstScreen decides, in onPostExecute,
            // between a redraw and the error text.
            return DataHelper.updateFirstScreen(context, screen);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Cleared before either outcome, so after a failure a later service start can begin a
            // new download.
            WidgetPrayerNoCounter.isUpdating = false;
            if (success) {
                // On success, PrayerTimeService is restarted and WidgetUpdaterService redraws the
                // widgets, so the new days replace the updating message.
                PrayerTimeService.restartService(context);
                WidgetUpdaterService.refreshWidgets(context);
            } else {
                // On failure the error layout, which buildUpdate already made visible, gets the
                // failure text and the views go to all instances of this widget.
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
                AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetPrayerNoCounter.class), rmViews);
            }

        }
    }


    /**
     * Short-lived service that draws the widget once per start and then sets the alarm again.
     * dbHelper and screens hold the state loaded by the latest buildUpdate call.
     */
    public static class UpdateService extends Service {
        DBHelper dbHelper;
        ArrayList<Screen> screens;

        @Override
        public void onCreate() {
            super.onCreate();
            // On O and later the service was started with startForegroundService and must enter
            // the foreground. A channel is created and an empty notification with id 1233 is shown
            // for that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "namaz_vakt_01";
                String channelName = "Namaz Vakti Yeni";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("")
                        .setContentText("")
                        .build();
                startForeground(1233, notification);
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");
            RemoteViews updateViews = buildUpdate(this);
            ComponentName me = new ComponentName(this, WidgetPrayerNoCounter.class);
            AppWidgetManager appwm = AppWidgetManager.getInstance(this);
            // The partial wake lock is held only around updateAppWidget, keeping the CPU awake
            // while the views are pushed to all instances of this widget.
            wl.acquire();
            appwm.updateAppWidget(me, updateViews);
            wl.release();
            // The service ends after a single pass; the next one depends on the alarm set below.
            stopSelf();
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(this, WidgetUpdaterService.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
            // Sets WidgetUpdaterService to start one second from now. The PendingIntent equals the
            // one from onEnabled, so AlarmManager replaces any pending alarm for it rather than
            // adding another, and onDisabled can cancel it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, new Date().getTime() + 1000, pendingIntent);
            return super.onStartCommand(intent, flags, startId);
        }

        /**
         * Builds new RemoteViews from the first stored Screen in one of three states. With no
         * saved location it shows an error. With missing or nearly used-up days it shows an
         * updating or offline message. Otherwise updateViews fills in the times. Both message
         * states open SplashActivity on tap, and the update state may start an UpdateTask as a
         * side effect.
         */
        public RemoteViews buildUpdate(Context context) {
            RemoteViews m_remoteViews;
            m_remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_prayer_no_counter);
            // Titles are written on every call, since each call starts from a new, empty
            // RemoteViews.
            m_remoteViews.setTextViewText(R.id.title1, getString(R.string.fasting));
            m_remoteViews.setTextViewText(R.id.title2, getString(R.string.sun));
            m_remoteViews.setTextViewText(R.id.title3, getString(R.string.midday));
            m_remoteViews.setTextViewText(R.id.title4, getString(R.string.midafternoon));
            m_remoteViews.setTextViewText(R.id.title5, getString(R.string.night));
            m_remoteViews.setTextViewText(R.id.title6, getString(R.string.isha));

            dbHelper = DBHelper.with(context);

            screens = dbHelper.getScreens();

            Intent mainIntent = new Intent(context, SplashActivity.class);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // No saved location: the times area is hidden and a tap on the message opens the app,
            // where a location can be chosen.
            if (screens == null || screens.size() == 0) {
                m_remoteViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                m_remoteViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                m_remoteViews.setTextViewText(R.id.errorTxt, getString(R.string.widget_error_no_county));
                m_remoteViews.setOnClickPendingIntent(R.id.errorLayout, mainPendingIntent);
            } else {

                Screen firstScreen = screens.get(0);

                boolean needsToUpdate = false;

                if (firstScreen.getListDays() == null || firstScreen.getListDays().size() == 0) {
                    needsToUpdate = true;
                } else {
                    // diffDay is the whole number of days from now to one second past midnight of
                    // the last stored day, cut toward zero by the long division. At noon, a last
                    // day three dates ahead gives about 2.5 days, so 2, and an update is needed;
                    // four dates ahead gives 3. A last day already past gives a negative value and
                    // also needs an update.
                    int diffDay;

                    // Days left from now until the last stored day
                    diffDay = (int) ((DateHelper.StringToDate(firstScreen.getListDays().get(firstScreen.getListDays().size() - 1).getChristianEraDateShort() + " 00:00:01").getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000L));

                    if (diffDay <= 2) {
                        needsToUpdate = true;
                    }
                }

                if (needsToUpdate) {
                    m_remoteViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    m_remoteViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);

                    if (DeviceUtil.isConnected(WidgetPrayerNoCounter.UpdateService.this)) {
                        m_remoteViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));

                        // Only one download runs at a time; later passes during a download just
                        // show the updating text.
                        if (!WidgetPrayerNoCounter.isUpdating) {
                            WidgetPrayerNoCounter.isUpdating = true;
                            // The task gets this m_remoteViews so that on failure it can write its
                            // error into the error layout already shown.
                            new UpdateTask(context, firstScreen, m_remoteViews).execute();
                        }

                    } else {
                        // Offline, no task starts; the message stays until a later pass finds a
                        // connection and tries again.
                        m_remoteViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                    }
                    m_remoteViews.setOnClickPendingIntent(R.id.errorLayout, mainPendingIntent);
                } else {
                    updateViews(context, m_remoteViews, firstScreen);
                }
            }
            return m_remoteViews;
        }

        /**
         * Fills the times view for the current day of the Screen and highlights the next prayer
         * slot. DateHelper.findItemPosition gives the list index for now, and an index past the
         * end shows a date error instead. GetVakit picks the slot from that day's times. Each time
         * is shown without its last three characters, so "05:43:00" appears as "05:43".
         */
        public static void updateViews(Context context, RemoteViews m_remoteViews, Screen screen) {
            int index = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));

            if (index < screen.getListDays().size()) {

                Day dailyNamazVakti = screen.getListDays().get(index);

                m_remoteViews.setViewVisibility(R.id.errorLayout, View.GONE);
                m_remoteViews.setViewVisibility(R.id.wholeLayout, View.VISIBLE);
                Intent mainIntent = new Intent(context, SplashActivity.class);
                PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // All twelve views go back to white before one slot is colored green, so only the
                // current slot stands out.
                clearViewsBg(m_remoteViews);
                switch (GetVakit(dailyNamazVakti.getTimes())) {
                    // -1 means every time of today has passed. dailyNamazVakti then moves to index
                    // + 1, so imsak and every field below, dates included, show the next day.
                    case -1:
                        // All of today's times have passed: next day's imsak
                        dailyNamazVakti = screen.getListDays().get(index + 1);
                        // Imsak
                        m_remoteViews.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.fasting));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(0).substring(0, dailyNamazVakti.getTimes().get(0).length() - 3));
                        break;
                    // Cases 0 to 5 color the upcoming slot and its title green and copy that
                    // slot's name and time into textView2 and time.
                    case 0:
                        //Imsak
                        m_remoteViews.setTextColor(R.id.imsak, Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.fasting));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(0).substring(0, dailyNamazVakti.getTimes().get(0).length() - 3));
                        break;
                    case 1:
                        // Gunes
                        m_remoteViews.setTextColor(R.id.gunes,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title2,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.sun));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(1).substring(0, dailyNamazVakti.getTimes().get(1).length() - 3));
                        break;
                    case 2:
                        //ogle
                        m_remoteViews.setTextColor(R.id.ogle,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title3,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.midday));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(2).substring(0, dailyNamazVakti.getTimes().get(2).length() - 3));
                        break;
                    case 3:
                        //ikindi
                        m_remoteViews.setTextColor(R.id.ikindi,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title4,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.midafternoon));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(3).substring(0, dailyNamazVakti.getTimes().get(3).length() - 3));
                        break;
                    case 4:
                        //aksam
                        m_remoteViews.setTextColor(R.id.aksam,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title5,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.night));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(4).substring(0, dailyNamazVakti.getTimes().get(4).length() - 3));
                        break;
                    case 5:
                        //yatsi
                        m_remoteViews.setTextColor(R.id.yatsi,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextColor(R.id.title6,Color.parseColor("#76FF02"));
                        m_remoteViews.setTextViewText(R.id.textView2, context.getString(R.string.isha));
                        m_remoteViews.setTextViewText(R.id.time, dailyNamazVakti.getTimes().get(5).substring(0, dailyNamazVakti.getTimes().get(5).length() - 3));
                        break;

                }

                // The Gregorian date is stored as dd.MM.yyyy and is parsed only for the full month
                // name and short weekday in the default locale. The day number is taken as the
                // stored string's first two characters.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date date = null;

                try {
                    date = sdf.parse(dailyNamazVakti.getChristianEraDateShort());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
                String monthF = month_date.format(date);
                String dayF = dayFormat.format(date);
                m_remoteViews.setTextViewText(R.id.date, dailyNamazVakti.getChristianEraDateShort().substring(0, 2) + " " + monthF + " " + dayF);

                m_remoteViews.setTextViewText(R.id.location_city, screen.getCountyInfo().getCityName().trim());
                m_remoteViews.setTextViewText(R.id.location_county, "-" + screen.getCountyInfo().getCountyName());
                m_remoteViews.setTextViewText(R.id.imsak, dailyNamazVakti.getTimes().get(0).substring(0, dailyNamazVakti.getTimes().get(0).length() - 3));
                m_remoteViews.setTextViewText(R.id.gunes, dailyNamazVakti.getTimes().get(1).substring(0, dailyNamazVakti.getTimes().get(1).length() - 3));
                m_remoteViews.setTextViewText(R.id.ogle, dailyNamazVakti.getTimes().get(2).substring(0, dailyNamazVakti.getTimes().get(2).length() - 3));
                m_remoteViews.setTextViewText(R.id.ikindi, dailyNamazVakti.getTimes().get(3).substring(0, dailyNamazVakti.getTimes().get(3).length() - 3));
                m_remoteViews.setTextViewText(R.id.aksam, dailyNamazVakti.getTimes().get(4).substring(0, dailyNamazVakti.getTimes().get(4).length() - 3));
                m_remoteViews.setTextViewText(R.id.yatsi, dailyNamazVakti.getTimes().get(5).substring(0, dailyNamazVakti.getTimes().get(5).length() - 3));
                // The language code of the current configuration decides whether Hijri month names
                // are swapped below.
                String lang = context.getResources().getConfiguration().locale.getLanguage();
                String dayHicriDate = dailyNamazVakti.getHegiraDateLong();
                Resources res = context.getResources();

                // Hijri month names are localized for languages other than Turkish
                if (!lang.equals("tr")) {
                    // Each replace swaps one base month name for the string in the current
                    // language. A name not found in the text leaves it unchanged, so at most the
                    // one month present is changed.
                    dayHicriDate = dayHicriDate
                            .replace(res.getString(R.string.base_muharrem), res.getString(R.string.muharrem))
                            .replace(res.getString(R.string.base_safer), res.getString(R.string.safer))
                            .replace(res.getString(R.string.base_rebiulevvel), res.getString(R.string.rebiulevvel))
                            .replace(res.getString(R.string.base_rebiulahir), res.getString(R.string.rebiulahir))
                            .replace(res.getString(R.string.base_cemaziyelevvel), res.getString(R.string.cemaziyelevvel))
                            .replace(res.getString(R.string.base_cemaziyelahir), res.getString(R.string.cemaziyelahir))
                            .replace(res.getString(R.string.base_recep), res.getString(R.string.recep))
                            .replace(res.getString(R.string.base_saban), res.getString(R.string.saban))
                            .replace(res.getString(R.string.base_ramazan), res.getString(R.string.ramazan))
                            .replace(res.getString(R.string.base_sevval), res.getString(R.string.sevval))
                            .replace(res.getString(R.string.base_zilkade), res.getString(R.string.zilkade))
                            .replace(res.getString(R.string.base_zilhicce), res.getString(R.string.zilhicce));
                }

                m_remoteViews.setTextViewText(R.id.dateHicri, dayHicriDate);
                // A tap on the main area opens SplashActivity.
                m_remoteViews.setOnClickPendingIntent(R.id.mainShow, mainPendingIntent);
            } else {
                // The index is at or past the end of the list, so no stored day matches today and
                // only the date error is shown.
                m_remoteViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                m_remoteViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                m_remoteViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
            }
        }


        /**
         * Sets the six time views and their six titles back to white.
         */
        public static void clearViewsBg(RemoteViews m_remoteViews) {
            m_remoteViews.setTextColor(R.id.imsak,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title1,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.gunes,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title2,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.ogle,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title3,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.ikindi,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title4,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.aksam,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title5,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.yatsi,Color.parseColor("#FFFFFF"));
            m_remoteViews.setTextColor(R.id.title6,Color.parseColor("#FFFFFF"));
        }

        /**
         * Wraps an intent for this class with the given action in a broadcast PendingIntent, with
         * request code 0 and no flags.
         */
        protected PendingIntent getPendingSelfIntent(Context context, String action) {
            Intent intent = new Intent(context, getClass());
            intent.setAction(action);
            return PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        /**
         * Returns the index of the first time still ahead of now, which relies on the times being
         * in ascending order, or -1 when the list is empty or every time has passed. With times
         * "05:00:00", "06:30:00" and "13:00:00" and now at 10:00, the result is 2.
         */
        public static int GetVakit(ArrayList<String> vakitler) {
            for (int i = 0; i < vakitler.size(); i++) {
                if (System.currentTimeMillis() < ConverToMillis(vakitler.get(i))) {
                    return i;
                }

            }

            return -1;
        }

        /**
         * Turns a time of day into epoch milliseconds for today by putting today's date in front
         * of it and parsing the result. Both formats use the default locale, so the month
         * abbreviation written by sdf is read back by sdfr. The time must be in HH:mm:ss form, so
         * "13:05:00" becomes today at 13:05:00 local time.
         */
        public static long ConverToMillis(String time) {


            Calendar now = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd:MMM:yyyy");
            String CurrentDate = sdf.format(now.getTime());

            String dateTime = CurrentDate + " " + time;

            SimpleDateFormat sdfr = new SimpleDateFormat("dd:MMM:yyyy HH:mm:ss");
            // Strict parsing rejects out-of-range fields, such as an hour of 25, instead of
            // rolling them into the next day.
            sdfr.setLenient(false);
            Date date = null;

            try {
                date = sdfr.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            return date.getTime();
        }
    }
}
