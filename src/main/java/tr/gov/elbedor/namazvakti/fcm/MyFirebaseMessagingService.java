/*
 * Shows each incoming Firebase Cloud Messaging data message as a system notification that opens
 * SplashActivity when tapped. onMessageReceived logs the message and passes one string from its
 * data map to sendNotification, which builds the notification, creates the notification channel on
 * Android 8.0 and later, and posts it under a random id. A notification payload is only logged
 * here, never displayed by this class.
 */
package tr.gov.elbedor.namazvakti.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs the sender so incoming messages can be traced in logcat.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Only one value of the data map reaches the notification: the first one the map's
            // values iteration yields, with its key ignored. A message with an empty data map
            // shows nothing.
            sendNotification(remoteMessage.getData().values().toArray()[0].toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is read only for logging; no notification is built from it
            // in this method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        try {
            // The id is drawn from 0 to 999, so separate messages usually get separate
            // notifications. When two draws match, the later notification replaces the earlier
            // one.
            Random ran = new Random();
            int nID = ran.nextInt(1000);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the notification id as the request code keeps PendingIntents for different ids
            // apart. FLAG_UPDATE_CURRENT refreshes an existing one with the same code instead of
            // reusing stale extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, nID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);
            // The channel id passed to the builder must match the channel created below, or on
            // Android 8.0 and later the notification is not shown.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.channelID))
                    .setSmallIcon(R.drawable.widget_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager)getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0. Creating the same channel id again on every
            // message leaves a single channel rather than adding new ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(getString(R.string.channelID),"NMAPP", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }

            notificationManager.notify(nID /* ID of notification */, notificationBuilder.build());
        }catch (Exception e){
            // Any failure while building or posting is printed and the message is dropped without
            // a notification.
            e.printStackTrace();
        }
    }
}
