/*
 * Reacts to call-state changes during a silent period. When a call rings, it may end the call and
 * post a notification, and then it may send an SMS reply to the caller. Each step needs two
 * preference flags: a saved user setting, and a per-period flag that the silent-mode start
 * receiver turns on and the finish receiver turns off. The two steps sit in separate try blocks,
 * so a failure while ending the call does not stop the reply. Replies are limited per caller by a
 * stored "number-time" record, so a caller who rings again within five seconds gets no second
 * message.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class CustomPhoneStateListener extends PhoneStateListener {

    /**
     * Kept from construction and used for every preference read, system service lookup and string
     * resource below.
     */
    Context context;

    public CustomPhoneStateListener(Context context){
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Log.e("CALL_STATE", incomingNumber);

        // Only the ringing state triggers anything. Idle and off-hook fall to the default branch
        // and are ignored.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                blockCall(incomingNumber);
                break;
            default:
                break;
        }

    }

    private void blockCall(String incomingNumber) {
        try {
            // Both must be true. getCallBlockActive is the saved setting, and getCallBlock is the
            // flag SilentModeStartReceiver sets at the start of a silent period and
            // SilentModeFinishReceiver clears at its end.
            if (PrefManager.getCallBlockActive(context) && PrefManager.getCallBlock(context)) {

                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(
                                Context.TELEPHONY_SERVICE);

                // endCall is reached through reflection: getITelephony is called on the manager's
                // runtime class, then endCall on the object it returns. Any failure here jumps to
                // the catch below, and the SMS step still runs.
                Class<?> ITelephony = Class.forName(telephonyManager.getClass().getName());
                Method getITelephony = ITelephony.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);

                Object ITelephonyObj = getITelephony.invoke(telephonyManager);
                ITelephony = Class.forName(ITelephonyObj.getClass().getName());
                Method endCall = ITelephony.getDeclaredMethod("endCall");
                endCall.setAccessible(true);
                endCall.invoke(ITelephonyObj);

                // Reached only if endCall returned without throwing. The notification's sound is
                // set to an empty Uri.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(
                                context, context.getString(R.string.channelID))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(
                                        context.getString(R.string.call_notif_text))
                                .setSound(Uri.EMPTY)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(context.getString(R.string.call_notif_text)));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Oreo ve üstü için bildirim kanal tanımı
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The channel is created on every blocked call. The platform accepts an id
                    // that already exists, so the builder's channel id is always registered before
                    // notify.
                    NotificationChannel channel = new NotificationChannel(context.getString(R.string.channelID),
                            "NMAPP",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // With the fixed id 300, each blocked call replaces the previous notice instead of
                // adding another.
                notificationManager.notify(300, builder.build());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXCEPTION_END_CALL", incomingNumber);
        }

        try {
            // The same two-flag rule as blocking: the saved setting plus the per-period flag
            // raised by the start receiver.
            if (PrefManager.getMessageActive(context) && PrefManager.getAutoMessage(context)) {
                String lastTime = PrefManager.getLastMessageTime(context);

                // The stored value is read as "number-millis", so "555-1000" gives number 555 and
                // time 1000. A value with no dash makes index 1 throw, and the catch then skips
                // the reply.
                String lastNumber = lastTime.split("-")[0];
                long lastSentAt = Long.parseLong(lastTime.split("-")[1]);

                long now = new Date().getTime();

                // For the same caller as the last reply, a message goes out again only if more
                // than 5000 ms have passed. With last at 1000, now 7000 gives 6000 and sends,
                // while now 5500 gives 4500 and sends nothing. A different caller always gets a
                // reply.
                if (lastNumber.equals(incomingNumber)) {
                    if ((now - lastSentAt) > TimeUnit.SECONDS.toMillis(5)) {
                        SmsManager.getDefault().sendTextMessage(incomingNumber, null, PrefManager.getMessageText(context), null, null);
                        // The number and time recorded after each send are what the next ring's
                        // check reads.
                        PrefManager.setLastMessageTime(context, incomingNumber, now);
                    }
                } else {
                    SmsManager.getDefault().sendTextMessage(incomingNumber, null, PrefManager.getMessageText(context), null, null);
                    PrefManager.setLastMessageTime(context, incomingNumber, now);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXCEPTION_END_CALL", incomingNumber);
        }

    }
}
