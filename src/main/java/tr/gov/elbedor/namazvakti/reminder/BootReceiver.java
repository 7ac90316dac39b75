package tr.gov.elbedor.namazvakti.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;

/**
 * Rebuilds scheduled work when the broadcast arrives: it recreates the prayer notifications, turns
 * off the call-block and auto-message flags, restarts the widget service, and re-arms each active
 * daily alarm and the silent-mode alarms.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmService service = new AlarmService(context);

        // First cancel any existing alarms
        service.cancelAll();
        service.setAll();

        PrefManager.setCallBlock(context, false);
        PrefManager.setAutoMessage(context, false);
        PrayerTimeService.restartService(context);

        if (PrefManager.isHadithDailyActive(context)) service.setDaily("hadith");

        if (PrefManager.isVerseDailyActive(context)) service.setDaily("verse");

        if (PrefManager.isInvocationDailyActive(context)) service.setDaily("invocation");

        if (PrefManager.getSilentActive(context)
                || PrefManager.getCallBlockActive(context)
                || PrefManager.getMessageActive(context)) {
            // The offsets are stored as text such as 10-20, meaning 10 minutes before and 20
            // after. Silent alarms are re-armed when any of the three features is on.
            String[] split = PrefManager.getBeforeAfter(context).split("-");
            int before = Integer.parseInt(split[0]);
            int after = Integer.parseInt(split[1]);
            service.setAllForSilent(before, after);
        }
    }
}
