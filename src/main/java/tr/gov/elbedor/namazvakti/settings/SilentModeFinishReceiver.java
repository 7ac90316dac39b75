/*
 * Ends a silent period. If silent mode is on, it restores the ringer mode saved under the alarm's
 * id, and then it clears the call-blocking and auto-reply flags.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.reminder.AlarmModel;

public class SilentModeFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            AlarmModel alarmModel = (AlarmModel) intent.getSerializableExtra("data");

            // The finish alarm carries the same model as its start alarm, so its id is the key
            // SilentModeStartReceiver stored the ringer mode under.
            if (PrefManager.getSilentActive(context)) {

                int ringerMode = PrefManager.getRingerMode(context, alarmModel.id);

                AudioManager am=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setRingerMode(ringerMode);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CALL_STATE", "SilentModeFinishReceiver exception");
        }

        // These run outside the try, so the per-period flags are cleared even when reading the
        // alarm or restoring the ringer throws. This stops CustomPhoneStateListener from blocking
        // or replying once the period is over.
        PrefManager.setCallBlock(context, false);
        PrefManager.setAutoMessage(context, false);

    }
}
