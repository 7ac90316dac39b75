package tr.gov.elbedor.namazvakti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import tr.gov.elbedor.namazvakti.compass.CompassSensorManager;
import tr.gov.elbedor.namazvakti.greetingcard.CardModel;
import tr.gov.elbedor.namazvakti.greetingcard.GreetingCardsActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.mosque.DrawRouteActivity;
import tr.gov.elbedor.namazvakti.reminder.DailyAlarmReceiver;
import tr.gov.elbedor.namazvakti.reminder.ReminderSettingsFragment;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class ZzOwnbScratchTest {

    @Test
    public void all() throws Exception {
        Context app = AppHost.prepare();
        DeviceUtil.setLang(app, "tr");
        assertEquals("Hatırlatıcılar", app.getString(R.string.menu_reminder));

        ArrayList<CardModel> cards = new ArrayList<>();
        cards.add(new CardModel("a", R.drawable.widget_logo, "http://images.example/a.jpg"));
        cards.add(new CardModel("b", R.drawable.widget_logo, "http://images.example/b.jpg"));
        GreetingCardsActivity g = Robolectric.buildActivity(GreetingCardsActivity.class,
                new Intent(app, GreetingCardsActivity.class).putExtra("title", "T").putExtra("cards", cards)).setup().get();
        System.out.println("lang in new activity: " + g.getString(R.string.menu_reminder));
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        rv.measure(1000, 1000); rv.layout(0,0,1000,1000);
        System.out.println("cards: " + rv.getAdapter().getItemCount() + " title " + g.getSupportActionBar().getTitle());

        Bundle args = new Bundle();
        args.putParcelable("origin", new LatLng(41.0, 29.0));
        args.putParcelable("destination", new LatLng(41.01, 29.02));
        args.putString("title", "Cami");
        DrawRouteActivity d = Robolectric.buildActivity(DrawRouteActivity.class,
                new Intent(app, DrawRouteActivity.class).putExtra("args", args)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((MapView) d.findViewById(R.id.map)).getMap();
        System.out.println("route: " + map.getPolylines().size() + " lines, " + map.getMarkers().size() + " markers, bounds " + map.getCameraBounds() + " title " + d.getSupportActionBar().getTitle());

        // compass
        Activity a = g;
        final float[] got = new float[2];
        CompassSensorManager csm = new CompassSensorManager(a, (deg, pitch) -> { got[0] = deg; got[1] = pitch; });
        csm.onResume();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        System.out.println("sensors " + acc + " " + mag);
        if (acc != null && mag != null) {
            csm.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0f, 0f, 9.8f}).build());
            csm.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(mag).setValues(new float[]{20f, 0f, -40f}).build());
            System.out.println("compass (mag to east => heading 270): " + got[0] + " pitch " + got[1]);
            csm.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{0f, 9.8f, 0f}).build());
            System.out.println("compass after upright readings: " + got[0] + " pitch " + got[1]);
        }
        csm.onPause();

        // daily
        PrefManager.setVerseDailyActive(app, true);
        new DailyAlarmReceiver().onReceive(app, new Intent().putExtra("type", "verse"));
        new DailyAlarmReceiver().onReceive(app, new Intent().putExtra("type", "hadith"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("notifications: " + shadowOf(nm).getAllNotifications().size());
        if (shadowOf(nm).getAllNotifications().size() > 0)
            System.out.println(" text: " + shadowOf(nm).getAllNotifications().get(0).extras);

        // reminder fragment hosted in greeting activity
        ReminderSettingsFragment f = new ReminderSettingsFragment();
        g.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = f.getView().findViewById(android.R.id.list);
        System.out.println("prefs rows: " + lv.getAdapter().getCount() + " title " + g.getSupportActionBar().getTitle());
        ListPreference lp = (ListPreference) f.findPreference(PrefManager.LISTVIEW_EARLY_SUN);
        System.out.println("early sun summary: " + lp.getSummary() + " radius " + PrefManager.getSunEarlyRadius(app));
        ((SwitchPreference) f.findPreference(PrefManager.ONTIME_MIDDAY)).setChecked(true);
        lp.setValue("900000");
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
        System.out.println("midday on: " + PrefManager.getMiddayOntimeAlarm(app) + " sun radius " + PrefManager.getSunEarlyRadius(app) + " toast " + ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            System.out.println("  " + ((android.preference.Preference) o).getTitle() + " | " + ((android.preference.Preference) o).getSummary());
            if (i > 8) break;
        }
        System.out.println("last: " + ((android.preference.Preference) lv.getAdapter().getItem(lv.getAdapter().getCount()-1)).getTitle());
        lv.performItemClick(null, lv.getAdapter().getCount()-1, 0);
        System.out.println("started: " + shadowOf(g).getNextStartedActivity());
    }
}
