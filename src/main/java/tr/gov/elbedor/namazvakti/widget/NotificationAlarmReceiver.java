/*
 * Forwards every broadcast it receives to PrayerTimeService.restartService, passing only the
 * context and ignoring the intent.
 */
package tr.gov.elbedor.namazvakti.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PrayerTimeService.restartService(context);
    }
}
