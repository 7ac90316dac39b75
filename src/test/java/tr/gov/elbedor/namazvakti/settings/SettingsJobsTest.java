/*
 * Drives the settings, reminder, silent-mode and ongoing-notification features end to end under
 * Robolectric with native graphics. Each test starts activities through AppHost, clicks views,
 * calls settle, then checks toasts, started intents, scheduled alarms, ringer mode and posted
 * notifications through Robolectric shadows. The before-each method skips the first-run screens
 * and saves one screen through AppHost.saveIstanbul; tests then change it through DBHelper and
 * compare against the copy kept in the screen field. Small helpers read the shadows: started()
 * drains the queue of started activities, alarms() filters the AlarmManager's scheduled alarms by
 * target receiver, and pixel() renders a view to sample its centre colour.
 */
package tr.gov.elbedor.namazvakti.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.gov.elbedor.namazvakti.AppHost.settle;
import static tr.gov.elbedor.namazvakti.AppHost.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmModel;
import tr.gov.elbedor.namazvakti.reminder.AlarmReceiver;
import tr.gov.elbedor.namazvakti.reminder.UpdaterAlarmReceiver;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;

/** Jobs 24, 26, 27 and 28: settings, reminders, silent mode and the ongoing notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * Set fresh before each test. screen is the screen saved at setup; tests use its day list and
     * county name as the expected values and later mark it as the GPS screen.
     */
    private Application app;
    private AlarmManager alarmManager;
    private Screen screen;

    @Before
    public void saveLocation() throws Exception {
        // AppHost.prepare is cast to Application so shadowOf(app) can reach the started-activity,
        // started-service and permission queues.
        app = (Application) AppHost.prepare();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After the first run: language and wizard shown, a location saved as AddLocationActivity does.
        PrefManager.setLanguagesShown(app, true);
        PrefManager.setWizardShown(app, true);
        screen = AppHost.saveIstanbul(app);
    }

    /**
     * Performs the drawer menu action directly on the NavigationView, as a tap on that item would,
     * then settles so later findViewById calls see the screen it opens.
     */
    private static void nav(MainActivity main, int id) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** The last activity the app started (permission requests left aside). */
    private Intent started() {
        // Loops until the queue is empty and keeps only the last intent that names a component or
        // is the ringtone picker action. Any other intent is dropped, since it has neither.
        // Because the queue is drained, a second call returns null unless something new was
        // started in between.
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            if (next.getComponent() != null || next.getAction().equals(RingtoneManager.ACTION_RINGTONE_PICKER)) last = next;
        return last;
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * setSelection brings the row into the visible range, and layout attaches its child view.
     * getChildAt counts only visible children, so the child index is position minus the first
     * visible position: position 5 with first visible 2 gives child 3.
     */
    private static void clickRow(ListView list, int position) throws Exception {
        list.setSelection(position);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        settle();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size and returns the centre pixel as a
     * packed ARGB int. createBitmap throws for a zero width or height, so the view must already be
     * laid out.
     */
    private static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Depth first; any TextView subclass (for example a Button) is included. Texts are appended to
     * out in tree order, and the same list is returned so a call can start with a new list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Keeps only alarms whose saved intent targets the given receiver class by name. It assumes
     * each scheduled alarm's intent names a component.
     */
    private List<ScheduledAlarm> alarms(Class<?> receiver) {
        List<ScheduledAlarm> list = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
            if (intent(alarm).getComponent().getClassName().equals(receiver.getName())) list.add(alarm);
        return list;
    }

    /**
     * The intent the alarm's PendingIntent was built from, which holds the extras the receivers
     * read.
     */
    private static Intent intent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void job24_settingsThemeDarkLanguageAndUpdate() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        nav(main, R.id.nav_settings);

        // Theme: ThemeActivity previews the city theme blurred, Done hands it back, Home follows.
        click(main, R.id.chooseTheme);
        // The theme request is kept because the result from ThemeActivity is later delivered to
        // main under this same intent.
        Intent request = started();
        ThemeActivity theme = start(ThemeActivity.class, request);
        RecyclerView themes = theme.findViewById(R.id.recyclerView);
        // Mosque, Nature, City (Ramadan first only in its season).
        themes.getChildAt(themes.getChildCount() - 1).performClick();
        settle();
        assertNotNull(((ImageView) theme.findViewById(R.id.blurImg)).getDrawable());
        click(theme, R.id.doneBtn);
        // The two activities were started separately, so ThemeActivity's result code and intent
        // are passed to main by hand under the original request.
        shadowOf(main).receiveResult(request, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertTrue(main.isFinishing());
        // main is finishing, so the restarted MainActivity is built from the intent it started.
        main = start(MainActivity.class, started());
        Bitmap city = BitmapFactory.decodeResource(main.getResources(), R.drawable.sehir_1);
        // Compares centre colours only, which holds as long as the image view shows sehir_1 with
        // the same pixel at its centre.
        assertEquals(city.getPixel(city.getWidth() / 2, city.getHeight() / 2), pixel(main.findViewById(R.id.image)));

        // Dark restarts MainActivity in the dark theme.
        int lightBar = pixel(main.findViewById(R.id.toolbar));
        nav(main, R.id.nav_settings);
        click(main, R.id.darkRadio);
        main = start(MainActivity.class, started());
        assertNotEquals(lightBar, pixel(main.findViewById(R.id.toolbar)));

        // Manual update: stale stored days are fetched again.
        Screen stale = DBHelper.with(app).getScreens().get(0);
        // Cutting the stored list to 3 days makes a successful update visible as a longer list.
        stale.setListDays(new ArrayList<>(stale.getListDays().subList(0, 3)));
        DBHelper.with(app).updateScreen(stale);
        nav(main, R.id.nav_settings);
        click(main, R.id.updateLayout);
        assertEquals(main.getString(R.string.toast_update_success), ShadowToast.getTextOfLatestToast());
        // After the update, the stored screen has as many days as the screen saved at setup.
        assertEquals(screen.getListDays().size(), DBHelper.with(app).getScreens().get(0).getListDays().size());
        // A location the service no longer knows: the update fails and says so.
        stale.setObjId(99999);
        DBHelper.with(app).insertScreen(stale);
        click(main, R.id.updateLayout);
        assertEquals(main.getString(R.string.toast_error_when_process), ShadowToast.getTextOfLatestToast());
        DBHelper.with(app).deleteScreen(99999);

        // Language: Türkçe, OK; the app starts again in Turkish.
        click(main, R.id.languageLayout);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is Türkçe, as the comment above says; the positive button then confirms the
        // choice.
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The restart goes through SplashActivity, and MainActivity is built from the intent the
        // splash screen starts. The Turkish label is looked for anywhere in the window's view
        // tree.
        start(SplashActivity.class, started());
        main = start(MainActivity.class, started());
        assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Sonraki vakte kalan süre"));
    }

    @Test
    public void job26_remindersArmPostAndRearm() throws Exception {
        // MainActivity started again (as after a theme change) is the one asked for storage access;
        // the grant reopens the screen and copies the tones.
        start(MainActivity.class, null).finish();
        // The first instance is finished at once; the second instance is the one that gets the
        // storage request.
        MainActivity main = start(MainActivity.class, null);
        nav(main, R.id.nav_reminder);
        // Request code 2 is checked here and passed back to onRequestPermissionsResult below.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // Storage is reported as mounted before the grant so the copy has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        settle();
        // The pause gives the tone copy time to finish before the folder is listed.
        Thread.sleep(1500);
        File tones = new File(Environment.getExternalStorageDirectory(), "Notifications/namaz-vaktiv3_5");
        String[] copied = tones.list();
        // One copied file is expected for each asset under alarm_ringtones.
        assertEquals(app.getAssets().list("alarm_ringtones").length, copied.length);

        // Imsak: on time, early, 15 minutes before, with a copied tone as the early sound.
        ListView rows = main.findViewById(android.R.id.list);
        clickRow(rows, 1);
        clickRow(rows, 3);
        clickRow(rows, 4);
        ListView minutes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks item 2 of the minutes dialog, which the check further down expects to be 15
        // minutes before the on-time alarm.
        minutes.performItemClick(minutes.getChildAt(2), 2, 2);
        clickRow(rows, 5);
        Uri tone = Uri.fromFile(new File(tones, copied[0]));
        // started() here returns the ringtone picker request. It is answered with RESULT_OK and
        // the first copied tone, as a picker would.
        shadowOf(main).receiveResult(started(), Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        settle();
        assertEquals(main.getString(R.string.toast_alarm_updated), ShadowToast.getTextOfLatestToast());

        // Early alarms come 15 minutes before the on-time ones with the early tone (AlarmService:242
        // gave them the on-time one).
        List<ScheduledAlarm> armed = alarms(AlarmReceiver.class);
        List<Long> times = new ArrayList<>();
        ScheduledAlarm early = null;
        for (ScheduledAlarm alarm : armed) {
            times.add(alarm.getTriggerAtMs());
            // The early alarm is the one whose soundURI extra is the picked tone. If no alarm
            // carries it, early stays null and the next assertion throws, failing the test.
            if (tone.toString().equals(intent(alarm).getStringExtra("soundURI"))) early = alarm;
        }
        assertTrue(times.contains(early.getTriggerAtMs() + TimeUnit.MINUTES.toMillis(15)));

        // The alarm fires: AlarmReceiver posts the reminder (from API 26 the channel gives the sound).
        early.operation.send();
        settle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(intent(early).getIntExtra("id", 0));
        assertEquals(intent(early).getStringExtra("message"), shadowOf(posted).getContentText().toString());

        // After the last alarm, and after a reboot, the alarms are armed again.
        ScheduledAlarm updater = alarms(UpdaterAlarmReceiver.class).get(0);
        // Cancelling everything first means the count below counts only alarms the updater armed
        // again.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        updater.operation.send();
        settle();
        assertEquals(armed.size(), alarms(AlarmReceiver.class).size());
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        // By then the only saved screen is the GPS one, whose times are used.
        screen.setFromGps(true);
        DBHelper.with(app).updateScreen(screen);
        // The boot broadcast must arm as many reminder alarms as the first arming did.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals(armed.size(), alarms(AlarmReceiver.class).size());

        // Silent mode is reached from here.
        clickRow(rows, rows.getCount() - 1);
        assertEquals(SilentModeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void job27_silentWindowsRingerAndAutoSms() throws Exception {
        SilentModeActivity silent = start(SilentModeActivity.class, null);
        click(silent, R.id.praySwitch);
        click(silent, R.id.beforeCheck);
        ((Spinner) silent.findViewById(R.id.beforeSpinner)).setSelection(2);
        click(silent, R.id.afterCheck);
        ((Spinner) silent.findViewById(R.id.afterSpinner)).setSelection(3);
        click(silent, R.id.blockSwitch);
        click(silent, R.id.messageSwitch);
        ((TextView) silent.findViewById(R.id.messageEdt)).setText("At prayer, I will call back.");
        shadowOf(silent).clickMenuItem(R.id.item_save);
        settle();
        assertTrue(silent.isFinishing());

        // Each window runs from 10 minutes before a prayer to 15 minutes after it.
        ScheduledAlarm start = alarms(SilentModeStartReceiver.class).get(0);
        ScheduledAlarm finish = alarms(SilentModeFinishReceiver.class).get(0);
        // The start alarm's data extra carries the prayer time. For a prayer at 13:00 the start is
        // due at 12:50 and the finish at 13:15.
        long prayer = ((AlarmModel) intent(start).getSerializableExtra("data")).triggerAtMillis;
        assertEquals(prayer - TimeUnit.MINUTES.toMillis(10), start.getTriggerAtMs());
        assertEquals(prayer + TimeUnit.MINUTES.toMillis(15), finish.getTriggerAtMs());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to vibrate before the window opens, so its return after the window can
        // be checked.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        start.operation.send();
        settle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // A call inside the window is ended, noted and gets the message.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The first phone-state broadcast is what registers the call listener.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        settle();
        // A later phone state broadcast adds no second listener.
        PhoneStateListener listener = shadowOf(telephony).getListener();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        settle();
        assertSame(listener, shadowOf(telephony).getListener());
        // Once the phone rings, the test expects the call to be back to idle, a notification with
        // id 300, and an SMS with the saved text sent to the caller's number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertEquals(TelephonyManager.CALL_STATE_IDLE, telephony.getCallState());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(300));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("5550100", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("At prayer, I will call back.", sms.getLastSentTextMessageParams().getText());

        // The window ends: the mode it had comes back (the finish receiver read id - 1000), and a
        // later call gets no message.
        finish.operation.send();
        settle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // The last SMS is cleared so that null below means no new message. The call state is set
        // to idle first so the next ring is a new transition.
        sms.clearLastSentTextMessageParams();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550111");
        assertNull(sms.getLastSentTextMessageParams());
    }

    @Test
    public void job28_notificationSwitchShowsTheDaysTimes() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        nav(main, R.id.nav_settings);
        // The first click is expected to stop PrayerTimeService and the second to start it again.
        // Robolectric only records the start, so the recorded intent is run through a
        // ServiceController.
        click(main, R.id.notificationSwitch);
        assertEquals(PrayerTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(main, R.id.notificationSwitch);
        ServiceController<PrayerTimeService> service = Robolectric.buildService(PrayerTimeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle();

        // The ongoing notification has id 12. Its RemoteViews are inflated with apply so the shown
        // texts can be read.
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View shown = ongoing.contentView.apply(app, null);
        assertEquals(screen.getCountyInfo().getCountyName(), ((TextView) shown.findViewById(R.id.location_county)).getText());
        // Today's times, or tomorrow's once today's have all passed.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        int d = 0;
        while (!screen.getListDays().get(d).getChristianEraDateShort().equals(today)) d++;
        List<String> times = new ArrayList<>();
        for (int id : new int[]{R.id.imsak, R.id.gunes, R.id.ogle, R.id.ikindi, R.id.aksam, R.id.yatsi})
            times.add(((TextView) shown.findViewById(id)).getText() + ":00");
        assertTrue(times.equals(screen.getListDays().get(d).getTimes()) || times.equals(screen.getListDays().get(d + 1).getTimes()));
        // The remaining-time field must have the two-digit HH:MM shape.
        assertTrue(((TextView) shown.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));

        // Days that end tomorrow, offline: the no-data state, checked again an hour later and
        // then updated, once online.
        service.destroy();
        DBHelper db = DBHelper.with(app);
        db.updateDays(screen.getObjId(), new ArrayList<>(screen.getListDays().subList(0, 2)));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline. The same NetworkInfo is restored
        // before the clock is moved on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(PrayerTimeService.class).create().startCommand(0, 1);
        settle();
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12).contentView.apply(app, null);
        assertEquals(app.getString(R.string.toast_force_update_widget), ((TextView) shown.findViewById(R.id.errorTxt)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Moving the main looper on by 61 minutes runs the check due an hour later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Settles up to 20 times, stopping as soon as more than two days are stored.
        for (int i = 0; i < 20 && db.getListDays(screen.getObjId()).size() <= 2; i++) settle();
        assertTrue(db.getListDays(screen.getObjId()).size() > 2);
    }

    @Test
    public void silentModeSaveRules() throws Exception {
        // Silencing with no minutes before or after: a warning, no window.
        SilentModeActivity silent = start(SilentModeActivity.class, null);
        click(silent, R.id.praySwitch);
        // Saving with silencing on but neither before nor after chosen must warn, schedule no
        // window and leave silent mode off.
        shadowOf(silent).clickMenuItem(R.id.item_save);
        settle();
        assertEquals(silent.getString(R.string.toast_freq_choose), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms(SilentModeStartReceiver.class).isEmpty());
        assertFalse(PrefManager.getSilentActive(app));

        // The only saved screen is the GPS one: its times are used.
        screen.setFromGps(true);
        DBHelper.with(app).updateScreen(screen);
        silent = start(SilentModeActivity.class, null);
        click(silent, R.id.praySwitch);
        click(silent, R.id.afterCheck);
        ((Spinner) silent.findViewById(R.id.afterSpinner)).setSelection(1);
        shadowOf(silent).clickMenuItem(R.id.item_save);
        settle();
        assertFalse(alarms(SilentModeFinishReceiver.class).isEmpty());
        // Everything off: every window is cancelled.
        silent = start(SilentModeActivity.class, null);
        // Clicking the switch again turns silencing off; saving must then cancel both start and
        // finish alarms.
        click(silent, R.id.praySwitch);
        shadowOf(silent).clickMenuItem(R.id.item_save);
        settle();
        assertTrue(alarms(SilentModeStartReceiver.class).isEmpty());
        assertTrue(alarms(SilentModeFinishReceiver.class).isEmpty());
    }
}
