/*
 * Robolectric tests that drive MainActivity's navigation drawer into the listening list, greeting
 * cards, about screen and other-apps list, plus the shortcut-order editor, checking what each
 * screen shows and which intents it starts. Robolectric records started activity intents instead
 * of launching them, so the helpers open a drawer item, click a view and then drain that record to
 * get the newest intent. A test that needs the next screen builds it from that intent with
 * AppHost.start. Media playback, external storage and the package manager are shadowed inside the
 * tests that need them, so playback, sharing and installed-app lookups can be observed.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.gov.elbedor.namazvakti.AppHost.settle;
import static tr.gov.elbedor.namazvakti.AppHost.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.greetingcard.GreetingCardsActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.ShortcutEditActivity;

/** Jobs 18 to 21 and 34: prayers to listen to, greeting cards, about, other apps, shortcut order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtrasJobsTest {

    /**
     * Assigned anew before each test; started activities, assets, the package manager and
     * preferences are all read through it.
     */
    private Application app;

    @Before
    public void saveLocation() throws Exception {
        app = (Application) AppHost.prepare();
        // After the first run: language and wizard shown, a location saved as AddLocationActivity does.
        PrefManager.setLanguagesShown(app, true);
        PrefManager.setWizardShown(app, true);
        AppHost.saveIstanbul(app);
    }

    /**
     * The drawer item is fired through the NavigationView's menu as a tap would be. Draining the
     * started intents afterwards means later calls to started() see only intents caused by the
     * test's own clicks.
     */
    private MainActivity open(int item) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        started();
        return main;
    }

    /** The last activity the app started since the last call. */
    private Intent started() {
        Intent last = null;
        // Each getNextStartedActivity call removes one recorded intent, so the queue is empty
        // afterwards and last is the newest one, or null if nothing started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /**
     * Returns the newest intent started by this click, or null when the click started no activity.
     */
    private Intent click(View view) throws Exception {
        view.performClick();
        settle();
        return started();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
     * visible after layout can be asked for.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first and in child order, so the first text found in the view pager belongs to its
     * first page and the second text to the next page.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** A touch event with a finger at each x (same y), as the touch screen sends it. */
    private static MotionEvent touch(long down, int action, float... xs) {
        // Pointer ids equal their indexes 0..n-1 and every y stays 0, so the gap between fingers
        // is just the gap between the xs; for xs 100 and 300 that is 200.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            (properties[i] = new MotionEvent.PointerProperties()).id = i;
            (coords[i] = new MotionEvent.PointerCoords()).x = xs[i];
        }
        // The down time is shared by the whole gesture while the event time is the current clock.
        // The arguments after the coords are meta state, button state, x and y precision, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * The player is read from the activity's private field. The data source is compared as an
     * asset path, which only works while job18's descriptor transform maps offsets back to paths.
     */
    private static void assertPlays(PrayListenDetailActivity detail, String asset, String name) {
        MediaPlayer player = ReflectionHelpers.getField(detail, "player");
        assertEquals(DataSource.toDataSource(asset), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(name, ((TextView) detail.findViewById(R.id.nameTxt)).getText());
        assertEquals(name, detail.getSupportActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "tr")
    public void job18_listenPlaysPreviousNextWithReadingAndMeaning() throws Exception {
        // The player reads the asset's audio (2:05.5 long); each asset is known by its place in the package.
        Map<Long, String> assets = new HashMap<>();
        // Asset descriptors point into the package at an offset, so each .wav in the two folders
        // is keyed by its start offset; two assets at the same offset would leave only the later
        // path.
        for (String dir : new String[]{"prayer_listen", "alarm_ringtones"})
            for (String file : app.getAssets().list(dir))
                if (file.endsWith(".wav"))
                    try (AssetFileDescriptor asset = app.getAssets().openFd(dir + "/" + file)) {
                        assets.put(asset.getStartOffset(), dir + "/" + file);
                    }
        DataSource.setFileDescriptorTransform((fd, offset) -> assets.get(offset));
        // Every source reports a duration of 125500 ms and no preparation delay, so a track ends
        // once the clock has passed 125.5 s of playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125500, 0));

        MainActivity main = open(R.id.nav_listen);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Fatiha Suresi", ((TextView) row(list, 1).findViewById(R.id.pl_name)).getText());
        PrayListenDetailActivity detail = start(PrayListenDetailActivity.class, click(row(list, 1)));
        assertPlays(detail, "prayer_listen/fatiha.wav", "Fatiha Suresi");
        // Three seconds in.
        assertEquals("00 : 03", ((TextView) detail.findViewById(R.id.growingTxt)).getText());
        // Remaining time is the duration minus the elapsed time: 125.5 − 3 = 122.5 s, shown in
        // whole seconds as 02 : 02.
        assertEquals("02 : 02", ((TextView) detail.findViewById(R.id.remainingTxt)).getText());
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals("Okunuşu", tabs.getTabAt(0).getText());
        assertEquals("Anlamı", tabs.getTabAt(1).getText());
        // The pager holds two pages: the first text is the reading and the second is the meaning.
        List<String> pages = texts(detail.findViewById(R.id.viewPager), new ArrayList<>());
        assertTrue(pages.get(0).startsWith("Bismillâhirrahmânirrahîm. Elhamdü lillâhi"));
        assertTrue(pages.get(1).startsWith("Rahman ve Rahim olan Allah'ın adıyla."));

        // Previous twice goes round to the last (an ezan or sala from the ringtones), next comes back.
        click(detail.findViewById(R.id.prevBtn));
        assertPlays(detail, "prayer_listen/subhaneke.wav", "Sübhaneke");
        click(detail.findViewById(R.id.prevBtn));
        assertPlays(detail, "alarm_ringtones/Sala.wav", "Sala");
        click(detail.findViewById(R.id.nextBtn));
        assertPlays(detail, "prayer_listen/subhaneke.wav", "Sübhaneke");
        // At the end of the audio the next one plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertPlays(detail, "prayer_listen/fatiha.wav", "Fatiha Suresi");
    }

    @Test
    public void job19_greetingCardsZoomAndShareTheDownloadedImage() throws Exception {
        // External storage is mounted, and its public directory is pointed at the external storage
        // directory, so the share flow has a mounted place to write the downloaded image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = open(R.id.nav_card);
        GreetingCardsActivity cards = null;
        // All three categories are opened from the same MainActivity, and each is checked for its
        // title, two rows and the name in row 1. After the loop, cards is the third category,
        // which is why the thumbnail below is the card_kandil_2 resource.
        int[] layouts = {R.id.fridayLayout, R.id.feastLayout, R.id.kandilLayout};
        String[] titles = {"Friday Cards", "Eid Cards", "Holy Night Cards"}, names = {"Blessed Friday 2", "Happy Eid 2", "Blessed Holy Night 2"};
        for (int i = 0; i < 3; i++) {
            cards = start(GreetingCardsActivity.class, click(main.findViewById(layouts[i])));
            assertEquals(titles[i], cards.getSupportActionBar().getTitle());
            assertEquals(2, ((RecyclerView) cards.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
            assertEquals(names[i], ((TextView) row(cards.findViewById(R.id.recyclerView), 1).findViewById(R.id.nameTxt)).getText());
        }
        View card = row(cards.findViewById(R.id.recyclerView), 1);
        View image = card.findViewById(R.id.cardImg);
        Bitmap thumbnail = BitmapFactory.decodeResource(cards.getResources(), R.drawable.card_kandil_2);
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shown));
        // Only the centre pixel is compared, because the centre of the view maps to the centre of
        // the image whatever scaling the view applies.
        assertEquals(thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // Two fingers spread apart zoom the card; it goes back when they lift.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100));
        // The pointer index is shifted into the action bits to mark the second finger, index 1, as
        // the one going down.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        // After ten moves the fingers are at −100 and 500, so their gap grows from 200 to 600.
        // That ratio of 3 is why the scale must exceed 2.
        for (int i = 1; i <= 10; i++) image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100 - 20 * i, 300 + 20 * i));
        assertTrue(image.getScaleX() > 2);
        // The second finger lifts where the last move left it; settle then lets the card return to
        // scale 1, which is checked with zero tolerance.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 500));
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, -100));
        settle();
        assertEquals(1f, image.getScaleX(), 0f);

        // Share downloads the full image and hands it on through the app's file provider.
        card.findViewById(R.id.shareLayout).performClick();
        // The full image is downloaded off the main thread, so up to ten settle rounds poll for
        // the chooser; if none appears, chooser stays null and the next line throws.
        Intent chooser = null;
        for (int i = 0; i < 10 && chooser == null; i++) {
            settle();
            chooser = started();
        }
        // The chooser wraps the send intent under EXTRA_INTENT, and that intent's EXTRA_STREAM
        // holds the shared content URI.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tr.gov.elbedor.namazvakti.provider", shared.getAuthority());
        // The shared file is read back through the content resolver and matched in size against a
        // fresh fetch of the card image, which shows the full image was sent rather than the
        // smaller thumbnail.
        Bitmap sent = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(shared));
        Bitmap served = BitmapFactory.decodeStream(new URL("https://images.example/cards/kandil_2.jpg").openStream());
        assertEquals(served.getWidth(), sent.getWidth());
        assertEquals(served.getHeight(), sent.getHeight());
    }

    @Test
    public void job20_aboutVersionLinksShareRateAndFeedback() throws Exception {
        MainActivity main = open(R.id.nav_about);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.versionTxt)).getText());
        // The expected year is taken from the clock at run time, so the check does not go stale as
        // years pass.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + ", Elbedor",
                ((TextView) main.findViewById(R.id.copyrightTxt)).getText());

        // Each social icon starts a view intent whose data is the page address.
        assertEquals(Uri.parse("https://www.facebook.com/"), click(main.findViewById(R.id.facebookImg)).getData());
        assertEquals(Uri.parse("https://twitter.com/"), click(main.findViewById(R.id.twitterImg)).getData());
        // Share also goes through a chooser; the wrapped intent's text is the store page address.
        assertEquals("https://play.google.com/store/apps/details?id=tr.gov.elbedor.namazvakti",
                ((Intent) click(main.findViewById(R.id.shareLayout)).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Activity checks are still off here, so the market intent is recorded even though nothing
        // on the device could handle it.
        Intent rate = click(main.findViewById(R.id.rateLayout));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=tr.gov.elbedor.namazvakti"), rate.getData());
        // Feedback wraps a mail intent in a chooser; its first recipient and the version line in
        // its body are checked.
        Intent mail = (Intent) click(main.findViewById(R.id.feedbackLayout)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version : 1.0"));

        // With no store app, rate opens the store's web page in the browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Only https view intents resolve after this; checkActivities(true) makes an unresolvable
        // startActivity throw ActivityNotFoundException, so the market link fails and the app's
        // fallback web address is started instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=tr.gov.elbedor.namazvakti"),
                click(main.findViewById(R.id.rateLayout)).getData());
    }

    @Test
    public void job21_otherAppsOpenTheInstalledOneElseTheStorePage() throws Exception {
        // The alphabet app is installed.
        ComponentName launcher = new ComponentName("com.mobilion.elbedor.elifba", "com.mobilion.elbedor.elifba.Main");
        // Registering a MAIN/LAUNCHER activity under that package makes a launch-intent lookup for
        // the package find it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MainActivity main = open(R.id.nav_apps);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // One row per entry of the apps array.
        assertEquals(app.getResources().getStringArray(R.array.apps_array).length, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.app_elifba), ((TextView) row(list, 2).findViewById(R.id.appTxt)).getText());
        // Row 2's app is installed, so its launcher activity is started; row 0's app is not, so
        // its market page is opened instead.
        assertEquals(launcher, click(row(list, 2)).getComponent());
        assertEquals(Uri.parse("market://details?id=com.mobilion.diyanetkuran"), click(row(list, 0)).getData());
    }

    @Test
    public void job34_shortcutOrderIsDraggedAndSaved() throws Exception {
        ShortcutEditActivity edit = start(ShortcutEditActivity.class, null);
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        assertEquals(11, list.getAdapter().getItemCount());
        // Long press on the second row, drag it below the fourth, release. Frames come as the clock
        // moves, as on a device (else the list's scroll-on-drag frames follow one on another).
        ShadowChoreographer.setPaused(true);
        // x is the middle of the list, and the y values are relative to the list: 20 px into row 1
        // and 40 px into row 3, so the finger ends inside the fourth row.
        float x = list.getWidth() / 2f, from = row(list, 1).getY() + 20, to = row(list, 3).getY() + 40;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // One second held still passes the long-press timeout, so the drag starts before any move
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each one tenth of the way, each followed by a 50 ms frame.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        settle();
        ShadowChoreographer.setPaused(false);
        // The second row moves to fourth place, the two below it up one; that order is saved and
        // shown when opened again.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) shown.add(((TextView) row(list, i).findViewById(R.id.nameTxt)).getText().toString());
        assertEquals(Arrays.asList(app.getString(R.string.app_kuran), app.getString(R.string.app_elifba),
                app.getString(R.string.app_kurban), app.getString(R.string.app_namaz)), shown);
        // The saved order lists original indexes by new position: 0 stays, 2 and 3 move up one
        // place, 1 lands at index 3 and the rest are unchanged.
        assertEquals(Arrays.asList(0, 2, 3, 1, 4, 5, 6, 7, 8, 9, 10), PrefManager.getShortcutOrder(app));
        // A fresh ShortcutEditActivity has only the saved preference to go on, so matching rows
        // show the order was both saved and read back.
        list = start(ShortcutEditActivity.class, null).findViewById(R.id.recyclerView);
        for (int i = 0; i < 4; i++) assertEquals(shown.get(i), ((TextView) row(list, i).findViewById(R.id.nameTxt)).getText());
    }
}
