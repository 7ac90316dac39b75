/*
 * Robolectric tests that drive the app's first run (splash, language choice, wizard, location
 * search, main screen) and later launches, where the splash judges whether stored prayer times are
 * stale. Each test builds one activity directly, then follows the app's own navigation through
 * next(). next() waits with settle() for background work, takes the intent the app started and
 * builds that activity from it. laterLaunch writes preferences and a stored Kadıköy screen (object
 * id 5343) so the splash sees a returning user, and online switches the shadow connectivity. All
 * assertions on English labels depend on the default locale being restored after each test.
 */
package tr.gov.elbedor.namazvakti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.data.ServiceGenerator;
import tr.gov.elbedor.namazvakti.data.model.ImageRequestModel;
import tr.gov.elbedor.namazvakti.data.service.ImageServices;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.language.LanguageActivity;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.wizard.WizardActivity;

/** Issue 7: the first run from SplashActivity to Home, and later launches. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * JUnit makes a new instance for each test, so this holds the locale that was in effect before
     * the test ran.
     */
    private final Locale device = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The result is cast to Application and used as the context for preferences, the database
        // and the Robolectric shadows.
        app = (Application) AppHost.prepare();
    }

    @After
    public void tearDown() {
        // Without this the Turkish default from the first test would carry over, and assertions on
        // English labels such as "Start" and "Try Again" would fail.
        Locale.setDefault(device);
    }

    // Job 1
    @Test
    public void freshInstallTakesTheTurkishDeviceLanguageAndOpensTheLanguageChoice() throws Exception {
        // On a fresh install the app is expected to take its language from the device's default
        // locale.
        Locale.setDefault(new Locale("tr", "TR"));
        // setup() runs create, start and resume; the splash then starts the next screen, which
        // next() picks up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("tr", PrefManager.getAppLocale(app));
        LanguageActivity language = next(LanguageActivity.class);
        assertEquals("Uygulama Dili", language.getSupportActionBar().getTitle());
    }

    // Job 2
    @Test
    public void choosingTurkishRestartsTheAppInTurkish() throws Exception {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        View list = language.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits until a row showing "Türkçe" exists
        // before clicking its parent row view.
        settle(() -> find(list, "Türkçe") != null);
        ((View) find(list, "Türkçe").getParent()).performClick();
        // Choosing a language restarts at the splash; the splash built from that intent must then
        // open the wizard.
        next(SplashActivity.class);
        WizardActivity wizard = next(WizardActivity.class);
        assertEquals("tr", PrefManager.getAppLocale(app));
        // The wizard's button text proves that resources now resolve in Turkish.
        assertEquals("İleri", text(wizard, R.id.next));
    }

    // Job 3
    @Test
    public void wizardsFivePagesLeadToAddingALocation() throws Exception {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        Button next = wizard.findViewById(R.id.next);
        ViewPager pager = wizard.findViewById(R.id.wizard_view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Four clicks move the pager from the first page to the fifth, the last one.
        for (int page = 1; page < 5; page++) {
            next.performClick();
        }
        // The label is waited for because it changes only after paging settles; the test runs in
        // the restored English locale.
        settle(() -> "Start".contentEquals(next.getText()));
        assertEquals("Start", next.getText().toString());
        next.performClick();
        // The flag tells the location screen that it was opened from the wizard; the next test
        // passes it the same way.
        assertTrue(next(AddLocationActivity.class).getIntent().hasExtra("fromWizard"));
    }

    // Job 4, with the search box at each level: a tapped filtered row is the one chosen, also
    // after going back, and an empty search shows all.
    @Test
    public void addingALocationThroughTheSearchSavesTheTappedCountyAndOpensHome() throws Exception {
        Intent start = new Intent(app, AddLocationActivity.class).putExtra("fromWizard", true);
        AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, start).setup().get();
        // "TÜRKİYE" appears twice, first and last, so the filtered list below holds two rows with
        // the same text.
        expectRows(add, "TÜRKİYE", "ALMANYA", "AZERBAYCAN", "SUUDİ ARABİSTAN", "TÜRKİYE");
        search(add, "tür");
        expectRows(add, "TÜRKİYE", "TÜRKİYE");
        // Unfiltered position 1 is ALMANYA, so Turkish cities appearing proves the tap maps the
        // filtered row, not the unfiltered position.
        tap(add, 1);
        expectRows(add, "İSTANBUL", "ANKARA", "İZMİR", "ADANA", "ANTALYA", "BURSA", "KONYA");
        search(add, "izm");
        expectRows(add, "İZMİR");
        // Unfiltered position 0 is İSTANBUL; getting İzmir's counties shows the filtered row was
        // used.
        tap(add, 0);
        expectRows(add, "BORNOVA", "ÇEŞME", "İZMİR");
        add.onBackPressed();
        // After going back the full city list returns with no filter left over.
        expectRows(add, "İSTANBUL", "ANKARA", "İZMİR", "ADANA", "ANTALYA", "BURSA", "KONYA");
        // Position 0 now means İSTANBUL, so a stale filter mapping would show İzmir's counties
        // instead.
        tap(add, 0);
        expectRows(add, "FATİH", "KADIKÖY", "ÜSKÜDAR", "İSTANBUL");
        search(add, "kad");
        expectRows(add, "KADIKÖY");
        // An empty query must show every row again, not an empty list.
        search(add, "");
        expectRows(add, "FATİH", "KADIKÖY", "ÜSKÜDAR", "İSTANBUL");
        search(add, "kad");
        expectRows(add, "KADIKÖY");
        // KADIKÖY is at position 1 unfiltered; tapping filtered position 0 must still save it,
        // checked below through its id 5343.
        tap(add, 0);

        MainActivity main = next(MainActivity.class);
        Screen saved = DBHelper.with(app).getScreens().get(0);
        assertEquals(5343, saved.getObjId());
        // At least thirty days of prayer times must be stored with the new location.
        assertTrue(saved.getListDays().size() >= 30);
        // The main screen's title text is searched through the whole view tree because its owning
        // view is not fixed here.
        settle(() -> find(main.getWindow().getDecorView(), "İSTANBUL - KADIKÖY") != null);
        assertTrue(find(main.getWindow().getDecorView(), "İSTANBUL - KADIKÖY") != null);
    }

    // Job 5: stale data offline shows the retry; "try again" updates once the connection is back.
    @Test
    public void staleDataOfflineOffersTryAgainWhichUpdatesOnceOnline() throws Exception {
        // Days ending ten days from now fall inside the 15-day rule, so the splash treats the data
        // as stale.
        laterLaunch(10);
        online(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The retry button only becomes visible once the splash has decided an update is needed.
        Button retry = splash.findViewById(R.id.con);
        settle(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.toast_force_update), text(splash, R.id.updateContent));
        assertEquals("Try Again", retry.getText().toString());
        retry.performClick();
        // With no network the retry only shows the "open connection" toast and stays on the
        // splash.
        assertEquals(app.getString(R.string.open_conn), ShadowToast.getTextOfLatestToast());

        online(true);
        retry.performClick();
        next(MainActivity.class);
        // The successful update must store more days than the thirty-day minimum checked in the
        // add-location test.
        assertTrue(DBHelper.with(app).getScreens().get(0).getListDays().size() > 30);
    }

    // The 15-day rule: data that ends 16 days from now (15 whole days) is stale, 17 is fresh.
    @Test
    public void dataEndingInFifteenWholeDaysIsStaleAndLaterDataOpensMain() throws Exception {
        // Going offline first keeps the stale path from updating, so the retry stays on screen for
        // the check.
        online(false);
        // Today plus 16 leaves 15 whole days, which counts as stale.
        laterLaunch(16);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(() -> splash.findViewById(R.id.con).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.toast_force_update), text(splash, R.id.updateContent));

        DBHelper.with(app).deleteAll();
        // Today plus 17 leaves 16 whole days, which counts as fresh.
        laterLaunch(17);
        // Storing the theme pictures for 5343 leaves the splash nothing to fetch; connectivity
        // still reports no network from the start of the test, so Main opening shows fresh data
        // with pictures needs no connection.
        PrefManager.saveImagePath(app, 5343, ServiceGenerator.with(app).createService(ImageServices.class)
                .getImages(new ImageRequestModel(null, 5343)).execute().body()); // theme pictures stored
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
    }

    // Fresh data for a location without theme pictures: they are fetched, then Main opens.
    @Test
    public void freshDataWithoutPicturesFetchesThemThenOpensMain() throws Exception {
        // Thirty days ahead is fresh, but no pictures are stored, so the splash must fetch them
        // before opening Main.
        laterLaunch(30);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        assertTrue(PrefManager.getImagePath(app, 5343) != null);
    }

    // An update that fails (the service no longer knows the county) ends the dialog with the error.
    @Test
    public void staleDataWhoseUpdateFailsEndsTheDialogWithTheError() throws Exception {
        // Stale data forces an update request at launch.
        laterLaunch(10);
        Screen gone = DBHelper.with(app).getScreens().get(0);
        DBHelper.with(app).deleteAll();
        // The same screen is stored again under id 99999, so the update request names a county the
        // service rejects.
        gone.setObjId(99999);
        DBHelper.with(app).insertScreen(gone);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.toast_error_when_process), ShadowToast.getTextOfLatestToast());
        // The splash's shared progress dialog must be dismissed once the error toast appears.
        assertTrue(!SplashActivity.progressDialog.isShowing());
    }

    /** A later launch: language and wizard done, Kadıköy stored with days up to today + last. */
    private void laterLaunch(int last) {
        // Both flags mark the language and wizard screens as done, so the splash goes straight to
        // its data check.
        PrefManager.setLanguagesShown(app, true);
        PrefManager.setWizardShown(app, true);
        Screen screen = new Screen();
        screen.setObjId(5343);
        screen.setCountyInfo(ServiceHelper.getCountyInfo(5343));
        ArrayList<Day> days = new ArrayList<>();
        for (Day day : ServiceHelper.getNamazTimesByMonthly(5343)) {
            // The check looks at the day added last, not the current one, so the day dated today +
            // last is kept and every later day is skipped. With last = 16 the list ends on the
            // date 16 days ahead; if no day has that date, all are kept.
            if (days.isEmpty() || !days.get(days.size() - 1).getChristianEraDateShort().equals(daysFromNow(last))) {
                days.add(day);
            }
        }
        screen.setListDays(days);
        DBHelper.with(app).insertScreen(screen);
    }

    private static String daysFromNow(int days) {
        // The long literal keeps days × 86 400 000 ms from overflowing int; for 16 days that is 1
        // 382 400 000 ms. The dd.MM.yyyy pattern matches the short dates it is compared with.
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private void online(boolean connected) {
        // Connected gives an active Wi-Fi network in the CONNECTED state; disconnected clears the
        // active network to null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /** The next activity that the app starts, started as Android would. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // peek does not consume the intent, so the wait loop can check it repeatedly;
        // getNextStartedActivity then removes it, and the following call sees the next start.
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent, so extras such as "fromWizard" arrive
        // exactly as sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void search(Activity activity, String query) throws InterruptedException {
        // The search box is hidden until its button is pressed; it is opened only when not shown,
        // so a later search reuses the open box.
        if (!activity.findViewById(R.id.search_view).isShown()) {
            activity.findViewById(R.id.search_button).performClick();
        }
        ((EditText) ((ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0)).setText(query);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only laid-out child views are read, so rows scrolled out of view are not listed; each row is
     * expected to be a TextView.
     */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.locationadd_listview_location);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void expectRows(Activity activity, String... expected) throws InterruptedException {
        // The wait lets filtering and loading finish; the repeated assertion then fails with both
        // lists shown if the wait timed out.
        settle(() -> rows(activity).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), rows(activity));
    }

    private static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.locationadd_listview_location);
        // The child index is used as the adapter position and as the id, which matches only while
        // the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Depth-first search returns the first TextView, including Buttons, whose text equals the
     * given string exactly, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper and its clock until done (at most 60 s) while background work goes on. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, running any due tasks, then
        // sleeps 30 ms of real time for background threads; the loop ends when done holds or 60 s
        // have passed.
        for (long end = System.nanoTime() + 60_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        // One more idle runs the posts queued by the last change; on a timeout the caller's
        // assertion reports the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
