/*
 * Refreshes the app's widgets. Both refreshWidgets and onStartCommand check each widget's active
 * flag in PrefManager and call that provider's onUpdate on a new instance. onStartCommand is
 * started by the one-minute alarm set in WidgetPrayerSmall.onEnabled and stops itself after one
 * pass. refreshWidgets is the static entry point that UpdateTask calls after loading new data.
 * Only refreshWidgets includes WidgetPrayerCounterSeconds.
 */
package tr.gov.elbedor.namazvakti.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class WidgetUpdaterService extends Service
{

    /**
     * The array { 0 } does not name real widget ids; WidgetPrayerSmall's onUpdate, shown
     * elsewhere, does not read them.
     */
    public static void refreshWidgets( Context context )
    {
        if ( PrefManager.isWidgetPrayerCounterActive( context ) )
        {
            new WidgetPrayerCounter().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );
        }
        if ( PrefManager.isWidgetPrayerCounterSecondsActive( context ) )
        {
            new WidgetPrayerCounterSeconds().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetPrayerNoCounterActive( context ) )
        {
            new WidgetPrayerNoCounter().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetPrayerSmallActive( context ) )
        {
            // This call starts WidgetPrayerSmall.UpdateService, which rebuilds every instance of
            // that widget.
            new WidgetPrayerSmall().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetPrayerMediumActive( context ) )
        {
            new WidgetPrayerMedium().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOnePrayActive( context ) )
        {
            new WidgetOnePray().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOneHadithActive( context ) )
        {
            new WidgetOneHadith().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOneVerseActive( context ) )
        {
            new WidgetOneVerse().onUpdate( context, AppWidgetManager.getInstance( context ), new int[]{ 0 } );

        }
    }

    public WidgetUpdaterService()
    {
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        if ( PrefManager.isWidgetPrayerCounterActive( this ) )
        {
            new WidgetPrayerCounter().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );
        }
        if ( PrefManager.isWidgetPrayerNoCounterActive( this ) )
        {
            new WidgetPrayerNoCounter().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetPrayerSmallActive( this ) )
        {
            new WidgetPrayerSmall().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetPrayerMediumActive( this ) )
        {
            new WidgetPrayerMedium().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOnePrayActive( this ) )
        {
            new WidgetOnePray().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOneHadithActive( this ) )
        {
            new WidgetOneHadith().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }
        if ( PrefManager.isWidgetOneVerseActive( this ) )
        {
            new WidgetOneVerse().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );

        }

        // Each start does one pass and ends; the alarm starts the service again a minute later.
        stopSelf();

        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
