/*
 * Keeps a small home-screen widget showing the next prayer time for the first saved screen.
 * onEnabled schedules a repeating one-minute alarm that starts WidgetUpdaterService and marks the
 * widget active in PrefManager. onDisabled clears that flag and cancels the alarm. onUpdate starts
 * UpdateService, which builds one RemoteViews, pushes it to every instance of this provider and
 * stops itself. When the stored days run out within two days, UpdateService starts an UpdateTask
 * that reloads data through DataHelper and, on success, restarts PrayerTimeService and refreshes
 * all active widgets; the static isUpdating flag keeps a second task from starting while one runs.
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

public class WidgetPrayerSmall extends AppWidgetProvider
{

    /**
     * Shared by every UpdateService run: it is set true just before an UpdateTask starts and back
     * to false in that task's onPostExecute. Both places run on the main thread.
     */
    public static boolean isUpdating = false;

    @Override
    public void onEnabled( Context context )
    {
        super.onEnabled( context );
        // onDisabled builds the same request code 0 and the same explicit intent, so its cancel
        // call matches this PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService( context, 0, new Intent( context, WidgetUpdaterService.class ), 0 );
        // As in onUpdate: from Android O a background app may not call startService.
        ContextCompat.startForegroundService( context.getApplicationContext(), new Intent( context.getApplicationContext(), UpdateService.class ) );

        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        // A start time of 0 is already past, so the first alarm fires at once and then repeats
        // every 60 * 1000 ms, one minute, waking the device each time.
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, 0, 60 * 1000, pendingIntent );

        // WidgetUpdaterService reads this flag, in both refreshWidgets and onStartCommand, to
        // decide whether to update this widget.
        PrefManager.setWidgetPrayerSmallActive( context, true );
    }

    @Override
    public void onDisabled( Context context )
    {
        // Once the flag is cleared, the updater skips this widget even if one more alarm tick
        // arrives before the cancel below.
        PrefManager.setWidgetPrayerSmallActive( context, false );
        super.onDisabled( context );

        PendingIntent pendingIntent = PendingIntent.getService( context, 0, new Intent( context, WidgetUpdaterService.class ), 0 );

        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        alarmManager.cancel( pendingIntent );
    }

    @Override
    public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
    {
        // The widget ids passed in are not used, because UpdateService updates every instance
        // through the provider's ComponentName.
        Intent intent = new Intent( context.getApplicationContext(), UpdateService.class );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            ContextCompat.startForegroundService( context.getApplicationContext(), intent );
        }
        else
        {
            context.startService( intent );
        }
    }

    /**
     * Runs DataHelper.updateFirstScreen for one screen off the main thread, then reports back on
     * the main thread.
     */
    static private class UpdateTask extends AsyncTask< String, Void, Boolean >
    {

        private Screen screen;
        private RemoteViews rmViews;
        private Context context;

        public UpdateTask( Context context, Screen screen, RemoteViews rmViews )
        {
            this.screen = screen;
            this.context = context;
            this.rmViews = rmViews;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground( String... params )
        {
            // The helper's boolean result decides whether onPostExecute refreshes anything.
            return DataHelper.updateFirstScreen( context, screen );
        }

        @Override
        protected void onPostExecute( Boolean result )
        {
            // The flag is cleared whatever the result, so a failed update can be retried on the
            // next one-minute rebuild.
            isUpdating = false;
            if ( result )
            {
                // After new data arrives, the prayer-time service and every active widget are
                // rebuilt so that they read the fresh days.
                PrayerTimeService.restartService( context );
                WidgetUpdaterService.refreshWidgets( context );
            }
        }
    }

    /**
     * Short-lived service: each start builds one RemoteViews, applies it, and then calls stopSelf.
     */
    public static class UpdateService extends Service
    {
        DBHelper dbHelper;

        ArrayList< Screen > screens;

        @Override
        public IBinder onBind( Intent intent )
        {
            return null;
        }

        @Override
        public void onCreate()
        {
            super.onCreate();
            // From Android O, a service started with startForegroundService must call
            // startForeground soon after, or the system stops the app. A notification channel is
            // created first because notifications on O need one.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            {
                String NOTIFICATION_CHANNEL_ID = "namaz_vakt_08";
                String channelName = "Namaz Vakti Yeni";
                NotificationChannel chan = new NotificationChannel( NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT );

                NotificationManager manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
                manager.createNotificationChannel( chan );

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this, NOTIFICATION_CHANNEL_ID );
                notificationBuilder.setContentTitle( "" )
                        .setContentText( "" );

                Notification notification = notificationBuilder.build();
                int NOTIFICATION_ID = 124 * 10;
                startForeground( NOTIFICATION_ID, notification );
            }
        }

        @Override
        public int onStartCommand( Intent intent, int flags, int startId )
        {
            // The partial wake lock keeps the CPU running while the widget update is handed to
            // AppWidgetManager.
            PowerManager powerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "WAKE LOCK" );

            // buildUpdate reads the database and may start an UpdateTask; all of this happens
            // before the wake lock is taken.
            RemoteViews buildUpdate = buildUpdate( UpdateService.this );

            ComponentName thisWidget = new ComponentName( UpdateService.this, WidgetPrayerSmall.class );
            AppWidgetManager manager = AppWidgetManager.getInstance( UpdateService.this );

            wakeLock.acquire();
            // A single call updates every instance of WidgetPrayerSmall, because the ComponentName
            // names the provider and not individual widget ids.
            manager.updateAppWidget( thisWidget, buildUpdate );
            wakeLock.release();

            // The service stops right after the update. An UpdateTask that has already started
            // keeps running and later reports through WidgetUpdaterService.refreshWidgets.
            stopSelf();

            return super.onStartCommand( intent, flags, startId );
        }

        /**
         * Chooses among three states. With no saved screen, it shows an error text about the
         * county. When data is missing or close to running out, it shows the error layout with an
         * updating or offline message. When data is fresh, updateViews fills in the next time.
         * Both error states open SplashActivity when tapped.
         */
        public RemoteViews buildUpdate( Context context )
        {
            RemoteViews rmViews = new RemoteViews( context.getPackageName(), R.layout.widget_prayer_small );

            dbHelper = DBHelper.with( context );
            screens = dbHelper.getScreens();

            PendingIntent pendingIntent = null;

            Intent launchIntent = new Intent( context, SplashActivity.class );
            pendingIntent = PendingIntent.getActivity( context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );

            if ( screens != null && screens.size() != 0 )
            {
                // Only the first saved screen feeds this widget.
                Screen screen = screens.get( 0 );
                boolean needsUpdate = false;

                // Refresh the data when it runs out within two days
                if ( screen.getListDays() != null && screen.getListDays().size() != 0 )
                {
                    // The last stored day's short date, plus one second past midnight, marks the
                    // end of the data window.
                    Date date = DateHelper.StringToDate( screen.getListDays().get( screen.getListDays().size() - 1 ).getChristianEraDateShort() + " 00:00:01" );
                    long endTime = date.getTime();
                    long now = System.currentTimeMillis();
                    // Dividing by 86,400,000 ms truncates toward zero. If the last day starts 2.9
                    // days from now, leftDays is 2 and a refresh starts; at 3.1 days it is 3 and
                    // the times are shown. A date already past gives 0 or a negative count, which
                    // also refreshes.
                    int leftDays = (int) ( ( endTime - now ) / ( 1000 * 60 * 60 * 24 ) );
                    if ( leftDays <= 2 )
                    {
                        needsUpdate = true;
                    }
                }
                else
                {
                    needsUpdate = true;
                }

                if ( needsUpdate )
                {
                    rmViews.setViewVisibility( R.id.errorLayout, View.VISIBLE );
                    rmViews.setViewVisibility( R.id.wholeLayout, View.INVISIBLE );

                    // With a connection, the updating text is set and a task may start. Offline,
                    // only the other message is set and nothing is fetched.
                    if ( DeviceUtil.isConnected( this ) )
                    {
                        rmViews.setTextViewText( R.id.errorTxt, this.getString( R.string.toast_updating_data ) );
                        // The minute alarm can rebuild the widget before a running task finishes;
                        // this check stops a second task from starting.
                        if ( !isUpdating )
                        {
                            isUpdating = true;
                            UpdateTask updateTask = new UpdateTask( context, screen, rmViews );
                            updateTask.execute();
                        }
                    }
                    else
                    {
                        rmViews.setTextViewText( R.id.errorTxt, this.getString( R.string.toast_force_update_widget ) );
                    }

                    rmViews.setOnClickPendingIntent( R.id.errorLayout, pendingIntent );
                }
                else
                {
                    updateViews( context, rmViews, screen );
                }
            }
            else
            {
                rmViews.setViewVisibility( R.id.errorLayout, View.VISIBLE );
                rmViews.setViewVisibility( R.id.wholeLayout, View.INVISIBLE );
                rmViews.setTextViewText( R.id.errorTxt, this.getString( R.string.widget_error_no_county ) );
                rmViews.setOnClickPendingIntent( R.id.errorLayout, pendingIntent );

            }
            return rmViews;
        }

        /**
         * Finds today's Day in the screen's list, then shows the label and time of the first entry
         * that still lies ahead. If the position falls at or past the end of the list, only the
         * error layout is made visible.
         */
        public static void updateViews( Context context, RemoteViews rmViews, Screen screen )
        {
            int positionDate = DateHelper.findItemPosition( screen.getListDays(), new Date( System.currentTimeMillis() ) );
            if ( positionDate < screen.getListDays().size() )
            {
                Day day = screen.getListDays().get( positionDate );

                rmViews.setViewVisibility( R.id.errorLayout, View.GONE );
                rmViews.setViewVisibility( R.id.wholeLayout, View.VISIBLE );

                PendingIntent pendingIntent = null;
                Intent mainShow = new Intent( context, SplashActivity.class );
                pendingIntent = PendingIntent.getActivity( context, 0, mainShow, PendingIntent.FLAG_UPDATE_CURRENT );
                // GetVakit returns the index of the first time today that is still in the future,
                // or -1 once all of them have passed.
                int vakit = GetVakit( day.getTimes() );

                switch ( vakit )
                {
                    // After the last time of the day, the next day's first entry is shown.
                    case -1:
                        day = screen.getListDays().get( positionDate + 1 );
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_fasting ) );
                        // Dropping the last three characters turns "05:30:00" into "05:30".
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 0 ).substring( 0, day.getTimes().get( 0 ).length() - 3 ) );
                        break;
                    case 0:
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_fasting ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 0 ).substring( 0, day.getTimes().get( 0 ).length() - 3 ) );
                        break;
                    case 1:
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_sun ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 1 ).substring( 0, day.getTimes().get( 1 ).length() - 3 ) );
                        break;
                    case 2:
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_midday ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 2 ).substring( 0, day.getTimes().get( 2 ).length() - 3 ) );
                        break;
                    case 3:
                        // Example: at 14:00 with times 05:30:00, 07:00:00, 13:00:00, 16:30:00 and
                        // so on, GetVakit returns 3, and this branch shows "16:30".
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_midafternoon ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 3 ).substring( 0, day.getTimes().get( 3 ).length() - 3 ) );
                        break;
                    case 4:
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_night ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 4 ).substring( 0, day.getTimes().get( 4 ).length() - 3 ) );
                        break;
                    case 5:
                        rmViews.setTextViewText( R.id.when, context.getString( R.string.category_isha ) );
                        rmViews.setTextViewText( R.id.time, day.getTimes().get( 5 ).substring( 0, day.getTimes().get( 5 ).length() - 3 ) );
                        break;
                }

                // A missing county or county name is caught and printed; in that case the location
                // text is left unchanged.
                try
                {
                    rmViews.setTextViewText( R.id.location, screen.getCountyInfo().getCountyName() );

                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }

                // In the normal layout the tap target is mainShow, while the error states use
                // errorLayout.
                rmViews.setOnClickPendingIntent( R.id.mainShow, pendingIntent );
            }
            else
            {
                rmViews.setViewVisibility( R.id.errorLayout, View.VISIBLE );
                rmViews.setViewVisibility( R.id.wholeLayout, View.INVISIBLE );
            }
        }

        /**
         * Checks the times in list order against the current moment, so the result is the next
         * time only when the list is ascending. An entry that fails to parse converts to 0 and is
         * treated as already passed.
         */
        protected static int GetVakit( ArrayList< String > clock )
        {
            for ( int i = 0; i < clock.size(); i++ )
            {
                if ( System.currentTimeMillis() < ConverToMillis( clock.get( i ) ) )
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Joins today's date to the time string and parses it strictly. A value such as
         * "25:00:00", or "16:30" with no seconds, throws ParseException and yields 0.
         */
        protected static long ConverToMillis( String time )
        {
            Calendar calendar = Calendar.getInstance();

            // Formatting and parsing both use the default locale, so the month name round-trips.
            String today = new SimpleDateFormat( "dd:MMM:yyyy" ).format( calendar.getTime() );
            SimpleDateFormat target = new SimpleDateFormat( "dd:MMM:yyyy HH:mm:ss" );
            target.setLenient( false );
            Date result = null;
            try
            {
                result = target.parse( today + " " + time );
            }
            catch ( ParseException e )
            {
                e.printStackTrace();
            }
            // 0 stands for the start of the epoch, which is always before now, so GetVakit skips
            // the entry.
            long epoch = 0l;
            if ( result != null )
            {
                epoch = result.getTime();
            }
            return epoch;
        }
    }
}
