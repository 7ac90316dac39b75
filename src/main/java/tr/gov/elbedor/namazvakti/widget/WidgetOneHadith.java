/*
 * Drives a home-screen widget that shows a hadith for the current day, with a share button and an
 * error panel. When the first instance is enabled, a repeating wake-up alarm is set to start
 * WidgetUpdaterService and a preference flag is raised; disabling the last instance reverses both.
 * Each onUpdate starts UpdateService, which reads the stored screens from DBHelper and either
 * renders the first screen's current day through updateViews, or shows the error panel. When that
 * screen's day list is close to its end and a network is available, UpdateTask refreshes the data
 * in the background. UpdateService and UpdateTask share one RemoteViews object: the service pushes
 * the "updating" error state at once, and the task later pushes the refreshed content or a failure
 * message over it.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.helper.AssetHelper;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

public class WidgetOneHadith extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The start time of 0 is already in the past, so the alarm fires at once and then every
        // 300000 ms (5 minutes); RTC_WAKEUP wakes the device for each firing.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP,
                0,
                300000,
                PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterService.class), 0));
        // Stores in preferences that this widget kind is active; onDisabled resets the flag to
        // false.
        PrefManager.setWidgetOneHadithActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        PrefManager.setWidgetOneHadithActive(context, false);
        super.onDisabled(context);
        // Built as in onEnabled, so cancel finds and stops the repeating alarm set there.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterService.class), 0));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // On Android O and later a background app may not start a plain service, so it is started
        // as a foreground service; UpdateService.onCreate then calls startForeground on those
        // versions. The appWidgetIds are not passed on, because the service updates every instance
        // at once through a ComponentName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateService.class));
        }
    }

    /**
     * Runs DataHelper.updateFirstScreen off the main thread, then on the main thread fills the
     * RemoteViews it was given and pushes them to every instance of this widget.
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
            // The Boolean from updateFirstScreen decides which branch onPostExecute takes; true is
            // treated as meaning the database now holds the refreshed screens.
            return DataHelper.updateFirstScreen(context, screen);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the first screen is read again from the database rather than reusing the
            // passed one, so the new day list is what gets rendered. On failure the error panel
            // stays visible and only its text changes to the processing-error message.
            if (result == true) {
                ArrayList<Screen> newScreens = DBHelper.with(context).getScreens();
                Screen newScreen = newScreens.get(0);
                UpdateService.updateViews(context, rmViews, newScreen);
            } else {
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
            }
            // Pushed in both branches, so the "updating data" text set by buildUpdate is always
            // replaced once the task ends.
            AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetOneHadith.class), rmViews);
        }
    }

    /**
     * Short-lived service: each start builds one RemoteViews, pushes it to all instances and stops
     * itself.
     */
    public static class UpdateService extends Service {

        /**
         * Reassigned by buildUpdate on every start; they hold no state between runs.
         */
        ArrayList<Screen> screens;
        DBHelper dbHelper;

        @Override
        public void onCreate() {
            super.onCreate();
            // Below O the service is started with startService, so no channel or foreground
            // notification is needed.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;
            String CHANNEL_ID = "namaz_vakt_02";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Namaz Vakti Yeni",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            // Notification id 1234 differs from the 1235 used by WidgetOnePray's service, so the
            // two foreground notifications do not replace each other.
            startForeground(1234, notification);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // We don't provide binding, so return null
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // It is held only around updateAppWidget.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");

            RemoteViews updateViews = buildUpdate(UpdateService.this);

            ComponentName thisWidget = new ComponentName(UpdateService.this, WidgetOneHadith.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(UpdateService.this);

            //Obtain the wake lock
            wakeLock.acquire();

            manager.updateAppWidget(thisWidget, updateViews);

            //Release the wake lock

            wakeLock.release();

            // The service stops right after pushing. A refresh started in buildUpdate carries on
            // in its AsyncTask and posts its own update when done.
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        /**
         * Returns either filled content, the error panel with a refresh in progress or a prompt,
         * or the error panel for no stored screen. The first stored screen is the only one looked
         * at.
         */
        public RemoteViews buildUpdate(Context context) {
            RemoteViews rmViews = new RemoteViews(context.getPackageName(), R.layout.widget_one_blabla);

            dbHelper = DBHelper.with(context);
            screens = dbHelper.getScreens();
            Intent startIntent = new Intent(context, SplashActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (screens != null && screens.size() != 0) {
                Screen screen = screens.get(0);
                // Starts as true, so a screen whose day list is null or empty is also refreshed.
                boolean needForceUpdate = true;
                if (screen.getListDays() != null && screen.getListDays().size() != 0) {
                    // The last listed day at 00:00:01 marks the end of the data. Example: if that
                    // moment is 2.7 days away, remainingMillis / DAY_IN_MILLIS truncates to 2,
                    // which is at most 2, so a refresh is forced. At 3.1 days away it gives 3 and
                    // the content is shown. A moment already past gives 0 or less and also forces
                    // a refresh.
                    Date endDate = DateHelper.StringToDate(screen.getListDays().get(screen.getListDays().size() - 1).getChristianEraDateShort() + " 00:00:01");
                    long remainingMillis = endDate.getTime() - System.currentTimeMillis();
                    int remainingDays = (int) (remainingMillis / DateUtils.DAY_IN_MILLIS);

                    needForceUpdate = (remainingDays <= 2);
                }

                if (!needForceUpdate) {
                    updateViews(context, rmViews, screen);
                } else {
                    //GÜNCELLEME #ERROR_HANDLE
                    rmViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    rmViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                    // A refresh is only started when a connection is reported; otherwise a
                    // different message is shown and no task runs.
                    if (DeviceUtil.isConnected(this)) {
                        rmViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));
                        // The same rmViews is handed to the task, which fills and pushes it again
                        // when it finishes.
                        UpdateTask updateTask = new UpdateTask(context, screen, rmViews);
                        updateTask.execute();
                    } else {
                        rmViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                    }

                    rmViews.setOnClickPendingIntent(R.id.errorLayout, pendingIntent);
                    // Returns early so the service pushes the error state now; content arrives
                    // later from UpdateTask, if one was started.
                    return rmViews;
                }
            } else {
                // No stored screens: the error panel shows the no-county message, and tapping it
                // opens SplashActivity like the other error states.
                rmViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                rmViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                rmViews.setTextViewText(R.id.errorTxt, getString(R.string.widget_error_no_county));
                rmViews.setOnClickPendingIntent(R.id.errorLayout, pendingIntent);
            }

            return rmViews;
        }

        /**
         * Static so that UpdateTask can call it without a service instance.
         * DateHelper.findItemPosition gives today's index in the day list. Any index not below the
         * list size, for example when today falls after the last listed day, leads to the
         * date-error branch.
         */
        public static void updateViews(Context context, RemoteViews rmViews, Screen screen) {

            Date currentDate = new Date(System.currentTimeMillis());
            int currentIndex = DateHelper.findItemPosition(screen.getListDays(), currentDate);
            if (currentIndex < screen.getListDays().size()) {
                Day currentDay = screen.getListDays().get(currentIndex);
                rmViews.setViewVisibility(R.id.errorLayout, View.GONE);
                rmViews.setViewVisibility(R.id.wholeLayout, View.VISIBLE);

                //İÇERİK GÜNCELLEME
                String shareText = "";
                try {
                    // The hadith is chosen by the day's short date. On any exception the generic
                    // error is shown and shareText stays empty, so sharing sends empty text.
                    HadithModel hadithModel = AssetHelper.getHadithOfDay(context, currentDay.getChristianEraDateShort(), null);
                    // The hadith text and its source, with the source in white. The same HTML
                    // string feeds both the widget text and the share body.
                    shareText = hadithModel.hadis + "<br /> <br /> <font color='#FFFFFF'>" + hadithModel.kaynak + "</font>";
                    rmViews.setTextViewText(R.id.contentTxt, Html.fromHtml(shareText));
                } catch (Exception e) {
                    e.printStackTrace();
                    rmViews.setTextViewText(R.id.contentTxt, context.getString(R.string.error));
                }

                //SHARE GÜNCELLEME
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.about_mail_subject) + " - " + context.getString(R.string.an_hadith));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText));
                // Request code 2 keeps this chooser PendingIntent apart from WidgetOnePray's,
                // which uses 3. Both wrap ACTION_CHOOSER intents that differ only in extras, so
                // with equal codes FLAG_UPDATE_CURRENT would let one widget overwrite the other's
                // share text.
                PendingIntent shareIntent = PendingIntent.getActivity(context, 2,
                        Intent.createChooser(emailIntent, context.getString(R.string.choose)), PendingIntent.FLAG_UPDATE_CURRENT);
                rmViews.setTextViewText(R.id.titleTxt, context.getString(R.string.an_hadith));
                rmViews.setOnClickPendingIntent(R.id.shareImg, shareIntent);

            } else {
                // Today is not in the day list: the content is hidden and the date-error message
                // is shown instead.
                rmViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                rmViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
            }
        }
    }

}
