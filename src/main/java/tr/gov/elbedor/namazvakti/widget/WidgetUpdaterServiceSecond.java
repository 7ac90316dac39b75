package tr.gov.elbedor.namazvakti.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import tr.gov.elbedor.namazvakti.helper.PrefManager;

/**
 * Alarm target of the counter-seconds widget: redraws it while it is placed, then stops. The
 * widget's update service schedules the next run one second later.
 */
public class WidgetUpdaterServiceSecond extends Service
{

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        if ( PrefManager.isWidgetPrayerCounterSecondsActive( this ) )
        {
            new WidgetPrayerCounterSeconds().onUpdate( this, AppWidgetManager.getInstance( this ), new int[]{ 0 } );
        }

        stopSelf();

        return super.onStartCommand( intent, flags, startId );
    }
}
