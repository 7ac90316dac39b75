package tr.gov.elbedor.namazvakti.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import tr.gov.elbedor.namazvakti.helper.PrefManager;

/**
 * On each phone-state broadcast, registers the call-state listener, but only if call blocking or
 * auto message is turned on. The one listener of the process is registered again, not a new one.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    private static CustomPhoneStateListener customPhoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager)
        context.getSystemService(Context.TELEPHONY_SERVICE);
        if (customPhoneListener == null) customPhoneListener = new CustomPhoneStateListener(context);

        // Either feature needs the listener. The listener checks the per-window flags itself.
        if (PrefManager.getCallBlockActive(context) || PrefManager.getMessageActive(context)) {
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            Log.e("CALL_STATE", "PhoneStateReceiver comes");
        }

    }
}
