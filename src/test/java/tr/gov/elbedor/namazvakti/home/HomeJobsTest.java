/*
 * Runs MainActivity and its Home screen through Robolectric as a user would. Locations are written
 * straight into DBHelper by save(), start() opens the activity, and the pages, cards and rows are
 * reached through helpers that idle the main looper until the views exist. The tests walk the
 * drawer, check each page's times, countdown, background and cards against the stored days, drag
 * and edit the card order, open the Mecca map, add locations up to the limit and follow a
 * simulated GPS position. waitFor polls for up to 60 s and idle() gives the looper 500 ms; the
 * helpers that fetch pages and cards call one of them first.
 */
package tr.gov.elbedor.namazvakti.home;

import static org.junit.Assert.assertEquals;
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.adapter.ScreenPagerAdapter;
import tr.gov.elbedor.namazvakti.home.interfaces.EditPositionActivity;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.StringUtil;

/** Jobs 6 to 13 (shared/jobs.md): MainActivity's drawer and Home, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * County ids; save() also uses each one as the screen's object id, so
     * DBHelper.getListDays(POLATLI) finds that screen's days.
     */
    private static final int FATIH = 5342, KADIKOY = 5343, ANKARA = 5061, CANKAYA = 5062, POLATLI = 5063;
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        app = (Application) AppHost.prepare();
    }

    // Job 6
    @Test
    public void drawerOpensEveryScreenAndFeedbackSendsMail() {
        save(KADIKOY);
        // An orientation sensor is registered before the drawer walk, so the compass screen has
        // one when it opens.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity main = start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each drawer item id is paired with the simple class name of the fragment it must put in
        // frame_content; Home is last, so the loop ends back on it.
        Object[][] screens = {{R.id.nav_monthly_times, "PrayTimesFragment"}, {R.id.nav_timetable, "TimeTableFragment"},
                {R.id.nav_location, "EditLocationFragment"}, {R.id.nav_reminder, "ReminderSettingsFragment"},
                {R.id.nav_compass, "CompassFragment"}, {R.id.nav_find_mosque, "FindMosqueFragment"},
                {R.id.nav_religious_days, "ReligiousDaysFragment"}, {R.id.nav_listen, "PrayListenFragment"},
                {R.id.nav_card, "GreetingCardFragment"}, {R.id.nav_apps, "AppsFragment"},
                {R.id.nav_settings, "SettingsFragment"}, {R.id.nav_about, "AboutFragment"}, {R.id.nav_namaz, "HomeFragment"}};
        for (Object[] screen : screens) {
            nav.getMenu().performIdentifierAction((Integer) screen[0], 0);
            // Waits until the expected fragment is the one shown and has created its view, before
            // the next item is fired.
            waitFor(() -> shown(main) != null && shown(main).getClass().getSimpleName().equals(screen[1]) && shown(main).getView() != null);
        }
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser wraps it.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version"));

        // The back key on the Home opened at start leaves the app.
        MainActivity again = start();
        // A fresh activity opened on Home: the back key finishes it instead of going back to an
        // earlier screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    // Job 7
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagePerLocationWithCountdownTodaysTimesAndBackground() throws Exception {
        // Kadıköy, Ankara and Polatlı become pages 0, 1 and 2; the Kadıköy screen that is returned
        // is handed to the activity as the wizard's screen.
        Screen kadikoy = save(KADIKOY, ANKARA, POLATLI);
        // Polatlı's stored days begin two days after the device's date.
        ArrayList<Day> late = DBHelper.with(app).getListDays(POLATLI);
        // subList(3, size) drops the first three stored days.
        DBHelper.with(app).updateDays(POLATLI, new ArrayList<>(late.subList(3, late.size())));
        // The first location comes from the wizard, which fetches its images; the second has none.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("isFromWizard", true).putExtra("screen", kadikoy));
        assertEquals("İSTANBUL - KADIKÖY", main.getSupportActionBar().getTitle().toString());
        // The image paths stored for Kadıköy; the mosque picture is fetched from its URL so that
        // its pixels can be compared.
        ImageResponseModel images = PrefManager.getImagePath(app, KADIKOY);
        Bitmap mosque = BitmapFactory.decodeStream(new URL(images.mosque.path).openStream());
        // cami_1 is the theme picture a page without images of its own is expected to show.
        Bitmap theme = BitmapFactory.decodeResource(app.getResources(), R.drawable.cami_1);
        // Only pages 0 and 1 are checked here; page 2 has no entry for today and is checked at the
        // end.
        for (int p = 0; p < 2; p++) {
            ScreenFragment page = page(home(main), p);
            ArrayList<Day> days = ((Screen) page.getArguments().getSerializable("screen")).getListDays();
            int index = DateHelper.findItemPosition(days, new Date());
            // Card kind 7 is the times table; in its first row cell 0 is not a time, so cell i + 1
            // holds today's time i, cut to HH:mm.
            TableRow row = card(page, 7).findViewById(R.id.dayOneRow);
            for (int i = 0; i < 6; i++) {
                assertEquals(days.get(index).getTimes().get(i).substring(0, 5), ((TextView) row.getChildAt(i + 1)).getText().toString());
            }
            // The countdown runs to the next of today's times, after the last to tomorrow's first.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
            long now = System.currentTimeMillis();
            // next starts at tomorrow's fasting time, which stands when every time today has
            // passed; a later time today replaces it through min, so at 13:00 with midday at 13:10
            // the countdown points to 13:10.
            long next = format.parse(days.get(index + 1).getFasting() + "," + days.get(index + 1).getChristianEraDateShort()).getTime();
            for (String time : days.get(index).getTimes()) {
                long at = format.parse(time + "," + days.get(index).getChristianEraDateShort()).getTime();
                if (at > now) next = Math.min(next, at);
            }
            // The countdown text is parsed as a time of day, and it may differ from the computed
            // gap by up to 60 s.
            assertEquals((next - now) / 1000, LocalTime.parse(page.countDownTxt.getText()).toSecondOfDay(), 60);
            // The background: the image service's picture of the place with its name, else the theme's.
            assertShows(p == 0 ? mosque : theme, page.imageViewBackground);
            TextView place = card(page, 10).findViewById(R.id.mosqueTxt);
            // A hidden name counts as empty, so the second page must either hide the name or show
            // nothing.
            assertEquals(p == 0 ? images.mosque.placeNameEN : "", place.isShown() ? place.getText().toString() : "");
        }
        // A new next time is marked in today's row, though the place's picture stays the same.
        ScreenFragment first = page(home(main), 0);
        TableRow today = card(first, 7).findViewById(R.id.dayOneRow);
        int accent = app.getResources().getColor(R.color.colorAccent);
        // onTargetMidday marks cell 3 in the accent colour and onTargetNight cell 5, showing that
        // the mark moves to the new target.
        first.onTargetMidday();
        assertEquals(accent, ((TextView) today.getChildAt(3)).getCurrentTextColor());
        first.onTargetNight();
        assertEquals(accent, ((TextView) today.getChildAt(5)).getCurrentTextColor());
        // The third page has no entry for today, and says so.
        home(main).viewPager.setCurrentItem(2);
        // The idle lets the page change go through, so the date-error toast is the latest one.
        idle();
        assertEquals(app.getString(R.string.toast_date_error), ShadowToast.getTextOfLatestToast());
    }

    // Job 8
    @Test
    public void verseHadithInvocationCardsShareAndRemindDaily() throws Exception {
        save(KADIKOY);
        MainActivity main = start();
        ScreenFragment page = page(home(main), 0);
        // Each row gives a card kind, then the ids of its text, its share button and its reminder
        // switch.
        int[][] cards = {{0, R.id.verseTxt, R.id.verseShare, R.id.verseAlarm}, {1, R.id.hadithTxt, R.id.hadithShare, R.id.hadithAlarm},
                {2, R.id.invocationTxt, R.id.invocationShare, R.id.invocationAlarm}};
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int[] c : cards) {
            View card = card(page, c[0]);
            String text = text(card, c[1]);
            // More than 20 characters and not the error string, so real content has loaded; the
            // text is also the failure message.
            assertTrue(text, text.length() > 20 && !text.equals(app.getString(R.string.error)));
            card.findViewById(c[2]).performClick();
            // The share chooser wraps a send intent whose text must be the card's text exactly.
            Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
            // The reminder switch arms a daily alarm; when it fires, the day's text is posted.
            card.findViewById(c[3]).performClick();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Sending the pending intent by hand stands in for the alarm going off.
            alarm.operation.send();
            idle();
            // get(0) is this card's notification, because cancelAll clears each card's
            // notification before the next card's alarm is fired.
            String posted = shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text").toString();
            assertEquals(text.replaceAll("\\s+", " "), posted.replaceAll("\\s+", " "));
            notifications.cancelAll();
            // A second click turns the reminder off, and after it no alarm is left scheduled.
            card.findViewById(c[3]).performClick();
            assertNull(shadowOf(alarms).getNextScheduledAlarm());
        }
    }

    // Job 9
    @Test
    public void sunMoonMeccaTimeQiblaDistanceAndSevenDays() {
        Screen kadikoy = save(KADIKOY);
        ScreenFragment page = page(home(start()), 0);
        // index is today's entry in the stored days; the cards show this day's values.
        int index = DateHelper.findItemPosition(kadikoy.getListDays(), new Date());
        Day today = kadikoy.getListDays().get(index);
        // Kind 4 holds sunrise, sunset and Mecca time, kind 5 the Mecca time and qibla degree,
        // kind 6 the distance.
        View sun = card(page, 4);
        assertEquals(today.getSunrise().substring(0, 5), text(sun, R.id.sunriseTxt));
        assertEquals(today.getSunset().substring(0, 5), text(sun, R.id.sunsetTxt));
        assertEquals(today.getTimeOfMecca().substring(0, 5), text(sun, R.id.meccaTimeTxt));
        View mecca = card(page, 5);
        assertEquals(today.getTimeOfMecca().substring(0, 5), text(mecca, R.id.meccaTimeTitleTxt));
        // Degree and distance are shown from the county info with "°" and " KM" added.
        assertEquals(kadikoy.getCountyInfo().getGeoCompassDegree() + "°", text(mecca, R.id.meccaDegreeTxt));
        assertEquals(kadikoy.getCountyInfo().getDistance() + " KM", text(card(page, 6), R.id.meccaDistanceTxt));
        View table = card(page, 7);
        int[] rows = {R.id.dayOneRow, R.id.dayTwoRow, R.id.dayThreeRow, R.id.dayFourRow, R.id.dayFiveRow, R.id.daySixRow, R.id.daySevenRow};
        // Rows one to seven hold today and the six days after it; cell 6 of each row is the Isha
        // time.
        for (int r = 0; r < 7; r++) {
            TableRow row = table.findViewById(rows[r]);
            assertEquals(kadikoy.getListDays().get(index + r).getIsha().substring(0, 5), ((TextView) row.getChildAt(6)).getText().toString());
        }
    }

    // Job 10 (a screen tall enough for every card, so the drag does not scroll the list)
    @Test
    @Config(qualifiers = "h2400dp")
    public void cardOrderByDragAndEditScreenKeptPerLocation() {
        save(KADIKOY, ANKARA);
        MainActivity main = start();
        ScreenFragment page = page(home(main), 0);
        // The hadith card's handle is dragged onto the top of the verse card, so kinds 1 and 0
        // swap after the fixed 9 and 7.
        drag(page.recyclerView, card(page, 1).findViewById(R.id.hadithDragHandler), card(page, 0).getTop() + 10);
        assertEquals(Arrays.asList(9, 7, 1, 0, 2, 4, 5, 6, 10), order(page));
        // Kind 10's edit text starts EditPositionActivity, which is then built from that started
        // intent.
        card(page, 10).findViewById(R.id.editTxt).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        EditPositionActivity editor = Robolectric.buildActivity(EditPositionActivity.class, edit).setup().get();
        // recyclerView1 lists the cards shown and recyclerView2 the ones taken off.
        RecyclerView added = editor.findViewById(R.id.recyclerView1), removed = editor.findViewById(R.id.recyclerView2);
        // Remove the verse and the sun and moon, add the verse back, drag the distance to the top.
        row(added, 1).findViewById(R.id.deleteBtn).performClick();
        row(added, 2).findViewById(R.id.deleteBtn).performClick();
        row(removed, 0).findViewById(R.id.addBtn).performClick();
        // Added now reads 1, 2, 5, 6, 0 after the two deletes and the re-add, so row 3 is the
        // distance card (6); dragged to row 0 it gives 6, 1, 2, 5, 0.
        drag(added, row(added, 3), row(added, 0).getTop() + 5);
        editor.finish();
        // Even a cancelled result with no data leaves the page on the edited order, while Ankara's
        // page keeps the default order.
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList(9, 7, 6, 1, 2, 5, 0, 10), order(page));
        assertEquals(Arrays.asList(9, 7, 0, 1, 2, 4, 5, 6, 10), order(page(home(main), 1)));
        // Back on the page, the invocation dragged two cards up: the ones between move down, as kept.
        drag(page.recyclerView, card(page, 2).findViewById(R.id.invocationDragHandler), card(page, 6).getTop() + 10);
        // From 6, 1, 2, 5, 0 the invocation (2) takes the slot of 6, and the cards in between
        // shift down: 2, 6, 1, 5, 0.
        assertEquals(Arrays.asList(9, 7, 2, 6, 1, 5, 0, 10), order(page));
        // The stored list holds only the movable kinds, keyed by city and county names joined by
        // an underscore.
        assertEquals(Arrays.asList(2, 6, 1, 5, 0), PrefManager.getOrderList(app, "İSTANBUL_KADIKÖY"));
    }

    // Job 11
    @Test
    public void meccaMapDrawsTheLineAndMarkersAndFitsTheCamera() {
        save(KADIKOY);
        MainActivity main = start();
        // The map link on card 6 starts MeccaMapActivity, which is built from that started intent.
        card(page(home(main), 0), 6).findViewById(R.id.showMapTxt).performClick();
        MeccaMapActivity map = Robolectric.buildActivity(MeccaMapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GoogleMap googleMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The markers appear asynchronously, so the test waits for them before counting lines and
        // markers.
        waitFor(() -> !googleMap.getMarkers().isEmpty());
        assertEquals(1, googleMap.getPolylines().size());
        assertEquals(2, googleMap.getMarkers().size());
        // Fitted to Kadıköy (north-west) and the Kaaba (south-east).
        assertEquals(new LatLng(21.422492, 29.0290), googleMap.getCameraBounds().southwest);
        assertEquals(new LatLng(40.9903, 39.826178), googleMap.getCameraBounds().northeast);
    }

    // Job 12
    @Test
    public void addMenuAddsALocationPageUpToFive() {
        // Four locations are saved, one below the five pages that the checks below allow.
        save(KADIKOY, FATIH, ANKARA, CANKAYA);
        MainActivity main = start();
        // Cleared so that the next started activity read is the one the add item starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        AddLocationActivity adder = Robolectric.buildActivity(AddLocationActivity.class, add).setup().get();
        ListView list = adder.findViewById(R.id.locationadd_listview_location);
        // Each row is waited for, since the list shows the next level only after the previous tap
        // loads it.
        for (String place : new String[]{"TÜRKİYE", "ANKARA", "POLATLI"}) {
            waitFor(() -> row(list, place) != null);
            int position = list.getPositionForView(row(list, place));
            list.performItemClick(row(list, place), position, list.getItemIdAtPosition(position));
        }
        waitFor(adder::isFinishing);
        // The adder's result code and intent are delivered to main by hand, since the two
        // activities were built on their own.
        shadowOf(main).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        // Five pages once Polatlı is in, with Polatlı last at index 4.
        waitFor(() -> home(main).viewPager.getAdapter().getCount() == 5);
        assertEquals("POLATLI", name(home(main), 4));
        // The city's counties are kept where the GPS page looks them up.
        assertEquals(3, PrefManager.getCountyList(app, StringUtil.clearTurkishChars("ANKARA")).size());
        // A sixth is refused.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        // At five locations the add item starts nothing and shows the limit toast instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_location_limit_warn), ShadowToast.getTextOfLatestToast());
    }

    // Job 13
    @Test
    public void gpsPageIsAddedFirstAndFollowsAMove() {
        // Four user locations, none of them Kadıköy, where the first simulated position lies.
        save(FATIH, ANKARA, CANKAYA, POLATLI);
        // Location permission and an enabled GPS provider let Home ask for the position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // location() stamps each position with the current time.
        shadowOf(manager).simulateLocation(location(40.9903, 29.0290));
        MainActivity main = start();
        HomeFragment home = home(main);
        // The GPS page is put at index 0, which moves Fatih to index 1.
        waitFor(() -> home.viewPager.getAdapter().getCount() == 5);
        assertEquals("KADIKÖY", name(home, 0));
        assertEquals("FATİH", name(home, 1));
        assertTrue(DBHelper.with(app).getScreens().get(0).isFromGps());
        // Four of the user's own and the GPS page: one more may still be added.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        // Four own locations plus the GPS page still let the add item open AddLocationActivity,
        // unlike the five own locations in the previous test.
        assertEquals(AddLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A move of some 4 km, to Üsküdar.
        shadowOf(manager).simulateLocation(location(41.0260, 29.0156));
        // The GPS page is replaced in place: still five pages, and index 0 now reads Üsküdar in
        // the store too.
        waitFor(() -> "ÜSKÜDAR".equals(name(home, 0)));
        assertEquals(5, home.viewPager.getAdapter().getCount());
        assertEquals("ÜSKÜDAR", DBHelper.with(app).getScreens().get(0).getCountyInfo().getCountyName());
        // With location finding turned off, a GPS page that is the only one stays.
        for (int county : new int[]{FATIH, ANKARA, CANKAYA, POLATLI}) DBHelper.with(app).deleteScreen(county);
        PrefManager.setLocationFinding(app, false);
        assertEquals("ÜSKÜDAR", name(home(start()), 0));
    }

    // helpers

    /** The user's locations, saved in order as AddLocationActivity saves them; returns the first. */
    private Screen save(int... counties) {
        // County info and monthly days come from ServiceHelper before each screen is inserted.
        List<Screen> screens = new ArrayList<>();
        for (int county : counties) {
            Screen screen = new Screen();
            screen.setCountyInfo(ServiceHelper.getCountyInfo(county));
            screen.setObjId(county);
            screen.setListDays(ServiceHelper.getNamazTimesByMonthly(county));
            // order is the index within this call, 0 for the first county given.
            screen.setOrder(screens.size());
            DBHelper.with(app).insertScreen(screen);
            screens.add(screen);
        }
        // counties must not be empty, or get(0) throws.
        return screens.get(0);
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns only once Home is in frame_content and its pager has an adapter; otherwise
        // waitFor throws after 60 s.
        waitFor(() -> shown(main) instanceof HomeFragment && home(main).viewPager.getAdapter() != null);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) shown(main);
    }

    private static ScreenFragment page(HomeFragment home, int position) {
        // getItem gives the fragment for position; an existing view and a non-empty countdown show
        // the page has bound its screen.
        ScreenFragment page = (ScreenFragment) ((ScreenPagerAdapter) home.viewPager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null && page.countDownTxt.getText().length() > 0);
        return page;
    }

    private static String name(HomeFragment home, int position) {
        Fragment page = ((ScreenPagerAdapter) home.viewPager.getAdapter()).getItem(position);
        // The county is read from the screen argument, so this also works for pages whose views
        // were never created.
        return ((Screen) page.getArguments().getSerializable("screen")).getCountyInfo().getCountyName();
    }

    /** The page's cards, by kind, from top to bottom. */
    private static List<Integer> order(ScreenFragment page) {
        List<Integer> kinds = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = page.recyclerView.getAdapter();
        // The adapter's item ids are the card kinds, so the list reads top to bottom, such as 9,
        // 7, 0, 1, 2, 4, 5, 6, 10.
        for (int i = 0; i < adapter.getItemCount(); i++) kinds.add((int) adapter.getItemId(i));
        return kinds;
    }

    /** The page's card of that kind, scrolled into view. */
    private static View card(ScreenFragment page, int kind) {
        // The holder is looked up among the bound views, so the card is scrolled to first and idle
        // gives the list time to lay it out.
        page.recyclerView.scrollToPosition(order(page).indexOf(kind));
        idle();
        return page.recyclerView.findViewHolderForItemId(kind).itemView;
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // A holder exists only for a position that has been laid out, hence the idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the visible child whose text equals text, or null; each child is cast to TextView.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A long press on the view, a move of the finger to y in the list, and a release. */
    private static void drag(RecyclerView list, View view, float toY) {
        // Frames come as the clock moves, as on a device, not one upon another as the list asks.
        ShadowChoreographer.setPaused(true);
        // x and y are the middle of view in the list's own coordinates, found from the difference
        // of their window positions.
        int[] at = new int[2], from = new int[2];
        list.getLocationInWindow(at);
        view.getLocationInWindow(from);
        float x = from[0] - at[0] + view.getWidth() / 2f, y = from[1] - at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held past the long-press timeout so that the drag begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten equal steps from y to toY, 20 ms apart: with y 100 and toY 300 the moves go to 120,
        // 140 and so on up to 300.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        idle();
        // Pausing is set globally, so frames are resumed before the test goes on.
        ShadowChoreographer.setPaused(false);
    }

    /** The view shows the (one-coloured) picture, after its fade-in. */
    private static void assertShows(Bitmap picture, View view) {
        // Waits until the centre pixel is no longer 0, which is what the view gives before the
        // fade-in has drawn anything.
        waitFor(() -> pixel(view) != 0);
        // Shifts 0, 8 and 16 take the blue, green and red channels; alpha is not compared, and
        // each channel may be off by 8.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(picture.getPixel(0, 0) >> shift & 0xFF, pixel(view) >> shift & 0xFF, 8);
        }
    }

    /** The colour at the middle of what the view shows. */
    private static int pixel(View view) {
        // Draws the view into an ARGB_8888 bitmap of its laid-out size and reads the centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void idle() {
        // Five rounds of 100 ms: half a second of looper time with no real wait.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper along with the clock while background work finishes (at most 60 s). */
    private static void waitFor(BooleanSupplier done) {
        // A 60 s limit of real time, measured with nanoTime so that wall-clock changes do not
        // shift it.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            // Each round moves the looper clock 100 ms before the short park below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20_000_000); // a moment for the app's background threads
        }
        // A final idle lets the work posted in the last round run before the caller goes on.
        idle();
    }
}
