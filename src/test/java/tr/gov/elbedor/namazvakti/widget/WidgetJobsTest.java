/*
 * Robolectric tests that place each home-screen widget kind and check what it draws against the
 * saved location's days, the app's database rows and the wall clock. A test adds a widget with
 * addWidget, which makes the host send the provider its enable and update broadcasts. settle then
 * starts every service the app asks for and pumps the main looper until the AsyncTask pool and the
 * looper stay quiet; after that the widget's View holds its latest drawing. saveLocation runs
 * before each test and supplies the Screen whose days serve as expected values. The shadow host
 * forwards provider-wide updates to each placed widget, so a redraw pushed by provider name
 * reaches the views under test.
 */
package tr.gov.elbedor.namazvakti.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobsTest.ShadowWidgetHost.class)
public class WidgetJobsTest {

    /** The host's part that Robolectric leaves out: an update for a provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwarding to the id-based overload reuses the shadow's per-id path, which updates
            // the View that addWidget returned; a provider with no placed widget gets an empty id
            // array and nothing changes.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The text colour that the six-slot layouts give the upcoming prayer's time, checked in the
     * first test.
     */
    private static final int GREEN = Color.parseColor("#76FF02");
    /**
     * Slot ids follow the order of a Day's getTimes list, so index next % 6 in the first test
     * picks the view of the upcoming time; MEDIUM_TIMES keeps the same order for the medium
     * layout.
     */
    private static final int[] TIMES = {R.id.imsak, R.id.gunes, R.id.ogle, R.id.ikindi, R.id.aksam, R.id.yatsi};
    private static final int[] MEDIUM_TIMES = {R.id.imsakMedium, R.id.gunesMedium, R.id.ogleMedium, R.id.ikindiMedium, R.id.aksamMedium, R.id.yatsiMedium};

    /**
     * saveLocation reassigns all three fields before every test, so no state carries between tests
     * through them.
     */
    private Application app;
    private ShadowAppWidgetManager widgets;
    private Screen screen;

    @Before
    public void saveLocation() throws Exception {
        // The cast lets shadowOf(app) reach the started-service and started-activity queues that
        // runService and the tap checks read.
        app = (Application) AppHost.prepare();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned Screen is the expected data: tests search its days for today's date and
        // compare widget texts with them.
        screen = AppHost.saveIstanbul(app);
    }

    /** Starts the next service the app asked for, as Android would; false when there is none. */
    private boolean runService() throws Exception {
        // getNextStartedService removes the intent from the queue, so each call handles a
        // different request and a loop over this ends when the queue is empty.
        Intent next = shadowOf(app).getNextStartedService();
        if (next == null) return false;
        // The class comes from the intent's component; an intent without one makes getComponent
        // return null and this line throw.
        Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
        // startCommand(0, 1) delivers the intent with no flags and start id 1, running
        // onStartCommand on the calling thread.
        Robolectric.buildService(type, next).create().startCommand(0, 1);
        return true;
    }

    /** Runs services and posted callbacks until background work (downloads) has finished. */
    private void settle() throws Exception {
        // The cast relies on AsyncTask's pool being a ThreadPoolExecutor, so that getActiveCount
        // can report downloads still running on background threads.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A round is quiet when it started no service, saw no active task and found the main
        // looper idle. Three quiet rounds in a row end the loop, and 1500 rounds cap it, about 30
        // seconds of sleep alone. Example: busy, quiet, quiet, busy, quiet, quiet, quiet stops
        // after the seventh round.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1500; i++) {
            boolean busy = false;
            while (runService()) busy = true;
            // Busyness is judged before idleFor runs, so callbacks posted by this round's services
            // count as work and reset the quiet count.
            busy |= tasks.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            // Advances the paused main looper's clock by 100 ms, running posted and delayed
            // callbacks that fall due, such as results that tasks post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time lets the pool threads finish or post their results, since idleFor does not
            // advance them.
            Thread.sleep(20);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends the first scheduled alarm whose PendingIntent targets the given class, then settles so
     * the service it starts has redrawn the widgets; only one matching alarm is sent even if
     * several exist.
     */
    private void fireAlarm(Class<?> target) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm whose saved intent has no component makes getComponent return null, and
            // this comparison throws.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                alarm.operation.send();
                settle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + target.getSimpleName());
    }

    /** Places a provider's first widget: Android sends it APPWIDGET_ENABLED, then APPWIDGET_UPDATE. */
    @SuppressWarnings("unchecked")
    private View addWidget(Object kind, int layout) {
        // Robolectric sends ENABLED to the first provider only; Android sends it to each.
        ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled", false);
        // createWidget binds a new id to the provider with the layout and returns it; getViewFor
        // gives the View that later updates for that id are applied to, so assertions read the
        // widget's current state.
        return widgets.getViewFor(widgets.createWidget((Class<? extends AppWidgetProvider>) kind, layout));
    }

    @Test
    public void prayerWidgetsShowTheNextPrayerOfTheFirstLocationAndFollowTheirAlarms() throws Exception {
        // The next prayer from the saved days: today's first time still ahead, else tomorrow's imsak.
        Date now = new Date();
        // This is the same dd.MM.yyyy form as getChristianEraDateShort, so plain equality finds
        // today's Day; if today is not among the saved days, the loop runs past the list and
        // throws.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(now);
        int d = 0;
        while (!screen.getListDays().get(d).getChristianEraDateShort().equals(today)) d++;
        int next = 0;
        String clock = new SimpleDateFormat("HH:mm:ss").format(now);
        while (next < 6 && screen.getListDays().get(d).getTimes().get(next).compareTo(clock) <= 0) next++;
        // next of 6 means every time today has passed, so the shown day becomes tomorrow (d + 1)
        // and next % 6 = 0 picks its imsak.
        Day shown = screen.getListDays().get(next < 6 ? d : d + 1);
        String nextTime = shown.getTimes().get(next % 6);
        // Milliseconds from now to the next prayer, used as the reference for the countdown check;
        // it spans midnight when the shown day is tomorrow.
        long left = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(shown.getChristianEraDateShort() + " " + nextTime).getTime() - now.getTime();
        String county = screen.getCountyInfo().getCountyName();

        // kind, layout, alarm target, place view, time views, countdown form (null: none)
        Object[][] kinds = {
                {WidgetPrayerCounter.class, R.layout.widget_prayer_counter, WidgetUpdaterService.class, R.id.location_county, TIMES, "\\d\\d:\\d\\d"},
                {WidgetPrayerCounterSeconds.class, R.layout.widget_prayer_counter_seconds, WidgetUpdaterServiceSecond.class, R.id.location_county, TIMES, "\\d\\d:\\d\\d:\\d\\d"},
                {WidgetPrayerNoCounter.class, R.layout.widget_prayer_no_counter, WidgetUpdaterService.class, R.id.location_county, TIMES, null},
                {WidgetPrayerMedium.class, R.layout.widget_prayer_medium, WidgetUpdaterService.class, R.id.location_county_medium, MEDIUM_TIMES, null},
                {WidgetPrayerSmall.class, R.layout.widget_prayer_small, WidgetUpdaterService.class, R.id.location, new int[]{R.id.time}, null},
        };
        // Each kind is a distinct provider class placed in turn in the same app, so earlier
        // widgets stay placed while later ones are checked.
        for (Object[] kind : kinds) {
            String name = ((Class<?>) kind[0]).getSimpleName();
            View view = addWidget(kind[0], (Integer) kind[1]);
            settle();
            // A visible wholeLayout means the widget drew data, not its error view.
            assertEquals(name, View.VISIBLE, view.findViewById(R.id.wholeLayout).getVisibility());
            assertTrue(name, text(view, (Integer) kind[3]).endsWith(county));
            int[] times = (int[]) kind[4];
            // Six-slot layouts use the upcoming time's slot; the small layout has a single time
            // view.
            TextView nextView = view.findViewById(times[times.length == 6 ? next % 6 : 0]);
            // Only the HH:mm part is shown, so 15:42:00 is expected as 15:42.
            assertEquals(name, nextTime.substring(0, 5), nextView.getText().toString());
            if (times.length == 6) {
                assertEquals(name, GREEN, nextView.getCurrentTextColor());
                // Slot 2 is also read from the shown day, so after yatsi every slot must show
                // tomorrow's times, not only the highlighted one.
                assertEquals(name, shown.getTimes().get(2).substring(0, 5), text(view, times[2]));
            }
            if (kind[5] != null) {
                String countdown = text(view, R.id.time);
                assertTrue(name + " " + countdown, countdown.matches((String) kind[5]));
                // Hours and minutes come from the first five characters in both forms: 02:35 and
                // 02:35:10 both give 155 minutes. A gap of one minute allows for truncation and
                // for time passed since now was read.
                long minutes = Long.parseLong(countdown.substring(0, 2)) * 60 + Long.parseLong(countdown.substring(3, 5));
                assertTrue(name + " " + countdown, Math.abs(minutes - left / 60000) <= 1);
                // The date view must begin with the shown day's day of month (the first two
                // characters of dd.MM.yyyy) and a space.
                assertTrue(name, text(view, R.id.date).startsWith(shown.getChristianEraDateShort().substring(0, 2) + " "));
            }

            // A tap opens the app.
            view.findViewById(R.id.mainShow).performClick();
            // getNextStartedActivity removes the intent from the queue, so each kind's check sees
            // only its own tap.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(name, SplashActivity.class.getName(), opened.getComponent().getClassName());

            // The update alarm that the widget arms redraws it.
            ((TextView) view.findViewById((Integer) kind[3])).setText("");
            // The seconds widget's alarm targets its own updater service, while the others share
            // WidgetUpdaterService, and fireAlarm sends only the first match.
            fireAlarm((Class<?>) kind[2]);
            assertTrue(name, text(view, (Integer) kind[3]).endsWith(county));
        }
    }

    @Test
    public void contentWidgetsShowAndShareTheTextOfTheDay() throws Exception {
        // Day ids wrap so that the verse table cycles through 162 rows and the others through 365.
        // On day 200 the verse id is (199 % 162) + 1 = 38 and the other ids are 200; on day 365
        // the verse id is 41. The fourth column is the expected title string.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // kind, asset table, id of the day
        Object[][] kinds = {
                {WidgetOneVerse.class, "ayet", (dayOfYear - 1) % 162 + 1, R.string.an_verses},
                {WidgetOneHadith.class, "hadis", (dayOfYear - 1) % 365 + 1, R.string.an_hadith},
                {WidgetOnePray.class, "dua", (dayOfYear - 1) % 365 + 1, R.string.an_invocation},
        };
        View[] views = new View[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            Object[] kind = kinds[i];
            String name = ((Class<?>) kind[0]).getSimpleName();
            // All three kinds use the same layout; the views are kept for the share checks that
            // run once every widget is placed.
            View view = views[i] = addWidget(kind[0], R.layout.widget_one_blabla);
            settle();
            String[] row = new String[2];
            // Reads the expected row straight from the app's database file, read-only; the widget
            // is expected to show the English text and source columns.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("nmv_data_1.0.3.sql").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT text_en, source_en FROM " + kind[1] + " WHERE id = ?", new String[]{String.valueOf(kind[2])})) {
                // Fails the test when the day's id has no row.
                assertTrue(c.moveToFirst());
                row[0] = c.getString(0);
                row[1] = c.getString(1);
            }
            String content = text(view, R.id.contentTxt);
            // The widget text must be the row's text followed by its source, ignoring whitespace
            // at both ends.
            assertTrue(name + ": " + content, content.startsWith(row[0].trim()) && content.trim().endsWith(row[1].trim()));
            assertEquals(app.getString((Integer) kind[3]), text(view, R.id.titleTxt));
        }
        // With all three placed, each shares its own text.
        for (View view : views) {
            // The tap starts a chooser whose EXTRA_INTENT carries the actual send intent.
            view.findViewById(R.id.shareImg).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Comparing each view's own content shows that a share tap on one kind does not send
            // another kind's text.
            assertEquals(text(view, R.id.contentTxt), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        }
        // Placing the only widget of a kind and removing it again leaves no update alarm behind.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (Object[] kind : kinds) {
            // The broadcasts go straight to a fresh provider instance, built through its public
            // no-argument constructor, not through the host.
            AppWidgetProvider provider = (AppWidgetProvider) ((Class<?>) kind[0]).newInstance();
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            // The check covers every scheduled alarm in the app, so none may remain, including any
            // armed while the widgets above were placed.
            assertTrue(((Class<?>) kind[0]).getSimpleName(), alarms.getScheduledAlarms().isEmpty());
        }
    }

    @Test
    public void staleDaysShowTheErrorTextAndAreFetchedAgain() throws Exception {
        DBHelper db = DBHelper.with(app);
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        // Index of today's Day; the stored days are cut to start here.
        int d = 0;
        while (!screen.getListDays().get(d).getChristianEraDateShort().equals(today)) d++;
        Object[][] kinds = {
                {WidgetPrayerCounter.class, R.layout.widget_prayer_counter},
                {WidgetPrayerCounterSeconds.class, R.layout.widget_prayer_counter_seconds},
                {WidgetPrayerNoCounter.class, R.layout.widget_prayer_no_counter},
                {WidgetPrayerMedium.class, R.layout.widget_prayer_medium},
                {WidgetPrayerSmall.class, R.layout.widget_prayer_small},
                {WidgetOneVerse.class, R.layout.widget_one_blabla},
                {WidgetOneHadith.class, R.layout.widget_one_blabla},
                {WidgetOnePray.class, R.layout.widget_one_blabla},
        };
        for (Object[] kind : kinds) {
            String name = ((Class<?>) kind[0]).getSimpleName();
            // The stored days end tomorrow: two days or less ahead.
            db.updateDays(screen.getObjId(), new ArrayList<>(screen.getListDays().subList(d, d + 2)));
            View view = addWidget(kind[0], (Integer) kind[1]);
            // A single service start without settle reads the error view before the fetch
            // completes, while it still shows the updating text.
            runService();
            assertEquals(name, View.VISIBLE, view.findViewById(R.id.errorLayout).getVisibility());
            // For the medium layout only errorLayout's visibility is checked, not its text.
            if (kind[0] != WidgetPrayerMedium.class) {
                assertEquals(name, app.getString(R.string.toast_updating_data), text(view, R.id.errorTxt));
            }
            settle();
            // More than two stored days proves that the fetch wrote new days.
            assertTrue(name, db.getListDays(screen.getObjId()).size() > 2);
            assertEquals(name, View.VISIBLE, view.findViewById(R.id.wholeLayout).getVisibility());
            assertEquals(name, View.GONE, view.findViewById(R.id.errorLayout).getVisibility());
        }
    }

    @Test
    public void aFailedFetchShowsTheErrorText() throws Exception {
        // Stale days of a place that the service does not know: fetching them again fails.
        DBHelper db = DBHelper.with(app);
        // Clears all saved data, so the screen inserted below is the only one stored.
        db.deleteAll();
        screen.setObjId(999999);
        // Keeping just the first two saved days makes them stale under the two-days rule and
        // forces a fetch.
        screen.setListDays(new ArrayList<>(screen.getListDays().subList(0, 2)));
        db.insertScreen(screen);
        Object[][] kinds = {
                {WidgetPrayerCounter.class, R.layout.widget_prayer_counter},
                {WidgetPrayerCounterSeconds.class, R.layout.widget_prayer_counter_seconds},
                {WidgetPrayerNoCounter.class, R.layout.widget_prayer_no_counter},
                {WidgetOneVerse.class, R.layout.widget_one_blabla},
                {WidgetOneHadith.class, R.layout.widget_one_blabla},
                {WidgetOnePray.class, R.layout.widget_one_blabla},
        };
        for (Object[] kind : kinds) {
            // The fetch for the unknown id fails, and after settle the widget must show the
            // processing-error string instead of the updating text.
            View view = addWidget(kind[0], (Integer) kind[1]);
            settle();
            assertEquals(((Class<?>) kind[0]).getSimpleName(), app.getString(R.string.toast_error_when_process), text(view, R.id.errorTxt));
        }
    }
}
