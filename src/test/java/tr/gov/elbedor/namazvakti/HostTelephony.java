package tr.gov.elbedor.namazvakti;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device's telephony service, a platform service that the host gives (robolectric.properties
 * names it), on top of Robolectric's own TelephonyManager: its hidden getITelephony() hands out a
 * plain stand-in whose endCall() ends the ringing call.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {

    @Implementation
    protected static ITelephony getITelephony() {
        return new Service();
    }

    /** Stand-in for the device's telephony service: endCall() puts the call state back to idle. */
    public static class Service extends ITelephony.Default {
        public boolean endCall() {
            TelephonyManager manager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            Shadows.shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            return true;
        }
    }
}
