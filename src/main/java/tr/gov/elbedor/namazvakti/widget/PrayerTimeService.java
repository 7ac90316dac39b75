/*
 * Keeps an ongoing foreground notification that shows the six daily times of the first saved
 * screen, highlights the next one and counts down to it. onCreate reads the screens from the
 * database off the main thread through GetScreens. GetScreens then calls newNotification, which
 * builds the RemoteViews notification once and passes it through controlData to updateViews.
 * controlData checks at most once an hour whether the stored days run out within two days. If so,
 * it shows an error layout and starts UpdateTask, which restarts the service on success so the new
 * data is reloaded. A single CountDownTimer drives later refreshes: it rewrites the remaining time
 * every 15 seconds and calls newNotification again when it ends.
 */
package tr.gov.elbedor.namazvakti.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

public class PrayerTimeService extends Service {

    private Timer mTimer = null;
    /**
     * Time of the last full data check in milliseconds; 0 forces the check on the next controlData
     * call, which is why the one-hour retry timer resets it to 0.
     */
    private long lastMs = 0;
    /**
     * Index of the time last highlighted; 99 matches no GetVakit result (-1 to 5), so the first
     * updateViews call always redraws all texts.
     */
    private int lastTime=99;
    private NotificationManager mNotificationManager;
    private Notification notif;
    /**
     * Static, so it is shared by every service instance and by UpdateTask; at most one data update
     * is started until UpdateTask.onPostExecute clears it, even across a restart.
     */
    public static boolean isUpdating=false;

    /**
     * Only one timer is kept: every place that starts a new one cancels the previous one first,
     * and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reloads the screens and rebuilds the notification.
        return START_STICKY;
    }

    @Override
    public void onCreate() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist from Android O on; this id must match the one given to the builder in
        // newNotification, or the notification has no channel there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.channelID2), "NMVAPP", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification is built only in GetScreens.onPostExecute, so nothing is shown until
        // the database read has finished.
        new GetScreens().execute();

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        if (mTimer != null){
            mTimer.cancel();
            mTimer =null;
        }
        if(countDownTimer !=null){
            countDownTimer.cancel();
            countDownTimer =null;
        }
        // With notif null, timer ticks still queued return early, and a later newNotification call
        // would build a new notification.
        notif =null;
        try {
            // Removes notification 12 along with the foreground state.
            stopForeground(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    private Screen currentScreen;
    private ArrayList<Screen> screens;

    @SuppressLint("NewApi")
    private void newNotification() {

        // The first call builds the notification; later calls reuse the same Notification and
        // RemoteViews and only refresh their contents.
        if (notif == null) {

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews remt = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);

            notif = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.channelID2))
                    .setSmallIcon(R.drawable.widget_logo)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(getString(R.string.app_name))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .build();

            // Set directly so that controlData, updateViews and the timer callbacks reach these
            // views through notif.contentView.
            notif.contentView = remt;

            notif.flags |= Notification.FLAG_ONGOING_EVENT; // Ongoing notification

            remt.setTextViewText(R.id.title1, getString(R.string.fasting));
            remt.setTextViewText(R.id.title2, getString(R.string.sun));
            remt.setTextViewText(R.id.title3, getString(R.string.midday));
            remt.setTextViewText(R.id.title4, getString(R.string.midafternoon));
            remt.setTextViewText(R.id.title5, getString(R.string.night));
            remt.setTextViewText(R.id.title6, getString(R.string.isha));

            remt.setTextViewText(R.id.timeLeft, getString(R.string.remaining_time_to_bla_lower));

            // Filling the views before startForeground means the first posted notification already
            // shows times or the error text.
            controlData(this);

            // Id 12 is used by every later notify call here and in UpdateTask, so each one
            // replaces this notification instead of adding one.
            startForeground(12, notif);

        }
        else{

            controlData(this);
            try {
                mNotificationManager.notify(12, notif);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void controlData(Context context){

        // Requires notif and currentScreen to be set; newNotification and GetScreens.onPostExecute
        // guarantee this order.
        RemoteViews remt = notif.contentView;

        long timeNow = new Date().getTime();
        // Full check at most once an hour; with lastMs 0 it always runs, otherwise only the views
        // are refreshed.
        if((timeNow-lastMs) > (60*60*1000)){

            Intent intent = new Intent(context, SplashActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            boolean showNoData = true;

            if(currentScreen.getListDays()!=null) {

                if (currentScreen.getListDays().size() != 0) {

                    // The last stored day marks how far the data reaches.
                    String date = currentScreen.getListDays().get(currentScreen.getListDays().size() - 1).getChristianEraDateShort();
                    Date currentDate = null;
                    try {

                        currentDate = DateHelper.StringToDate(date + " " + "00:00:01");
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                    // Whole days left, truncated: if the last day starts 4.5 days from now, the
                    // division gives 4 and data is shown; 2.9 days gives 2 and triggers an update.
                    int remainDay = currentDate == null ? 0 : (int) ((currentDate.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));

                    if (currentDate == null || remainDay <= 2) {

                        showNoData = true;
                    } else {

                        showNoData = false;
                    }
                }
                else{

                    showNoData = true;
                }
            }
            else{

                showNoData =true;
            }

            if (showNoData) {

                remt.setViewVisibility(R.id.errorLayout, View.VISIBLE);
                remt.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);

                if (DeviceUtil.isConnected(this)) {

                    remt.setTextViewText(R.id.errorTxt, getString(R.string.toast_updating_data));
                    // Only starts a task when none is running; the error text is set either way.
                    if(!isUpdating) {

                        isUpdating =true;
                        new UpdateTask(context, currentScreen, remt).execute();
                    }
                } else {

                    remt.setTextViewText(R.id.errorTxt, getString(R.string.toast_force_update_widget));
                }
                remt.setOnClickPendingIntent(R.id.errorLayout, pi);

                // No countdown runs in this state, so this timer brings the next check: an hour
                // later the data is checked again and, when online, updated.
                if (countDownTimer != null) countDownTimer.cancel();
                // Period equals duration, so only onFinish does work.
                countDownTimer = new CountDownTimer(60*60*1000, 60*60*1000) {

                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {

                        lastMs = 0;
                        try {
                            newNotification();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            else{

                try{

                    updateViews(context, remt , currentScreen);
                }
                catch (StackOverflowError e){
                    e.printStackTrace();
                }
            }

            // Recorded after both outcomes; in the error case the hour timer sets it back to 0 so
            // the next check is not skipped.
            lastMs = timeNow;
        }
        else{

            updateViews(context, remt , currentScreen);
        }
    }

    private void updateViews(Context context, RemoteViews remt, Screen mScreen){

        // Position of today's entry in the stored days; a value not below the list size means
        // today is not stored and the date error is shown.
        int position = DateHelper.findItemPosition(mScreen.getListDays(), new Date(System.currentTimeMillis()));
        if (position < mScreen.getListDays().size()) {

            // Set only once; afterwards it changes only through the -1 case, which moves it to the
            // following day.
            if(currentDay==null)
                currentDay=mScreen.getListDays().get(position);

            remt.setViewVisibility(R.id.errorLayout, View.GONE);
            remt.setViewVisibility(R.id.wholeLayout, View.VISIBLE);

            int currTime= GetVakit(currentDay.getTimes());
            boolean dataChanged = false;
            // Colors and texts are rewritten only when the upcoming time changes, e.g. from index
            // 1 to 2 after the sun time has passed.
            if(currTime!=lastTime){//vakit değişti

                // Resetting every pair first leaves exactly one pair highlighted.
                clearViewsBg(context, remt);
                switch (currTime){

                    case -1:
                        // all of today's times have passed, move to the next day
                        currentDay = mScreen.getListDays().get(position + 1);
                        remt.setTextColor(R.id.imsak, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title1, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        dataChanged=true;
                        break;

                    case 0:
                        remt.setTextColor(R.id.imsak, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title1, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;

                    case 1:
                        remt.setTextColor(R.id.gunes, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title2, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;

                    case 2:
                        remt.setTextColor(R.id.ogle, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title3, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;

                    case 3:
                        remt.setTextColor(R.id.ikindi, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title4, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;

                    case 4:
                        remt.setTextColor(R.id.aksam, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title5, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;

                    case 5:
                        remt.setTextColor(R.id.yatsi, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        remt.setTextColor(R.id.title6, ContextCompat.getColor(context, R.color.notifTxtLightColor));
                        break;
                }

                // All texts are written on the first draw or after moving to the next day, not on
                // every change of the highlighted time.
                if(lastTime == 99 || dataChanged){

                    remt.setTextViewText(R.id.location_county, mScreen.getCountyInfo().getCountyName());

                    // Drops the last three characters, e.g. "05:12:00" becomes "05:12"; each time
                    // string must be at least three characters long.
                    remt.setTextViewText(R.id.imsak, currentDay.getTimes().get(0).substring(0, currentDay.getTimes().get(0).length() - 3));
                    remt.setTextViewText(R.id.gunes, currentDay.getTimes().get(1).substring(0, currentDay.getTimes().get(1).length() - 3));
                    remt.setTextViewText(R.id.ogle, currentDay.getTimes().get(2).substring(0, currentDay.getTimes().get(2).length() - 3));
                    remt.setTextViewText(R.id.ikindi, currentDay.getTimes().get(3).substring(0, currentDay.getTimes().get(3).length() - 3));
                    remt.setTextViewText(R.id.aksam, currentDay.getTimes().get(4).substring(0, currentDay.getTimes().get(4).length() - 3));
                    remt.setTextViewText(R.id.yatsi, currentDay.getTimes().get(5).substring(0, currentDay.getTimes().get(5).length() - 3));


                    Intent intent = new Intent(context, SplashActivity.class);
                    PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remt.setOnClickPendingIntent(R.id.mainShow, pi);
                }

                lastTime = currTime;
            }
            else if(lastTime == -1){

                // When all times were already passed at the last change, the countdown keeps
                // aiming at the next day's first time.
                dataChanged = true;
            }

            int targetTime;
            String day;
            // After a day switch the target is index 0 of the new day, with that day's date, so
            // the countdown crosses midnight.
            if(dataChanged){

                day =currentDay.getChristianEraDateShort();
                targetTime=0;
            }
            else{

                // Otherwise the next time of today; -1 is mapped to 0 so the list is never indexed
                // with -1.
                targetTime= GetVakit(currentDay.getTimes());
                day = currentDay.getChristianEraDateShort();
                if(targetTime==-1)
                    targetTime=0;
            }

            try {

                // Only the first five characters of the countdown text are shown.
                remt.setTextViewText(R.id.time, DateHelper.formatCountdown(currentDay.getTimes().get(targetTime), day).subSequence(0,5));
            }
            catch (Exception e){

                e.printStackTrace();
            }

            if (countDownTimer != null) countDownTimer.cancel();

            // Runs until the target time and ticks every 15 seconds, so the shown remaining time
            // lags the clock by at most 15 seconds.
            countDownTimer = new CountDownTimer(DateHelper.getDiff(currentDay.getTimes().get(targetTime), day), 15000) {

                @Override
                public void onTick(long l) {

                    // notif is null after onDestroy; the tick then changes nothing.
                    if(notif==null)
                        return;

                    try {
                        notif.contentView.setTextViewText(R.id.time, DateHelper.formatDiff(l).subSequence(0,5));
                        mNotificationManager.notify(12, notif);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                    try {
                        // The target time has been reached; re-entering newNotification highlights
                        // the next time and starts a new countdown.
                        newNotification();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        else{

            remt.setViewVisibility(R.id.errorLayout, View.VISIBLE);
            remt.setViewVisibility(R.id.wholeLayout, View.INVISIBLE);
            remt.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_date_error));
        }
    }

    /**
     * df formats today's date and formatter parses it joined with a time string; the month-name
     * pattern depends on the default locale for both, so they agree.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd:MMM:yyyy");
    SimpleDateFormat formatter = new SimpleDateFormat("dd:MMM:yyyy HH:mm:ss");

    private Day currentDay;

    // index of the first time still ahead today, or -1 if all have passed
    private int GetVakit(ArrayList<String> mTimes){

        try {

            // Example: with times 05:12, 06:40, 13:10, 16:30, 19:20, 20:50 at 10:00, the first
            // later time is index 2, the midday entry.
            for (int i = 0; i < mTimes.size(); i++) {

                // Each time is compared on today's date; a time that fails to parse becomes 0 and
                // so counts as already passed.
                if (System.currentTimeMillis() < ConverToMillis(mTimes.get(i)))
                    return i;
            }
        }catch (StackOverflowError e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the epoch milliseconds of the given "HH:mm:ss" time on today's date, or 0 when
     * parsing fails.
     */
    private long ConverToMillis(String hour){

        Calendar calendar = Calendar.getInstance();
        java.util.Date currentLocalTime = calendar.getTime();

        String date = df.format(currentLocalTime);
        // Strict parsing makes an out-of-range value such as "25:00:00" throw and yield 0 instead
        // of rolling into the next day.
        formatter.setLenient(false);
        String totalDate = date+" "+hour;

        long timestampBasliklar = 0;
        try {

            timestampBasliklar = formatter.parse(totalDate).getTime();

        }
        catch (Exception ignore){

            ignore.printStackTrace();
        }

        return timestampBasliklar;
    }

    /**
     * Sets all twelve time and title views back to the normal color.
     */
    private void clearViewsBg(Context context, RemoteViews remt){

        remt.setTextColor(R.id.imsak, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title1, ContextCompat.getColor(context, R.color.notifTxtColor));

        remt.setTextColor(R.id.gunes, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title2, ContextCompat.getColor(context, R.color.notifTxtColor));

        remt.setTextColor(R.id.ogle, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title3, ContextCompat.getColor(context, R.color.notifTxtColor));

        remt.setTextColor(R.id.ikindi, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title4, ContextCompat.getColor(context, R.color.notifTxtColor));

        remt.setTextColor(R.id.aksam, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title5, ContextCompat.getColor(context, R.color.notifTxtColor));

        remt.setTextColor(R.id.yatsi, ContextCompat.getColor(context, R.color.notifTxtColor));
        remt.setTextColor(R.id.title6, ContextCompat.getColor(context, R.color.notifTxtColor));
    }



    private DBHelper dbHelper;
    /**
     * Reads all saved screens on a background thread and builds the notification on the main
     * thread once they are loaded.
     */
    private class GetScreens extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            dbHelper = DBHelper.with(PrayerTimeService.this);
            screens = dbHelper.getScreens();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // An empty list throws IndexOutOfBoundsException here; it is caught and no
                // notification is built.
                currentScreen = screens.get(0);
                newNotification();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the saved setting: when enabled the service is stopped and started again, otherwise
     * only stopped.
     */
    public static void restartService(Context c){

        if(PrefManager.getNotifEnabled(c)) {
            Intent mIntent = new Intent(c.getApplicationContext(), PrayerTimeService.class);
            // Stopping before starting gives a new instance, whose onCreate reloads the screens
            // from the database.
            c.getApplicationContext().stopService(mIntent);
            c.getApplicationContext().startService(mIntent);
        }
        else{
            Intent mIntent = new Intent(c.getApplicationContext(), PrayerTimeService.class);
            c.getApplicationContext().stopService(mIntent);
        }

    }

    public static void stopService(Context c){

            Intent mIntent = new Intent(c.getApplicationContext(), PrayerTimeService.class);
            c.getApplicationContext().stopService(mIntent);
    }

    public static void startService(Context c){

            Intent mIntent = new Intent(c.getApplicationContext(), PrayerTimeService.class);
            c.getApplicationContext().startService(mIntent);
    }

    /**
     * Updates the stored data of the first screen in the background and then restarts the service
     * or reports the error in the notification.
     */
    private static class UpdateTask extends AsyncTask<String, Void, Boolean> {

        private Screen screen;
        private Context context;
        private RemoteViews rmViews;

        public UpdateTask(Context context,Screen screen, RemoteViews rmViews) {

            this.screen = screen;
            this.context = context;
            this.rmViews = rmViews;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... urls) {

            // Runs on the background thread; the result decides the path taken in onPostExecute.
            return DataHelper.updateFirstScreen(context, screen);
        }

        @Override
        protected void onPostExecute(Boolean positive) {
            // Cleared before the result is handled so that a later check can start another update.
            isUpdating=false;
            if(positive){

                // On success the restart reloads the updated data and redraws the notification.
                restartService(context);
            }
            else {

                rmViews.setTextViewText(R.id.errorTxt, context.getResources().getString(R.string.toast_error_when_process));
                // context is the service that started this task; after its onDestroy notif is null
                // and nothing is posted.
                PrayerTimeService service = (PrayerTimeService) context;
                if (service.notif != null)
                    service.mNotificationManager.notify(12, service.notif);
            }
        }
    }

}
