package tr.gov.elbedor.namazvakti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.about.AboutFragment;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.apps.AppsFragment;
import tr.gov.elbedor.namazvakti.compass.CompassFragment;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.editlocation.EditLocationFragment;
import tr.gov.elbedor.namazvakti.greetingcard.GreetingCardFragment;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.interfaces.EditPositionActivity;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.mosque.FindMosqueFragment;
import tr.gov.elbedor.namazvakti.praylisten.PrayListenFragment;
import tr.gov.elbedor.namazvakti.praytime.PrayTimesFragment;
import tr.gov.elbedor.namazvakti.religiousdays.ReligiousDaysFragment;
import tr.gov.elbedor.namazvakti.reminder.ReminderSettingsFragment;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.settings.SettingsFragment;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.timetable.TimeTableFragment;

/** Jobs 6 to 13 (shared/jobs.md): MainActivity's drawer and Home, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final int KADIKOY = 5343, FATIH = 5342, ANKARA = 5061;
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        app = (Application) AppHost.prepare();
        // Each test is a new process: the database helper of the last one is gone.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // On a device Retrofit hands its callbacks to the main thread; it does so when it sees Android.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The device's geocoder (android.location.Geocoder), which has no data under the host. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        @org.robolectric.annotation.Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.ROOT);
            address.setLatitude(40.9903);
            address.setLongitude(29.0290);
            return "KADIKÖY".equals(name) ? Arrays.asList(address) : new ArrayList<>();
        }
    }

    // Job 6
    @Test
    public void drawerOpensEveryScreenAndFeedbackSendsMail() {
        save(KADIKOY, 0);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity main = start(new Intent(app, MainActivity.class));
        NavigationView nav = main.findViewById(R.id.nav_view);
        Object[][] screens = {{R.id.nav_monthly_times, PrayTimesFragment.class}, {R.id.nav_timetable, TimeTableFragment.class},
                {R.id.nav_location, EditLocationFragment.class}, {R.id.nav_reminder, ReminderSettingsFragment.class},
                {R.id.nav_compass, CompassFragment.class}, {R.id.nav_find_mosque, FindMosqueFragment.class},
                {R.id.nav_religious_days, ReligiousDaysFragment.class}, {R.id.nav_listen, PrayListenFragment.class},
                {R.id.nav_card, GreetingCardFragment.class}, {R.id.nav_apps, AppsFragment.class},
                {R.id.nav_settings, SettingsFragment.class}, {R.id.nav_about, AboutFragment.class},
                {R.id.nav_namaz, HomeFragment.class}};
        for (Object[] screen : screens) {
            nav.getMenu().performIdentifierAction((Integer) screen[0], 0);
            waitFor(() -> shown(main) != null && screen[1].equals(shown(main).getClass()) && shown(main).getView() != null);
        }
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version"));
    }

    // Job 7
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagePerLocationWithCountdownTodaysTimesAndBackground() throws Exception {
        Screen kadikoy = save(KADIKOY, 0);
        save(ANKARA, 1);
        // The first location comes from the wizard, which fetches its images.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("isFromWizard", true).putExtra("screen", kadikoy));
        HomeFragment home = home(main);
        assertEquals("İSTANBUL - KADIKÖY", main.getSupportActionBar().getTitle().toString());
        ImageResponseModel images = PrefManager.getImagePath(app, KADIKOY);
        Bitmap mosque = BitmapFactory.decodeStream(new URL(images.mosque.path).openStream());
        Bitmap theme = BitmapFactory.decodeResource(app.getResources(), R.drawable.cami_1);
        for (int p = 0; p < 2; p++) {
            ScreenFragment page = page(home, p);
            int index = DateHelper.findItemPosition(days(page), new Date());
            Day today = days(page).get(index);
            TableRow row = card(page, 7).findViewById(R.id.dayOneRow);
            for (int i = 0; i < 6; i++) {
                assertEquals(today.getTimes().get(i).substring(0, 5), ((TextView) row.getChildAt(i + 1)).getText().toString());
            }
            // The countdown runs to the next of today's times, after the last to tomorrow's first.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
            long now = System.currentTimeMillis(), next = Long.MAX_VALUE;
            for (String time : today.getTimes()) {
                long at = format.parse(time + "," + today.getChristianEraDateShort()).getTime();
                if (at > now) next = Math.min(next, at);
            }
            if (next == Long.MAX_VALUE) {
                Day tomorrow = days(page).get(index + 1);
                next = format.parse(tomorrow.getFasting() + "," + tomorrow.getChristianEraDateShort()).getTime();
            }
            String[] countdown = page.countDownTxt.getText().toString().split(":");
            long shown = Long.parseLong(countdown[0]) * 3600 + Long.parseLong(countdown[1]) * 60 + Long.parseLong(countdown[2]);
            assertEquals((next - now) / 1000, shown, 60);
            // The background: the image service's picture of the place with its name, else the theme's.
            waitFor(() -> pixel(page.imageViewBackground) != 0);
            assertSameColour((p == 0 ? mosque : theme).getPixel(0, 0), pixel(page.imageViewBackground));
            TextView place = card(page, 10).findViewById(R.id.mosqueTxt);
            assertEquals(p == 0 ? images.mosque.placeNameEN : "", place.isShown() ? place.getText().toString() : "");
        }
    }

    // Job 8
    @Test
    public void verseHadithInvocationCardsShareAndRemindDaily() {
        save(KADIKOY, 0);
        MainActivity main = start(new Intent(app, MainActivity.class));
        ScreenFragment page = page(home(main), 0);
        int[][] cards = {{0, R.id.verseTxt, R.id.verseShare, R.id.verseAlarm}, {1, R.id.hadithTxt, R.id.hadithShare, R.id.hadithAlarm},
                {2, R.id.invocationTxt, R.id.invocationShare, R.id.invocationAlarm}};
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int[] c : cards) {
            View card = card(page, c[0]);
            String text = ((TextView) card.findViewById(c[1])).getText().toString();
            assertTrue(text, text.length() > 20 && !text.equals(app.getString(R.string.error)));
            card.findViewById(c[2]).performClick();
            Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

            card.findViewById(c[3]).performClick();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            try {
                alarm.operation.send();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            idle();
            String posted = shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString();
            assertEquals(text.replaceAll("\\s+", " "), posted.replaceAll("\\s+", " "));
            notifications.cancelAll();

            card.findViewById(c[3]).performClick();
            assertNull(shadowOf(alarms).getNextScheduledAlarm());
        }
    }

    // Job 9
    @Test
    public void sunMoonMeccaTimeQiblaDistanceAndSevenDays() {
        Screen kadikoy = save(KADIKOY, 0);
        MainActivity main = start(new Intent(app, MainActivity.class));
        ScreenFragment page = page(home(main), 0);
        int index = DateHelper.findItemPosition(kadikoy.getListDays(), new Date());
        Day today = kadikoy.getListDays().get(index);
        View sun = card(page, 4);
        assertEquals(today.getSunrise().substring(0, 5), text(sun, R.id.sunriseTxt));
        assertEquals(today.getSunset().substring(0, 5), text(sun, R.id.sunsetTxt));
        assertEquals(today.getTimeOfMecca().substring(0, 5), text(sun, R.id.meccaTimeTxt));
        View mecca = card(page, 5);
        assertEquals(today.getTimeOfMecca().substring(0, 5), text(mecca, R.id.meccaTimeTitleTxt));
        assertEquals(kadikoy.getCountyInfo().getGeoCompassDegree() + "°", text(mecca, R.id.meccaDegreeTxt));
        assertEquals(kadikoy.getCountyInfo().getDistance() + " KM", text(card(page, 6), R.id.meccaDistanceTxt));
        View table = card(page, 7);
        int[] rows = {R.id.dayOneRow, R.id.dayTwoRow, R.id.dayThreeRow, R.id.dayFourRow, R.id.dayFiveRow, R.id.daySixRow, R.id.daySevenRow};
        for (int r = 0; r < 7; r++) {
            TableRow row = table.findViewById(rows[r]);
            assertEquals(kadikoy.getListDays().get(index + r).getIsha().substring(0, 5), ((TextView) row.getChildAt(6)).getText().toString());
        }
    }

    // Job 10
    @Test
    @Config(qualifiers = "h800dp")
    public void cardOrderByDragAndEditScreenKeptPerLocation() {
        save(KADIKOY, 0);
        save(ANKARA, 1);
        MainActivity main = start(new Intent(app, MainActivity.class));
        HomeFragment home = home(main);
        ScreenFragment page = page(home, 0);
        View verse = card(page, 0);
        drag(page.recyclerView, card(page, 1).findViewById(R.id.hadithDragHandler), verse.getTop() + 10);
        assertEquals(Arrays.asList(9, 7, 1, 0, 2, 4, 5, 6, 10), order(page));

        card(page, 10).findViewById(R.id.editTxt).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        EditPositionActivity editor = Robolectric.buildActivity(EditPositionActivity.class, edit).setup().get();
        RecyclerView added = editor.findViewById(R.id.recyclerView1), removed = editor.findViewById(R.id.recyclerView2);
        // Remove the verse and the sun and moon, add the verse back, drag the distance to the top.
        added.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteBtn).performClick();
        idle();
        added.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.deleteBtn).performClick();
        idle();
        removed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addBtn).performClick();
        idle();
        View distance = added.findViewHolderForAdapterPosition(3).itemView;
        drag(added, distance, added.findViewHolderForAdapterPosition(0).itemView.getTop() + 5);
        editor.finish();
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList(9, 7, 6, 2, 5, 1, 0, 10), order(page));
        assertEquals(Arrays.asList(9, 7, 0, 1, 2, 4, 5, 6, 10), order(page(home, 1)));
    }

    // Job 11
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void meccaMapDrawsTheLineAndMarkersAndFitsTheCamera() {
        save(KADIKOY, 0);
        MainActivity main = start(new Intent(app, MainActivity.class));
        card(page(home(main), 0), 6).findViewById(R.id.showMapTxt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MeccaMapActivity map = Robolectric.buildActivity(MeccaMapActivity.class, intent).setup().get();
        idle();
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.map)).getMap();
        assertEquals(1, googleMap.getPolylines().size());
        assertEquals(2, googleMap.getMarkers().size());
        LatLng start = new LatLng(40.9903, 29.0290), kaaba = new LatLng(21.422492, 39.826178);
        LatLngBounds bounds = googleMap.getCameraBounds();
        assertEquals(kaaba.latitude, bounds.southwest.latitude, 1e-9);
        assertEquals(start.latitude, bounds.northeast.latitude, 1e-9);
        assertEquals(start.longitude, bounds.southwest.longitude, 1e-9);
        assertEquals(kaaba.longitude, bounds.northeast.longitude, 1e-9);
    }

    // Job 12
    @Test
    public void addMenuAddsALocationPageUpToFive() {
        save(KADIKOY, 0);
        MainActivity main = start(new Intent(app, MainActivity.class));
        HomeFragment home = home(main);
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        AddLocationActivity adder = Robolectric.buildActivity(AddLocationActivity.class, add).setup().get();
        for (String place : new String[]{"TÜRKİYE", "ANKARA", "POLATLI"}) {
            waitFor(() -> row(adder, place) != null);
            android.widget.ListView list = adder.findViewById(R.id.locationadd_listview_location);
            View row = row(adder, place);
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        waitFor(adder::isFinishing);
        shadowOf(main).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        waitFor(() -> home.viewPager.getAdapter().getCount() == 2 && page(home, 1).getView() != null);
        assertEquals("POLATLI", page(home, 1).getArguments() == null ? null
                : ((Screen) page(home, 1).getArguments().getSerializable("screen")).getCountyInfo().getCountyName());
        save(FATIH, 2);
        save(ANKARA, 3);
        save(5062, 4);
        main = start(new Intent(app, MainActivity.class));
        home(main);
        shadowOf(main).clickMenuItem(R.id.menu_add);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_location_limit_warn), ShadowToast.getTextOfLatestToast());
    }

    // Job 13
    @Test
    public void gpsPageIsAddedFirstAndFollowsAMove() {
        save(FATIH, 0);
        save(ANKARA, 1);
        save(5062, 2);
        save(5063, 3);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location(40.9903, 29.0290));
        MainActivity main = start(new Intent(app, MainActivity.class));
        HomeFragment home = home(main);
        waitFor(() -> home.viewPager.getAdapter().getCount() == 5);
        assertEquals("KADIKÖY", name(home, 0));
        assertEquals("FATİH", name(home, 1));
        assertTrue(DBHelper.with(app).getScreens().get(0).isFromGps());
        // Four of the user's own and the GPS page: one more may still be added.
        shadowOf(main).clickMenuItem(R.id.menu_add);
        assertEquals(AddLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(manager).simulateLocation(location(41.0260, 29.0156));
        waitFor(() -> "ÜSKÜDAR".equals(name(home, 0)));
        assertEquals(5, home.viewPager.getAdapter().getCount());
        assertEquals("ÜSKÜDAR", DBHelper.with(app).getScreens().get(0).getCountyInfo().getCountyName());
    }

    // helpers

    private Screen save(int county, int order) {
        // As AddLocationActivity.addLocation saves a chosen county.
        Screen screen = new Screen();
        screen.setCountyInfo(ServiceHelper.getCountyInfo(county));
        screen.setObjId(county);
        screen.setListDays(ServiceHelper.getNamazTimesByMonthly(county));
        screen.setOrder(order);
        DBHelper.with(app).insertScreen(screen);
        return screen;
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> shown(main) instanceof HomeFragment && ((HomeFragment) shown(main)).viewPager.getAdapter() != null);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) shown(main);
    }

    private static ScreenFragment page(HomeFragment home, int position) {
        waitFor(() -> home.viewPager.getAdapter().getCount() > position);
        ScreenFragment page = (ScreenFragment) ((tr.gov.elbedor.namazvakti.home.adapter.ScreenPagerAdapter) home.viewPager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null && page.countDownTxt.getText().length() > 0);
        return page;
    }

    private static String name(HomeFragment home, int position) {
        ScreenFragment page = (ScreenFragment) ((tr.gov.elbedor.namazvakti.home.adapter.ScreenPagerAdapter) home.viewPager.getAdapter()).getItem(position);
        return ((Screen) page.getArguments().getSerializable("screen")).getCountyInfo().getCountyName();
    }

    private static ArrayList<Day> days(ScreenFragment page) {
        return ((Screen) page.getArguments().getSerializable("screen")).getListDays();
    }

    private static tr.gov.elbedor.namazvakti.home.adapter.ScreenAdapter adapter(ScreenFragment page) {
        return com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.findWrappedAdapter(
                page.recyclerView.getAdapter(), tr.gov.elbedor.namazvakti.home.adapter.ScreenAdapter.class);
    }

    private static List<Integer> order(ScreenFragment page) {
        List<Integer> ids = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = page.recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add((int) adapter.getItemId(i));
        return ids;
    }

    /** The page's card of that kind, scrolled into view. */
    private static View card(ScreenFragment page, int kind) {
        List<Integer> ids = order(page);
        page.recyclerView.scrollToPosition(ids.indexOf(kind));
        idle();
        return page.recyclerView.findViewHolderForItemId(kind).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, String text) {
        android.widget.ListView list = activity.findViewById(R.id.locationadd_listview_location);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child instanceof TextView ? (TextView) child : null;
            if (label == null && child instanceof android.view.ViewGroup) {
                label = findText((android.view.ViewGroup) child);
            }
            if (label != null && text.equals(label.getText().toString())) return child;
        }
        return null;
    }

    private static TextView findText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) return (TextView) group.getChildAt(i);
        }
        return null;
    }

    /** A long press on the view, a move of the finger to y in the list, and a release. */
    private static void drag(RecyclerView list, View view, float toY) {
        int[] at = new int[2], from = new int[2];
        list.getLocationInWindow(at);
        view.getLocationInWindow(from);
        float x = from[0] - at[0] + view.getWidth() / 2f, y = from[1] - at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        idle();
    }

    /** The colour at the middle of what the view shows. */
    private static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertSameColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
        }
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper along with the clock while background work finishes. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
