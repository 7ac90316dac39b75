/*
 * Drives the location editor and the Drive backup through Robolectric as a user would. Locations
 * are added by tapping list rows in AddLocationActivity, screens are switched through the drawer,
 * and row drags, clicks and dialog buttons stand in for the user's hands. The results are read
 * back from the database through DBHelper, from the shadow alarm manager, from the ViewPager page
 * titles and from the backup file under the app's files directory. Each UI step is followed by
 * settle() or waitFor so that the main looper and background threads catch up before anything is
 * checked.
 */
package tr.gov.elbedor.namazvakti.editlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.helper.GoogleAddressService;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.settings.SettingsFragment;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

/** Jobs 14 (edit locations) and 25 (Drive backup), run as the user does. */
@RunWith(RobolectricTestRunner.class)
public class EditLocationJobsTest {

    /**
     * Application from AppHost.prepare(), used as the context for every system service, preference
     * and activity intent below.
     */
    private Application app;
    /**
     * Database handle bound to app; stored(), ids() and the day checks read the saved screens
     * through it.
     */
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        app = (Application) AppHost.prepare();
        db = DBHelper.with(app);
        // Set before any activity is built, so each activity started in a test already sees the
        // languages-shown preference as true.
        PrefManager.setLanguagesShown(app, true);
    }

    /**
     * The condition is never true, so this always runs all 30 rounds: 3 s of looper time and at
     * least 1.2 s of real sleep.
     */
    private static void settle() throws InterruptedException {
        waitFor(() -> false, 30);
    }

    /** Runs the main looper with the clock while background work goes on, until done. */
    private static void waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        // Stops as soon as done reports true, otherwise after steps rounds; it never fails by
        // itself, so the caller's next assertion is what catches a condition that never came.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            // Each round moves the looper clock 100 ms, running whatever fell due, then sleeps 40
            // ms of real time for the app's threads outside the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** Adds a county of İstanbul on AddLocationActivity, opened from the wizard or from Home. */
    private void addLocation(String county, String from) throws Exception {
        // from names the extra that says where the screen was opened, such as fromWizard or
        // fromHome; its value is always true here.
        Intent intent = new Intent(app, AddLocationActivity.class).putExtra(from, true);
        Activity add = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
        // Country, city and county are tapped in that order; each tap is retried for up to 300
        // rounds, because a list shows its rows only once its data has arrived.
        for (String row : new String[]{"TÜRKİYE", "İSTANBUL", county}) {
            waitFor(() -> tapRow(add.getWindow().getDecorView(), row), 300);
        }
        // The activity finishes itself after the county is chosen, and settle then leaves time for
        // the saving work to end.
        waitFor(add::isFinishing, 300);
        settle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text; on a match it
     * climbs the parents to the first AdapterView and clicks that item, returning the click's
     * result.
     */
    private static boolean tapRow(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // child climbs from the matching view; the ancestor sitting directly under the
            // AdapterView is the row whose position is looked up.
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    // The position also serves as the id argument of performItemClick.
                    return list.performItemClick(child, position, position);
                }
            }
        }
        // A matching TextView with no AdapterView above it falls through to here, and like any
        // leaf view it returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Fires the drawer menu item by id as a tap would, then settles so the new fragment's views
     * exist before the caller looks them up.
     */
    private static void drawer(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** The stored locations in their order, "*" marking the GPS page. */
    private String stored() {
        StringBuilder names = new StringBuilder();
        // Names are joined in db.getScreens() order: a GPS Çankaya followed by Üsküdar gives
        // "*ÇANKAYA ÜSKÜDAR", and trim drops the trailing space.
        for (Screen s : db.getScreens()) names.append(s.isFromGps() ? "*" : "").append(s.getCountyInfo().getCountyName()).append(' ');
        return names.toString().trim();
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        // Object ids joined with ';' in stored order, with no trailing separator; the backup file
        // is compared with this string and updateScreensFromDrive is fed the same form.
        for (Screen s : db.getScreens()) ids.append(ids.length() > 0 ? ";" : "").append(s.getObjId());
        return ids.toString();
    }

    private Set<String> alarmTexts() {
        // A TreeSet sorts the messages and drops duplicates, so its toString gives a stable form
        // to compare; alarms whose intent has no message extra are left out.
        Set<String> texts = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            String message = shadowOf(alarm.operation).getSavedIntent().getStringExtra("message");
            if (message != null) texts.add(message);
        }
        return texts;
    }

    private static void touch(View list, int action, View row, View at) {
        // x is the row's left edge plus the drag handle's left plus 20 px, so the press lands
        // inside the handle; y is the vertical middle of at, so the finger can sit over another
        // row.
        float x = row.getLeft() + row.findViewById(R.id.dragImg).getLeft() + 20;
        float y = (at.getTop() + at.getBottom()) / 2f;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A GPS-provider location at these coordinates; after GoogleAddressService.addScreen it yields
     * the page whose text is checked as ANKARA - ÇANKAYA.
     */
    private static Location cankaya() {
        Location cankaya = new Location(LocationManager.GPS_PROVIDER);
        cankaya.setLatitude(39.9179);
        cankaya.setLongitude(32.8627);
        return cankaya;
    }

    /**
     * Moves the Home pager to page and returns the action bar title once settled; the title
     * follows the page shown, so page 0 is the GPS page in the first test.
     */
    private static String pageTitle(MainActivity main, int page) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
        settle();
        return main.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void editLocationsReordersDeletesAndSwitchesTheGpsPage() throws Exception {
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the midday reminder on, alarmTexts shows one Dhuhr message, named for the first
        // user location in stored order, as the two checks below show.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(PrefManager.ONTIME_MIDDAY, true).commit();
        // Fatih is saved first and Üsküdar second, so before the drag the rows read FATİH, then
        // ÜSKÜDAR.
        addLocation("FATİH", "fromWizard");
        addLocation("ÜSKÜDAR", "fromHome");
        // The GPS page that Home found here earlier (job 13).
        new GoogleAddressService(app).addScreen(cankaya());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        drawer(main, R.id.nav_location);
        assertEquals("ANKARA - ÇANKAYA", ((TextView) main.findViewById(R.id.gpsText)).getText().toString());
        ListView list = main.findViewById(R.id.locationedit_listview_location);
        // The GPS page appears in gpsText and not as a row, so only the two added locations are
        // rows.
        assertEquals(2, list.getChildCount());
        // The first row's handle is dragged onto the second row.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // Down on the first row's handle, a move to the second row's middle, and up there: the
        // rows swap, giving the stored order checked below.
        touch(list, MotionEvent.ACTION_DOWN, first, first);
        touch(list, MotionEvent.ACTION_MOVE, first, second);
        touch(list, MotionEvent.ACTION_UP, first, second);
        settle();
        assertEquals("*ÇANKAYA ÜSKÜDAR FATİH", stored());
        assertEquals("[It is Dhuhr time in ÜSKÜDAR.]", alarmTexts().toString());
        drawer(main, R.id.nav_namaz);
        // Page 0 is the GPS page, so the user's locations begin at page 1.
        assertEquals("İSTANBUL - ÜSKÜDAR", pageTitle(main, 1));
        assertEquals("İSTANBUL - FATİH", pageTitle(main, 2));

        drawer(main, R.id.nav_location);
        list = main.findViewById(R.id.locationedit_listview_location);
        // The id is read before the delete, so the check below can show that its day rows went
        // with it.
        int uskudar = ((Screen) list.getAdapter().getItem(0)).getObjId();
        // Ticking the row's box only marks it; the toolbar's remove item then deletes every marked
        // row.
        list.getChildAt(0).findViewById(R.id.checkbox_list_locationedit_delete).performClick();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_remove, 0);
        settle();
        assertEquals("*ÇANKAYA FATİH", stored());
        assertTrue(db.getListDays(uskudar).isEmpty());
        assertEquals("[It is Dhuhr time in FATİH.]", alarmTexts().toString());

        ((CompoundButton) main.findViewById(R.id.gpsSwitch)).performClick();
        // Turning the switch off takes effect on the way back to Home: the preference is cleared,
        // the GPS screen is dropped from the store and the pager shrinks to one page.
        drawer(main, R.id.nav_namaz);
        assertFalse(PrefManager.getLocationFinding(app));
        assertEquals("FATİH", stored());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        drawer(main, R.id.nav_location);
        ((CompoundButton) main.findViewById(R.id.gpsSwitch)).performClick();
        // Turned on again, the switch shows the searching text at once; here only that text and
        // the preference are checked, not a new GPS page.
        assertEquals("Finding your location…", ((TextView) main.findViewById(R.id.gpsText)).getText().toString());
        drawer(main, R.id.nav_namaz);
        assertTrue(PrefManager.getLocationFinding(app));
    }

    @Test
    public void driveSwitchWritesTheLocationsAndALaterLaunchRestoresThem() throws Exception {
        addLocation("FATİH", "fromWizard");
        addLocation("ÜSKÜDAR", "fromHome");
        // Taken before the backup: this is exactly what the file must hold once the switch is on.
        String both = ids();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        drawer(main, R.id.nav_settings);
        // Turning the Drive switch on opens a confirm dialog; its positive button writes the
        // locations out.
        main.findViewById(R.id.driveSwitch).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The app folder is kept as a local directory under the files dir, so the test reads the
        // written file straight from disk.
        File file = new File(app.getFilesDir(), "drive-appfolder/NamazVaktiV3.txt");
        assertEquals(both, new String(Files.readAllBytes(file.toPath())));
        assertTrue(PrefManager.getDriveAutomatic(app));
        // Turned off and on again: the first connection is let go, and the list is written again.
        GoogleApiClient first = ((SettingsFragment) main.getFragmentManager().findFragmentById(R.id.frame_content)).getGoogleApiClient();
        // The first click turns the switch off and is confirmed; the second turns it on again and
        // opens a new dialog.
        main.findViewById(R.id.driveSwitch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        main.findViewById(R.id.driveSwitch).performClick();
        settle();
        // By this point the client held before the switch was turned off is disconnected.
        assertFalse(first.isConnected());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Answering no to the re-enable dialog still leaves the automatic backup preference on.
        assertTrue(PrefManager.getDriveAutomatic(app));

        drawer(main, R.id.nav_location);
        ListView list = main.findViewById(R.id.locationedit_listview_location);
        // The first row is Fatih, the location added first; deleting it rewrites the file with the
        // ids that remain.
        list.getChildAt(0).findViewById(R.id.checkbox_list_locationedit_delete).performClick();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_remove, 0);
        settle();
        assertEquals(ids(), new String(Files.readAllBytes(file.toPath())));
        assertEquals("ÜSKÜDAR", stored());

        // The locations are lost on the device; the settings and the Drive folder are kept.
        db.deleteAll();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // With the earlier started activities drained by the loop above, the next started activity
        // read from the splash is the one it launched itself: MainActivity, with Üsküdar restored
        // from the file.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing, 300);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ÜSKÜDAR", stored());
        // dd.MM.yyyy is the form the comparison expects from getChristianEraDateShort, so a
        // restored day matching today shows the times were fetched again.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertTrue(db.getScreens().get(0).getListDays().stream().anyMatch(day -> today.equals(day.getChristianEraDateShort())));
    }

    @Test
    public void restoreFromDriveKeepsTheGpsPageFirstAndTheFilesOrder() throws Exception {
        addLocation("FATİH", "fromWizard");
        addLocation("ÜSKÜDAR", "fromHome");
        // saved[0] is Fatih's id and saved[1] Üsküdar's, the order they were added.
        String[] saved = ids().split(";");
        new GoogleAddressService(app).addScreen(cankaya());
        // The string lists Üsküdar before Fatih: the restore orders the user's locations that way
        // and keeps the GPS page ahead of them.
        DataHelper.updateScreensFromDrive(app, saved[1] + ";" + saved[0]);
        assertEquals("*ÇANKAYA ÜSKÜDAR FATİH", stored());
    }
}
