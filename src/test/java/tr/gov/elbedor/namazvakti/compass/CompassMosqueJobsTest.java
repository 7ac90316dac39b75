/*
 * Robolectric tests with native graphics for the compass and the mosque finder, both opened from
 * MainActivity's navigation drawer after AppHost.saveIstanbul, with location and camera
 * permissions granted and GPS enabled. Location fixes come through ShadowLocationManager and
 * sensor readings through ShadowSensorManager. Results are read from view rotations, from the
 * dial's running rotation animation, from texts, from map markers and polylines, and from the AR
 * surface's points. openFromDrawer builds a new MainActivity each time and keeps its controller in
 * screen, so later helpers pause, resume or destroy that instance. settle runs a fixed 4 s of
 * looper time between real sleeps so background work can finish.
 */
package tr.gov.elbedor.namazvakti.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.mosque.DrawRouteActivity;
import tr.gov.elbedor.namazvakti.mosque.MosqueModel;
import tr.gov.elbedor.namazvakti.mosque.ar.ArSurfaceView;
import tr.gov.elbedor.namazvakti.mosque.ar.MosqueArActivity;

/** Jobs 22 (compass) and 23 (find a mosque), opened from MainActivity's drawer in Kadıköy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassMosqueJobsTest {

    /** The device's place; Osmanağa Camii lies 230 m away at a bearing of 286°, Mecca at 151°. */
    private static final double LAT = 40.9900, LNG = 29.0290;

    private Application app;
    /**
     * Used to enable or disable the GPS provider, set the last known fix and deliver live fixes.
     */
    private ShadowLocationManager locations;
    /**
     * Only sensors added through sensor() exist, so a test that adds none sees a device without a
     * compass.
     */
    private ShadowSensorManager sensors;
    /** The screen that openFromDrawer last built. */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = (Application) AppHost.prepare();
        AppHost.saveIstanbul(app);
        // Granting both permissions up front lets the screens go straight to location and camera
        // use.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // GPS starts enabled; the third test turns it off to reach the "location closed" message.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        sensors = shadowOf((SensorManager) app.getSystemService(SensorManager.class));
    }

    /**
     * Each call returns a new fix at LAT, LNG that tests copy and move to Van or Ankara; its
     * elapsed realtime is left at zero.
     */
    private static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /**
     * Unlike a condition-based wait, this always runs 40 rounds: 4 s of looper time and about 1.2
     * s of real sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private MainActivity openFromDrawer(int item) throws Exception {
        // Each call replaces screen with a new MainActivity, so pause or destroy helpers act on
        // the one opened last.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        settle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return main;
    }

    private Sensor sensor(int type) {
        // The new sensor is registered with the shadow manager so the screen's sensor lookup finds
        // it; tests remove it with removeSensor.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // The event reaches only the listeners registered for that sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The angle that the dial's running rotation ends at. */
    private static float dialAngle(View dial) {
        // A time far past any animation length yields the rotation's end angle.
        return dialAngle(dial, Long.MAX_VALUE / 4);
    }

    /** The angle of the dial's running rotation the given milliseconds after it starts. */
    private static float dialAngle(View dial, long ms) {
        Transformation t = new Transformation();
        // The first call at time 0 fixes the animation's start at 0, so the second call evaluates
        // the rotation ms later.
        dial.getAnimation().getTransformation(0, t);
        dial.getAnimation().getTransformation(ms, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation the matrix holds sin in MSKEW_Y and cos in MSCALE_X, so atan2 gives the
        // angle in (-180°, 180°]; a rotation to -100° gives sin -0.985 and cos -0.174, hence
        // -100°.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    private static void draw(View view) {
        // The view must already be laid out with a nonzero size, since an empty bitmap cannot be
        // created.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A device lying flat with its top to the given heading. */
    private void heading(Sensor field, double degrees) {
        // The horizontal field of 20 µT is split so north lies at -h from the device's top; at h =
        // 90°, x = -20 and y ≈ 0, so north lies to the left. The -40 z value is the downward field
        // for a flat device.
        double h = Math.toRadians(degrees);
        send(field, (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40f);
    }

    /** Left before a fix, the compass takes its waiting dialog with it. */
    private void leaveBeforeAFix() {
        // While no fix has arrived the compass shows a waiting dialog, which is the latest one
        // here.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The full teardown must dismiss that dialog together with the activity.
        screen.pause().stop().destroy();
        assertTrue(!waiting.isShowing());
    }

    /** The panorama's next crop of a 2000 x 500 picture lies inside the picture. */
    private static void assertPanoramaInside(Activity main) {
        // Idling first applies the last orientation event before the panorama gets a new image.
        shadowOf(Looper.getMainLooper()).idle();
        KenBurnsView panorama = main.findViewById(R.id.rotateImg);
        // A one-element array lets the anonymous listener hand the started transition back to this
        // method.
        Transition[] next = new Transition[1];
        panorama.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override public void onTransitionStart(Transition transition) { next[0] = transition; }
            @Override public void onTransitionEnd(Transition transition) { }
        });
        panorama.setImageBitmap(Bitmap.createBitmap(2000, 500, Bitmap.Config.ARGB_8888));
        // The crop's horizontal span must stay within the 0 to 2000 px width of the picture.
        assertTrue(next[0].getDestinyRect().left >= 0 && next[0].getDestinyRect().right <= 2000);
    }

    /** Paused, the compass takes no fixes; resumed, it takes them again: from Van Mecca lies at -169°. */
    private void fixesWaitWhilePaused(Activity main) throws Exception {
        Location van = here();
        van.setLatitude(38.50);
        van.setLongitude(43.38);
        // The Van fix gets one minute of elapsed time, later than the zero that here() leaves.
        van.setElapsedRealtimeNanos(Duration.ofMinutes(1).toNanos());
        screen.pause();
        locations.simulateLocation(van);
        // While paused the fix is delivered, but the qibla must stay at Kadıköy's 151°.
        settle();
        assertEquals(151, main.findViewById(R.id.kabeRotate).getRotation(), 1);
        screen.resume();
        settle();
        // The fix is sent again after resuming, because the one sent while paused was not taken.
        locations.simulateLocation(van);
        settle();
        assertEquals(-169, main.findViewById(R.id.kabeRotate).getRotation(), 1);
    }

    @Test
    public void compassTurnsTheDialToTheQiblaWithEitherSensorKind() throws Exception {
        // With an orientation sensor present, the drawer must open CompassFragment.
        Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
        MainActivity main = openFromDrawer(R.id.nav_compass);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_content) instanceof CompassFragment);
        leaveBeforeAFix();
        main = openFromDrawer(R.id.nav_compass);
        locations.simulateLocation(here());
        settle();
        // From the Kadıköy fix the qibla marker turns to Mecca's bearing of 151°.
        assertEquals(151, main.findViewById(R.id.kabeRotate).getRotation(), 1);
        // Azimuth 100° and pitch -10°: the text shows 151 - 100 = 51°, and the dial turns by -100°
        // so its north keeps pointing north.
        send(orientation, 100f, -10f, 0f);
        assertEquals("51°", text(main, R.id.compass_textview_degree));
        assertEquals(-100, dialAngle(main.findViewById(R.id.rotate)), 0.5);
        assertTrue(!shown(main, R.id.rotateImg));
        // At pitch -70° the panorama appears, and azimuth 150° leaves 151 - 150 = 1°.
        send(orientation, 150f, -70f, 0f);
        assertEquals("1°", text(main, R.id.compass_textview_degree));
        assertTrue(shown(main, R.id.rotateImg));
        // Facing north the angle to Mecca is 151°, past the middle of the panorama.
        send(orientation, 0f, -70f, 0f);
        assertPanoramaInside(main);
        // Across north the dial takes the short way: halfway from 359° to 1° it points north.
        send(orientation, 359f, 0f, 0f);
        send(orientation, 1f, 0f, 0f);
        // At 105 ms the short turn from 359° to 1° passes 0°, not 180°.
        assertEquals(0, dialAngle(main.findViewById(R.id.rotate), 105), 1);
        fixesWaitWhilePaused(main);

        // Without an orientation sensor the accelerometer and magnetometer serve.
        sensors.removeSensor(orientation);
        // With no orientation sensor, these two sensors must lead to CompassFragmentV2.
        Sensor gravity = sensor(Sensor.TYPE_ACCELEROMETER), field = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        main = openFromDrawer(R.id.nav_compass);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_content) instanceof CompassFragmentV2);
        leaveBeforeAFix();
        main = openFromDrawer(R.id.nav_compass);
        locations.simulateLocation(here());
        settle();
        // Lying flat with its top to 100°: north lies to the device's left and ahead.
        send(gravity, 0f, 0f, 9.81f);
        // This heading must give the same 51° text and -100° dial as the orientation sensor did at
        // 100°.
        heading(field, 100);
        assertEquals("51°", text(main, R.id.compass_textview_degree));
        assertEquals(-100, dialAngle(main.findViewById(R.id.rotate)), 0.5);
        assertTrue(!shown(main, R.id.rotateImg));
        // Across north the dial takes the short way: from 359° to 1° through north.
        for (int i = 0; i < 60; i++) heading(field, 359);
        // Sixty readings at 359° settle the filtered heading; a single reading at 20° then moves
        // it across north.
        heading(field, 20);
        assertEquals(0, dialAngle(main.findViewById(R.id.rotate), 105), 1);
        // Raised 70° towards the user: the filtered readings follow over a second of events.
        for (int i = 0; i < 60; i++) send(gravity, 0f, 9.22f, 3.36f);
        // Gravity (0, 9.22, 3.36) has magnitude 9.81 and lies 70° from flat, since atan2(9.22,
        // 3.36) ≈ 70°, which shows the panorama.
        assertTrue(shown(main, R.id.rotateImg));
        assertPanoramaInside(main);
        fixesWaitWhilePaused(main);
    }

    @Test
    public void findMosqueListsMapsRoutesAndPlacesNearbyMosquesInAr() throws Exception {
        // Before the first result the map types change nothing and AR opens with no mosques.
        MainActivity waiting = openFromDrawer(R.id.nav_find_mosque);
        // Before any result exists, choosing a map type and opening AR must not fail; AR is only
        // created, with no mosques.
        shadowOf(waiting).clickMenuItem(R.id.item_map_satellite);
        shadowOf(waiting).clickMenuItem(R.id.item_ar);
        Robolectric.buildActivity(MosqueArActivity.class, shadowOf(app).getNextStartedActivity()).create();

        // A last known fix at the test position lets the finder search at once.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        MainActivity main = openFromDrawer(R.id.nav_find_mosque);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Osmanağa Camii", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("Osmanağa Mh., Kadıköy/İstanbul", ((TextView) first.findViewById(R.id.address)).getText().toString());
        // Distances are in kilometres: Osmanağa's 230 m shows as 0.23.
        assertEquals("0.23", ((TextView) first.findViewById(R.id.distance)).getText().toString());
        assertEquals("4.27", ((TextView) list.getChildAt(1).findViewById(R.id.distance)).getText().toString());

        first.performClick();
        // The route screen gets its data in an "args" bundle holding the device position as origin
        // and the mosque name as title.
        Bundle route = shadowOf(app).getNextStartedActivity().getBundleExtra("args");
        assertEquals(new LatLng(LAT, LNG), route.getParcelable("origin"));
        assertEquals("Osmanağa Camii", route.getString("title"));

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        GoogleMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Six markers: the device and the five mosques.
        assertEquals(6, map.getMarkers().size()); // the device and the five mosques
        assertEquals(40.9906, map.getCameraBounds().southwest.latitude, 1e-6);
        // The upper camera bound equals Mihrimah Sultan Camii's latitude, checked again on the
        // route map.
        assertEquals(41.0270, map.getCameraBounds().northeast.latitude, 1e-6);
        shadowOf(main).clickMenuItem(R.id.item_map_satellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(main).clickMenuItem(R.id.item_map_hybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // Marker 2 is Mihrimah Sultan Camii; its info window opens the route screen.
        map.clickInfoWindow(map.getMarkers().get(2));
        Intent way = shadowOf(app).getNextStartedActivity();
        AppCompatActivity routeScreen = Robolectric.buildActivity(DrawRouteActivity.class, way).setup().get();
        settle();
        assertEquals("Mihrimah Sultan Camii", routeScreen.getSupportActionBar().getTitle().toString());
        GoogleMap routeMap = ((MapView) routeScreen.findViewById(R.id.map)).getMap();
        // The route screen draws one polyline, between an origin marker and a destination marker.
        assertEquals(1, routeMap.getPolylines().size());
        assertEquals(new LatLng(LAT, LNG), routeMap.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(41.0270, 29.0153), routeMap.getMarkers().get(1).getPosition());

        // AR: only Osmanağa lies within 1000 m; facing its bearing puts its label ahead.
        Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
        shadowOf(main).clickMenuItem(R.id.item_ar);
        ActivityController<MosqueArActivity> arScreen = Robolectric.buildActivity(MosqueArActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity ar = arScreen.get();
        // The real wait covers the AR screen's delay before it posts its data, and settle then
        // runs the posted work.
        Thread.sleep(MosqueArActivity.POST_DATA_DELAY);
        settle();
        // Azimuth 286° is Osmanağa's bearing, so its label must be drawn near the centre of the
        // surface.
        send(orientation, 286f, 0f, 0f);
        View surface = ar.findViewById(R.id.arSurfaceView);
        // Drawing computes the label positions read below.
        draw(surface);
        assertEquals(1, ArSurfaceView.pois.size());
        MosqueModel label = ArSurfaceView.pois.get(0);
        assertTrue(label.touchTop >= 0 && label.touchBottom <= surface.getHeight());
        // The label's centre must lie within 40 px of the surface's horizontal centre.
        assertEquals(surface.getWidth() / 2.0, (label.touchLeft + label.touchRight) / 2, 40);
        // A touch at the label's point must open the route for that mosque.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (float) label.x, (float) label.y, 0));
        assertEquals("Osmanağa Camii", shadowOf(app).getNextStartedActivity().getBundleExtra("args").getString("title"));
        // Left, AR stops listening to the sensor.
        arScreen.pause();
        // After pause no sensor listener may remain registered.
        assertTrue(sensors.getListeners().isEmpty());

        // In Ankara the list shows Ankara's three mosques. AR, drawn first with the points it was
        // left with, then takes none, as none lies within 1000 m.
        Location ankara = here();
        ankara.setLatitude(39.93);
        ankara.setLongitude(32.86);
        // A live fix in Ankara replaces the Kadıköy results on the same main screen.
        locations.simulateLocation(ankara);
        settle();
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        shadowOf(main).clickMenuItem(R.id.item_ar);
        surface = Robolectric.buildActivity(MosqueArActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(R.id.arSurfaceView);
        // The first draw uses the points left from Kadıköy; after the posting delay none remain,
        // as none lies within 1000 m.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        draw(surface);
        Thread.sleep(MosqueArActivity.POST_DATA_DELAY);
        settle();
        draw(surface);
        assertEquals(0, ArSurfaceView.pois.size());
    }

    @Test
    public void offlineLocationOffOrNoMosqueNearShowMessagesInsteadOfResults() throws Exception {
        // No sensor at all: a dialog says so.
        openFromDrawer(R.id.nav_compass);
        // No sensor is added in this test, so the compass must report that it is not available.
        assertEquals(app.getString(R.string.compass_not_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Location off: the compass and the mosque finder say so.
        sensor(Sensor.TYPE_ORIENTATION);
        // An orientation sensor is added first, so only the disabled GPS provider explains the
        // message.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = openFromDrawer(R.id.nav_compass);
        // The message view replaces the compass panel.
        assertTrue(shown(main, R.id.wifiView) && !shown(main, R.id.compassPanel));
        main = openFromDrawer(R.id.nav_find_mosque);
        assertTrue(shown(main, R.id.wifiView));
        assertEquals(app.getString(R.string.location_settings_closed), text(main, R.id.wifiMsg));

        // In Van no mosque lies within the searched radius: the empty answer is no error.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location van = here();
        van.setLatitude(38.50);
        van.setLongitude(43.38);
        // With a Van fix the search returns no mosque, which must show the "not found" message
        // rather than an error.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, van);
        main = openFromDrawer(R.id.nav_find_mosque);
        assertTrue(shown(main, R.id.wifiView));
        assertEquals(app.getString(R.string.not_found_mosque), text(main, R.id.wifiMsg));

        // Offline with a location: no mosques are fetched and the map menu goes.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        // A null active network means offline, while a last known fix is still available.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main = openFromDrawer(R.id.nav_find_mosque);
        assertTrue(shown(main, R.id.wifiView));
        assertEquals(app.getString(R.string.open_conn), text(main, R.id.wifiMsg));
        // The pager gets no pages, so neither the list nor the map is built.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.viewPager)).getChildCount());
    }
}
