package tr.gov.elbedor.namazvakti.praylisten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzExtrasScratchTest {
    int n;

    @Test
    public void look() throws Exception {
        android.app.Application app = (android.app.Application) AppHost.prepare();
        int istanbul = 0;
        for (tr.gov.elbedor.namazvakti.model.City city : tr.gov.elbedor.namazvakti.service.ServiceHelper.getCities(2, app)) if (city.getCode() == 34) istanbul = city.getID();
        int county = tr.gov.elbedor.namazvakti.service.ServiceHelper.getCounties(istanbul).get(0).getID();
        tr.gov.elbedor.namazvakti.model.Screen screen = new tr.gov.elbedor.namazvakti.model.Screen();
        screen.setCountyInfo(tr.gov.elbedor.namazvakti.service.ServiceHelper.getCountyInfo(county));
        screen.setObjId(county);
        screen.setListDays(tr.gov.elbedor.namazvakti.service.ServiceHelper.getNamazTimesByMonthly(county));
        screen.setOrder(0);
        tr.gov.elbedor.namazvakti.sqlite.DBHelper.with(app).insertScreen(screen);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        android.content.ComponentName launcher = new android.content.ComponentName("com.mobilion.diyanetkuran", "com.mobilion.diyanetkuran.Main");
        org.robolectric.shadows.ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(launcher, filter);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shot(main);
        String[] items = System.getProperty("items", "Listen to Prayers").split(";");
        for (String item : items) {
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
            settle();
            shot(main);
            if (find(main.getWindow().getDecorView(), item) == null) {
                android.support.v7.widget.RecyclerView menu = (android.support.v7.widget.RecyclerView) ((ViewGroup) main.findViewById(R.id.nav_view)).getChildAt(0);
                menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
                settle();
            }
            System.out.println("== drawer " + tap(main.getWindow().getDecorView(), item));
            settle();
            shot(main);
        }
        Activity cur = main;
        String[] taps = System.getProperty("taps", "").split(";");
        for (String t : taps) {
            if (t.isEmpty()) break;
            System.out.println("== tap " + t);
            if (!tap(cur.getWindow().getDecorView(), t)) System.out.println("== not found");
            settle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("== started " + next + " " + next.getExtras());
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(cur.getPackageName())) {
                    cur = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    settle();
                }
            }
            shot(cur);
        }
    }

    @Test
    public void drag() throws Exception {
        android.app.Application app = (android.app.Application) AppHost.prepare();
        Activity a = Robolectric.buildActivity(tr.gov.elbedor.namazvakti.home.ShortcutEditActivity.class).setup().get();
        settle();
        shot(a);
        int from = Integer.getInteger("from", 1), to = Integer.getInteger("to", 3);
        android.support.v7.widget.RecyclerView list = a.findViewById(R.id.recyclerView);
        float x = list.getWidth() / 2f;
        float y0 = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2f;
        float y1 = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 20; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shot(a);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, t, android.view.MotionEvent.ACTION_UP, x, y1, 0));
        settle();
        shot(a);
        System.out.println("== order " + tr.gov.elbedor.namazvakti.helper.PrefManager.getShortcutOrder(app));
    }

    static boolean tap(View v, String label) {
        View f = find(v, label);
        if (f == null) return false;
        while (!f.isClickable() && f.getParent() instanceof View) f = (View) f.getParent();
        return f.performClick();
    }

    static View find(View view, String label) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(label)) return view;
        try {
            if (view.getId() > 0 && label.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        } catch (RuntimeException e) { }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View r = find(((ViewGroup) view).getChildAt(i), label);
            if (r != null) return r;
        }
        return null;
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    void shot(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + n + " " + a.getClass().getSimpleName());
        texts(root);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File d = new File("/work/main/target-extras/screens");
        d.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(d, "x" + (n++) + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
