package tr.gov.elbedor.namazvakti.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires after the last scheduled prayer alarm and schedules the alarms again from the stored
 * days, as BootReceiver does.
 */
public class UpdaterAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmService(context).cancelOlds();
    }
}
