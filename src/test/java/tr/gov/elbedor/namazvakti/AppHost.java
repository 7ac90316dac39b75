package tr.gov.elbedor.namazvakti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

/**
 * The part of a device that the host gives the app before it runs: the replacement servers, and
 * a new process's database helper, and the app's data folder at the fixed path that sqlite/NmvDB names (/data/data/package), linked to
 * the folder that Robolectric gives this run.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context prepare() throws IOException {
        // Retrofit hands its callbacks to the main thread only on a VM that calls itself Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        ReplacementServer.start();
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null); // each run is a new process
        Context context = RuntimeEnvironment.getApplication();
        Path link = Paths.get("/data/data", context.getPackageName());
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, context.getDataDir().toPath());
        return context;
    }

    /** Saves İstanbul's first county with a month of times, as AddLocationActivity saves a location. */
    public static Screen saveIstanbul(Context context) {
        int istanbul = 0;
        for (City city : ServiceHelper.getCities(2, context)) if (city.getCode() == 34) istanbul = city.getID();
        int county = ServiceHelper.getCounties(istanbul).get(0).getID();
        Screen screen = new Screen();
        screen.setCountyInfo(ServiceHelper.getCountyInfo(county));
        screen.setObjId(county);
        screen.setListDays(ServiceHelper.getNamazTimesByMonthly(county));
        screen.setOrder(0);
        DBHelper.with(context).insertScreen(screen);
        return screen;
    }

    /** Runs the main looper along with the clock for three seconds, while background work goes on. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Starts the activity as Android does, then lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
