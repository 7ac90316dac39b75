/*
 * Keeps a home-screen widget showing the verse of the day for the first stored screen. Enabling it
 * records the widget as active and sets a repeating five-minute wake-up alarm aimed at
 * WidgetUpdaterService; disabling clears the flag and cancels that alarm. onUpdate starts
 * UpdateService, which builds RemoteViews from the first Screen in the database and pushes them to
 * the widget. If that screen's day list is empty or nearly used up, an UpdateTask refreshes the
 * data in the background and redraws afterwards; otherwise updateViews fills in the verse and a
 * share button directly.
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
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.model.VerseModel;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

public class WidgetOneVerse extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance of this widget is placed, so the alarm and flag
        // are set once, not per instance.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Intervals of Alarm manager to update widget
        int AlarmInterval = 5 * 60 * 1000;
        // A first trigger time of 0 is already past, so the alarm fires right away and then every
        // 300,000 ms, waking the device if it sleeps; request code 0 and flags 0 must match the
        // PendingIntent built in onDisabled.
        am.setRepeating(AlarmManager.RTC_WAKEUP, 0L, AlarmInterval, PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterService.class), 0));
        PrefManager.setWidgetOneVerseActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last instance is removed.
        PrefManager.setWidgetOneVerseActive(context, false);
        super.onDisabled(context);
        // Built as in onEnabled, so cancel finds and stops the repeating alarm set there.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(PendingIntent.getService(context, 0, new Intent(context, WidgetUpdaterService.class), 0));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // From Android O a background app may not start a plain service, so a foreground start is
        // used; that requires the service to call startForeground soon, which
        // UpdateService.onCreate does.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context.getApplicationContext(), new Intent(context.getApplicationContext(), UpdateService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateService.class));
        }
    }


    /**
     * Runs DataHelper.updateFirstScreen off the main thread, then in onPostExecute on the main
     * thread redraws the RemoteViews object that buildUpdate already pushed with an "updating"
     * message, replacing that message on success or failure.
     */
    private static class UpdateTask extends AsyncTask<String, Void, Boolean> {
        private Screen screen;
        private Context context;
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
            if (result) {
                // Reads the first screen from the database again instead of reusing the field, so
                // updateViews works on what is stored after the refresh.
                final Screen screen = DBHelper.with(context).getScreens().get(0);
                UpdateService.updateViews(context, rmViews, screen);
            } else {
                // On failure the error layout set visible in buildUpdate stays shown; only its
                // text changes.
                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
            }
            // Pushes to every instance of this provider, not to specific widget ids.
            AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetOneVerse.class), rmViews);
        }
    }

    public static class UpdateService extends Service {

        DBHelper dbHelper;
        ArrayList<Screen> screens;

        @Override
        public void onCreate() {
            super.onCreate();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channel "namaz_vakt_04" and notification id 1236 exist only to satisfy the
                // foreground-start rule; the notification has empty title and text.
                NotificationChannel channel = new NotificationChannel("namaz_vakt_04", "Namaz Vakti Yeni", NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, "namaz_vakt_04").setContentTitle("").setContentText("").build();
                startForeground(1236, notification);
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            // The wake lock is held only around the updateAppWidget call; buildUpdate, including
            // any database reads, runs before it is acquired.
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK");
            RemoteViews updateViews = buildUpdate(this);
            ComponentName thisWidget = new ComponentName(this, WidgetOneVerse.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            wakeLock.acquire();
            manager.updateAppWidget(thisWidget, updateViews);
            wakeLock.release();
            // The service stops right after one push; a started UpdateTask keeps running and
            // pushes again on its own through its stored context.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);

        }

        public RemoteViews buildUpdate(Context context) {

            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_one_blabla);

            dbHelper = DBHelper.with(context);
            screens = dbHelper.getScreens();

            Intent intent = new Intent(context, SplashActivity.class);
            // Opens SplashActivity; it is attached only to the error layout, so a tap on an error
            // message leads into the app.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // With no stored screens there is nothing to show, so the widget asks for a county to
            // be chosen.
            if ((screens != null) && (screens.size() != 0)) {
                Screen screen = screens.get(0);
                // Refresh when no days are stored or the last stored day is at most two days ahead
                boolean needToUpdate = ((screen.getListDays() == null)
                        || (screen.getListDays().size() == 0)
                        || (((int) ((DateHelper.StringToDate(screen.getListDays().get(screen.getListDays().size() - 1).getChristianEraDateShort() + " 00:00:01").getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)) <= 2 )));

                // Worked example: the difference in ms is divided by 86,400,000 and the int cast
                // truncates toward zero, so a last day 4.5 days away gives 4 and no refresh, 2.9
                // days gives 2 and a refresh, and a past date gives a negative value and a
                // refresh.
                if (needToUpdate) {
                    updateViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                    updateViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                    // Online, the views go out now saying data is updating and the task redraws
                    // later; offline, the text asks for a manual update and nothing else runs.
                    if (DeviceUtil.isConnected(this)) {
                        updateViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));
                        UpdateTask async = new UpdateTask(context, screen, updateViews);
                        async.execute();
                    } else {
                        updateViews.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                    }
                    updateViews.setOnClickPendingIntent(R.id.errorLayout, pIntent);
                } else {
                    // Data is fresh enough, so the verse is filled in synchronously before
                    // onStartCommand pushes the views.
                    updateViews(context, updateViews, screen);
                }
            } else {
                updateViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                updateViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                updateViews.setTextViewText(R.id.errorTxt, getString(R.string.widget_error_no_county));
                updateViews.setOnClickPendingIntent(R.id.errorLayout, pIntent);
            }

            return updateViews;
        }

        public static void updateViews(Context context, RemoteViews updateViews, Screen screen) {
            int index = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));
            // Any index at or beyond the list size is treated as today missing from the stored
            // days and shows the date error instead.
            if (index < screen.getListDays().size()) {
                final Day day = screen.getListDays().get(index);
                updateViews.setViewVisibility(R.id.errorLayout, View.GONE);
                updateViews.setViewVisibility(R.id.wholeLayout, View.VISIBLE);

                String content = "";
                try {
                    VerseModel verse = AssetHelper.getVerseOfDay(context, day.getChristianEraDateShort(), null);
                    // Builds HTML with the verse title, a blank line, then the source in white;
                    // Html.fromHtml turns it into styled text for the TextView.
                    content = verse.title + "<br /> <br /> <font color='#FFFFFF'>" + verse.source + "</font>";
                    updateViews.setTextViewText(R.id.contentTxt, Html.fromHtml(content));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception content stays empty, so the share button below sends an
                    // empty text.
                    updateViews.setTextViewText(R.id.contentTxt, context.getString(R.string.error));
                }

                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        context.getString(R.string.about_mail_subject) + " - " + context.getString(R.string.an_verses));
                // The share text is the same HTML, converted so its markup is not sent as raw
                // tags.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
                // With a request code of this widget's own and FLAG_UPDATE_CURRENT, its PendingIntent
                // gets new extras, so sharing always sends the latest verse.
                PendingIntent pIntent = PendingIntent.getActivity(context, 1, Intent
                        .createChooser(sendIntent, context.getString(R.string.choose)), PendingIntent.FLAG_UPDATE_CURRENT);
                // The title is set only on the success path; the error branch below leaves
                // whatever the layout holds.
                updateViews.setTextViewText(R.id.titleTxt, context.getString(R.string.an_verses));
                updateViews.setOnClickPendingIntent(R.id.shareImg, pIntent);
            } else {
                // The whole layout is made invisible rather than gone, so it keeps its space
                // behind the error layout.
                updateViews.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                updateViews.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
                updateViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
            }
        }
    }

}
