/*
 * Turns a broadcast into a notification. onReceive reads the title, message, sound URI and ID from
 * the intent extras and builds a notification that opens SplashActivity when tapped. On Android 8
 * and later it registers the channel first, then posts the notification. Any exception is printed,
 * and the broadcast then ends without a notification.
 */
package tr.gov.elbedor.namazvakti.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver
{

    private MediaPlayer mediaPlayer;
    private NotificationCompat.Builder builder;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SplashActivity.class), 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String soundURI = intent.getStringExtra("soundURI");
            // A missing ID defaults to 0, and alarms that share an ID replace each other's
            // notification, because notify reuses that slot.
            int alarmID = intent.getIntExtra("id", 0);
            builder = new NotificationCompat.Builder(context, context.getString(R.string.channelID))
                    .setSmallIcon(R.drawable.widget_logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // A null or empty sound URI chooses vibration (five 1000 ms values alternating wait
            // and vibrate) and a red light 3000 ms on, 3000 ms off; otherwise only the given sound
            // is set.
            if (TextUtils.isEmpty(soundURI))
            {
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setLights(Color.RED, 3000, 3000);
            }
            else
            {
                builder.setSound(Uri.parse(soundURI));
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26, and creating one with an existing ID does not add a
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel =
                        new NotificationChannel(context.getString(R.string.channelID), "NMAPP", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(alarmID, builder.build());
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
