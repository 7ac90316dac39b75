/*
 * Begins a silent period from an alarm. If silent mode is on, it saves the current ringer mode
 * under the alarm's id and silences the phone. It then raises the per-period call-blocking and
 * auto-reply flags for each of those features that is turned on.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.reminder.AlarmModel;

public class SilentModeStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            AlarmModel alarmModel = (AlarmModel) intent.getSerializableExtra("data");

            if (PrefManager.getSilentActive(context)) {

                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Saved before switching to silent, so the finish receiver can put back the mode
                // that was set.
                PrefManager.setRingerMode(context, alarmModel.id, am.getRingerMode());
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

            }

            if (PrefManager.getCallBlockActive(context)) {
                PrefManager.setCallBlock(context, true);
            }

            if (PrefManager.getMessageActive(context)) {
                PrefManager.setAutoMessage(context, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure both flags are reset to false, so a half-started period neither
            // blocks calls nor sends replies.
            PrefManager.setCallBlock(context, false);
            PrefManager.setAutoMessage(context, false);
            Log.e("CALL_STATE", "SilentModeStartReceiver exception");
        }

    }
}
