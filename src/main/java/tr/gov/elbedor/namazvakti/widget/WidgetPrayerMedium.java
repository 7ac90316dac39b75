/*
 * Drives a home-screen widget that shows the six daily prayer times for the first stored location
 * and colours the next one still ahead. Enabling the widget schedules a one-minute repeating alarm
 * on WidgetUpdaterService and records the widget as active; disabling cancels that alarm and
 * clears the record. Each update starts UpdateService, which reads screens from the database,
 * builds the RemoteViews, pushes them to every instance of the widget and stops. When the stored
 * days are missing or near their end, it shows an error layout and, if online, runs UpdateTask in
 * the background, with the static isUpdating flag keeping such refreshes from overlapping.
 */
package tr.gov.elbedor.namazvakti.widget;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class WidgetPrayerMedium extends AppWidgetProvider {

    /**
     * Shared between buildUpdate and UpdateTask: set just before a refresh task starts and cleared
     * when it finishes, whatever the result, so a new refresh starts only when none is running.
     */
    public static boolean isUpdating;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent AlarmIntent = new Intent(context, WidgetUpdaterService.class);
        PendingIntent pAlarmIntent = PendingIntent.getService(context, 0, AlarmIntent, 0);
        // A trigger time of 0 lies in the past, so the alarm fires at once and then repeats every
        // 60,000 ms (one minute), waking the device because it uses RTC_WAKEUP.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 1000 * 60, pAlarmIntent);

        PrefManager.setWidgetPrayerMediumActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        // Built with the same component, request code 0 and flags as in onEnabled, so this
        // PendingIntent matches the scheduled one and cancel removes that alarm.
        Intent AlarmIntent = new Intent(context, WidgetUpdaterService.class);
        PendingIntent pAlarmIntent = PendingIntent.getService(context, 0, AlarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pAlarmIntent);

        PrefManager.setWidgetPrayerMediumActive(context, false);

        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // From Android O on, a service started from the background must run in the foreground;
        // UpdateService.onCreate calls startForeground to meet that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateService.class));
        }
    }

    public static class UpdateService extends Service {

        DBHelper dbHelper;
        ArrayList<Screen> screens;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {


            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");

            RemoteViews updateViews = buildUpdate(UpdateService.this);

            // Naming the provider class rather than single widget ids updates every placed
            // instance of this widget at once.
            ComponentName thisWidget = new ComponentName(UpdateService.this, WidgetPrayerMedium.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(UpdateService.this);

            // The partial wake lock keeps the CPU running while the views are handed to
            // AppWidgetManager.
            wakeLock.acquire();
            manager.updateAppWidget(thisWidget, updateViews);
            wakeLock.release();

            // The service stops right after one update; a refresh task started in buildUpdate
            // keeps running on its own thread.
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        public RemoteViews buildUpdate(Context context) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_prayer_medium);

            // The six titles, in order, match the six entries of each day's times list, which
            // updateViews reads by index 0 to 5.
            views.setTextViewText(R.id.title1, getString(R.string.fasting));
            views.setTextViewText(R.id.title2, getString(R.string.sun));
            views.setTextViewText(R.id.title3, getString(R.string.midday));
            views.setTextViewText(R.id.title4, getString(R.string.midafternoon));
            views.setTextViewText(R.id.title5, getString(R.string.night));
            views.setTextViewText(R.id.title6, getString(R.string.isha));

            dbHelper = DBHelper.with(context);
            screens = dbHelper.getScreens();
            // Tapping the error layout or the main view opens SplashActivity; FLAG_UPDATE_CURRENT
            // keeps one PendingIntent for request code 0.
            Intent intent = new Intent(context, SplashActivity.class);
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (screens != null && screens.size() != 0) {
                // Only the first stored screen is ever shown.
                Screen screen = screens.get(0);

                // The stored days run out within two days (or there are none): refresh them
                boolean isEndScreen = false;
                if ((screen.getListDays() == null || screen.getListDays().size() == 0)) {
                    isEndScreen = true;
                } else {
                    Day lastDay = screen.getListDays().get(screen.getListDays().size() - 1);
                    Date lastDayDate = DateHelper.StringToDate(lastDay.getChristianEraDateShort() + " 00:00:01");
                    long diff = lastDayDate.getTime() - System.currentTimeMillis();
                    // Integer division truncates toward zero. Example: with the last day three
                    // calendar days ahead and now at noon, the gap is about 2.5 days, giving 2, so
                    // a refresh starts; a last day already past gives a negative value, also at
                    // most 2.
                    int diffInDays = (int) (diff / (1000L * 60 * 60 * 24));
                    if (diffInDays <= 2)
                        isEndScreen = true;
                }

                // While a refresh is due, the error layout covers the widget instead of stale
                // times.
                if (isEndScreen) {
                    views.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    views.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);

                    // The refresh needs a connection and no other task in flight; its result
                    // reaches the widget later through WidgetUpdaterService.refreshWidgets, not
                    // through these views.
                    if (DeviceUtil.isConnected(UpdateService.this) && !isUpdating) {
                        isUpdating = true;
                        new UpdateTask(context, screen, views).execute();
                    }
                    views.setOnClickPendingIntent(R.id.errorLayout, pendingIntent);

                } else {
                    updateViews(context, views, screen);
                }

            } else {
                // No stored screen at all: show the error layout, whose tap opens the app so a
                // location can be set up.
                views.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                views.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);

                views.setOnClickPendingIntent(R.id.errorLayout, pendingIntent);

            }

            return views;
        }

        /**
         * Fills the widget with one day's times: finds today's entry, resets colours, highlights
         * the next prayer and writes each time, or shows the error layout when today has no usable
         * entry.
         */
        public static void updateViews(Context context, RemoteViews views, Screen screen) {

            int itemPosition = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));
            // An index at or past the list size means no usable day, handled by the else branch.
            if (itemPosition < screen.getListDays().size()) {
                Day currDay = screen.getListDays().get(itemPosition);
                views.setViewVisibility(R.id.errorLayout, View.GONE);
                views.setViewVisibility(R.id.wholeLayout, View.VISIBLE);

                Intent intent = new Intent(context, SplashActivity.class);
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Resetting all twelve views to white first leaves only the pair chosen below in
                // green.
                WidgetPrayerMedium.UpdateService.clearViewsBg(views);

                // GetVakit returns 0 to 5 for the next prayer today. Example: now between the
                // third and fourth times gives 3, colouring ikindiMedium and title4.
                switch (WidgetPrayerMedium.UpdateService.GetVakit(currDay.getTimes())) {
                    case -1:
                        // All of today's times have passed, so the next day's times are shown and
                        // its first time is highlighted.
                        currDay = screen.getListDays().get(itemPosition + 1);
                        views.setTextColor(R.id.imsakMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        break;
                    case 0:
                        views.setTextColor(R.id.imsakMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title1, Color.parseColor("#76FF02"));
                        break;
                    case 1:
                        views.setTextColor(R.id.gunesMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title2, Color.parseColor("#76FF02"));
                        break;
                    case 2:
                        views.setTextColor(R.id.ogleMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title3, Color.parseColor("#76FF02"));
                        break;
                    case 3:
                        views.setTextColor(R.id.ikindiMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title4, Color.parseColor("#76FF02"));
                        break;
                    case 4:
                        views.setTextColor(R.id.aksamMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title5, Color.parseColor("#76FF02"));
                        break;
                    case 5:
                        views.setTextColor(R.id.yatsiMedium, Color.parseColor("#76FF02"));
                        views.setTextColor(R.id.title6, Color.parseColor("#76FF02"));
                        break;
                }

                if (screen != null) {
                    views.setTextViewText(R.id.location_county_medium, screen.getCountyInfo().getCountyName());
                    // Each time is stored as HH:mm:ss; cutting the last three characters drops the
                    // seconds, so 05:12:00 shows as 05:12.
                    views.setTextViewText(R.id.imsakMedium, currDay.getTimes().get(0).substring(0, currDay.getTimes().get(0).length() - 3));
                    views.setTextViewText(R.id.gunesMedium, currDay.getTimes().get(1).substring(0, currDay.getTimes().get(1).length() - 3));
                    views.setTextViewText(R.id.ogleMedium, currDay.getTimes().get(2).substring(0, currDay.getTimes().get(2).length() - 3));
                    views.setTextViewText(R.id.ikindiMedium, currDay.getTimes().get(3).substring(0, currDay.getTimes().get(3).length() - 3));
                    views.setTextViewText(R.id.aksamMedium, currDay.getTimes().get(4).substring(0, currDay.getTimes().get(4).length() - 3));
                    views.setTextViewText(R.id.yatsiMedium, currDay.getTimes().get(5).substring(0, currDay.getTimes().get(5).length() - 3));
                }

                views.setOnClickPendingIntent(R.id.mainShow, pendingIntent);

            } else {
                views.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                views.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
            }
        }

        public static void clearViewsBg(RemoteViews views) {
            views.setTextColor(R.id.imsakMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title1, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.gunesMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title2, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.ogleMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title3, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.ikindiMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title4, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.aksamMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title5, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.yatsiMedium, Color.parseColor("#FFFFFF"));
            views.setTextColor(R.id.title6, Color.parseColor("#FFFFFF"));
        }

        // Index of the next prayer time today, or -1 if all have passed
        protected static int GetVakit(ArrayList<String> times) {
            // Assumes the times are in ascending order, so the first one still ahead of now is the
            // next prayer; each check reads the clock afresh.
            for (int GunVakitIndex = 0; GunVakitIndex < times.size(); GunVakitIndex++) {
                if (System.currentTimeMillis() < ConverToMillis(times.get(GunVakitIndex))) {
                    return GunVakitIndex;
                }
            }

            return -1;
        }

        /**
         * Joins today's date with an HH:mm:ss string and parses the result strictly in the default
         * time zone, giving epoch milliseconds for that time today. Example: 13:05:00 becomes
         * today's 13:05:00 local time.
         */
        protected static long ConverToMillis(String time) {
            Calendar cal = Calendar.getInstance();

            // Both formats use the default locale for the month name, so the formatted date parses
            // back with the second pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MMM:yyyy");
            String suan = sdf.format(cal.getTime());

            sdf = new SimpleDateFormat("dd:MMM:yyyy HH:mm:ss");
            sdf.setLenient(false);

            Date date = null;
            try {
                date = sdf.parse(suan + " " + time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date.getTime();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            // After startForegroundService, the service must call startForeground within a short
            // time on Android O and later; the notification channel it needs is created first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "namaz_vakt_07";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Namaz Vakti Yeni",
                        NotificationManager.IMPORTANCE_DEFAULT);

                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

                android.app.Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("").build();

                startForeground(1239, notification);
            }

        }
    }

    /**
     * Refreshes the first screen's stored days off the main thread, started only from buildUpdate.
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
            // onPostExecute runs on the main thread; the flag is cleared on success and failure
            // alike, so a later update can retry.
            isUpdating = false;
            if (result) {
                // On success the prayer time service is restarted and all widgets are refreshed so
                // the new days appear.
                PrayerTimeService.restartService(context);
                WidgetUpdaterService.refreshWidgets(context);
            }
        }
    }
}
