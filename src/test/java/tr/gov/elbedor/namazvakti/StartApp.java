/*
 * Drives the app screen by screen. After each settle it records the current activity, then builds
 * the next activity the app asked for, performs the next requested tap, or stops. The screen field
 * counts the recorded screens, names the screenshots and caps the run at 40 screens. Activities
 * come from the shadow application's queue of started intents, so they are taken in the order the
 * app started them. Taps are looked up in a showing dialog if there is one, otherwise in the
 * activity's window.
 */
package tr.gov.elbedor.namazvakti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.gov.elbedor.namazvakti.activity.SplashActivity;

/**
 * The host's part of starting the app (README): with the replacement servers running, it launches
 * SplashActivity on a fresh install, follows each activity that the app starts, prints each
 * screen's visible texts and saves a screenshot of each to target/screens. The user's taps can be
 * given as -Dtaps="text;text;..." (a visible text, or a view's id name); each is tapped when the
 * app starts no other screen by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screen;

    @Test
    public void start() throws Exception {
        // This must run before the first activity, so the servers, database helper and data folder
        // are ready when SplashActivity starts.
        AppHost.prepare();
        // With no property the split gives one empty string, which the loop takes as the end of
        // the taps. "Next;btnSave" gives two taps.
        String[] taps = System.getProperty("taps", "").split(";");
        int tap = 0;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        while (screen < 40) {
            settle();
            show(activity);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no explicit component, or with one outside the app's package, are
            // logged and skipped. Only the app's own activities are built.
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName()))) {
                System.out.println("== intent sent: " + next);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // The activity class is loaded from the intent's class name and built with that
                // same intent.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } else if (tap < taps.length && !taps[tap].isEmpty()) {
                System.out.println("== tap: " + taps[tap]);
                // tap advances even when the tap fails. A label found on no view ends the run.
                if (!tap(activity, taps[tap++])) {
                    System.out.println("== not on this screen");
                    return;
                }
            } else {
                return;
            }
        }
    }

    /** Runs the main looper along with the clock while the app's background work finishes. */
    private static void settle() throws InterruptedException {
        // 40 rounds move the main looper's clock forward by 4 seconds in all. The 50 ms sleeps
        // give background threads about 2 seconds of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        texts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A view that is not yet laid out has zero size and cannot back a bitmap, so it gets no
        // screenshot, though the screen still counts.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("screens", "target/screens"));
            dir.mkdirs();
            // The zero-padded counter keeps the files in order, e.g. screen 3 of SplashActivity
            // gives 03-SplashActivity.png.
            File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("-- screenshot: " + file);
        }
        screen++;
    }

    private static void texts(View view) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean tap(Activity activity, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps go to a showing dialog when one is up, since it covers the activity.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        View view = find(root, label);
        if (view == null) {
            return false;
        }
        // A view inside an AdapterView row is tapped as an item click on the row that holds it, so
        // the list's item click listener runs with that row's position.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                return list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        // Otherwise the tap climbs to the nearest clickable ancestor. If none exists the root is
        // clicked, and performClick returns false when the root has no listener.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view.performClick();
    }

    private static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        // Text matches ignore case and surrounding spaces, and the first match in depth-first
        // order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(label)) {
            return view;
        }
        // Views with no positive id, including NO_ID (-1), skip the name lookup.
        if (view.getId() > 0 && label.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // An id that no resource entry names throws Resources.NotFoundException, a
            // RuntimeException, and gives null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
