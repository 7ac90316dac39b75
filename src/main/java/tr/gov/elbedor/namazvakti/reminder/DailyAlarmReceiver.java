/*
 * Turns a daily alarm broadcast into a notification: the "type" extra picks verse, hadith or
 * invocation, and only if the matching daily switch in PrefManager is on is today's item loaded
 * from AssetHelper with the app language. The notification opens SplashActivity when tapped and
 * clears itself. An exception thrown while loading or posting inside the try is printed and
 * swallowed, so a missing or broken item simply means no notification that day.
 */
package tr.gov.elbedor.namazvakti.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Date;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.helper.AssetHelper;
import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.InvocationModel;
import tr.gov.elbedor.namazvakti.model.VerseModel;

/**
 * Daily alarm of AlarmService.setDaily: posts today's verse, hadith or invocation (extra "type")
 * as a notification, if that daily reminder is still switched on.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // Only the day part of the date is passed, so every alarm on the same day asks AssetHelper
        // for the same day's item.
        String today = DateHelper.getDateWithoutHour(new Date());
        // An empty app locale lets AssetHelper take the resources' language.
        String lang = PrefManager.getAppLocale(context);
        String title;
        String text;
        int id;
        try {
            // The literal comes first, so a missing "type" extra (null) matches no branch and ends
            // in the return below.
            if ("verse".equals(type) && PrefManager.isVerseDailyActive(context)) {
                VerseModel verse = AssetHelper.getVerseOfDay(context, today, lang);
                title = context.getString(R.string.an_verses);
                text = verse.title + "\n\n" + verse.source;
                // Each kind has a fixed notification id, 50001 to 50003, so a new item replaces a
                // still-shown one of the same kind while the three kinds can stand side by side.
                id = 50001;
            } else if ("hadith".equals(type) && PrefManager.isHadithDailyActive(context)) {
                HadithModel hadith = AssetHelper.getHadithOfDay(context, today, lang);
                title = context.getString(R.string.an_hadith);
                text = hadith.hadis + "\n\n" + hadith.kaynak;
                id = 50002;
            } else if ("invocation".equals(type) && PrefManager.isInvocationDailyActive(context)) {
                InvocationModel invocation = AssetHelper.getInvocationOfDay(context, today, lang);
                title = context.getString(R.string.an_invocation);
                text = invocation.pray + "\n\n" + invocation.cite;
                id = 50003;
            } else {
                // An unknown type, or a reminder switched off after the alarm was set, posts
                // nothing.
                return;
            }

            // With request code 0 and no flags, every kind gets the same PendingIntent, which only
            // launches the splash screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SplashActivity.class), 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channelID))
                    .setSmallIcon(R.drawable.widget_logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same channel as the prayer alarms of AlarmReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from API 26; on older versions the channel id
                // given to the builder is ignored.
                notificationManager.createNotificationChannel(new NotificationChannel(
                        context.getString(R.string.channelID), "NMAPP", NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(id, builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
