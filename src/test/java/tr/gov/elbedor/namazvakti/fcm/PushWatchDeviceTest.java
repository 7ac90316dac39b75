/*
 * Exercises three outside entry points: a push handled by MyFirebaseMessagingService, a watch
 * command handled by WearListenerService, and the device registration call in NotificationCalls.
 * Each test checks what the app gives back: a posted notification and the intent it opens, the
 * JSON written to the /namazvakti data item, or the body of the registration response. Background
 * work is waited on by turning the main looper between short real sleeps or latch waits.
 */
package tr.gov.elbedor.namazvakti.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.data.call.NotificationCalls;
import tr.gov.elbedor.namazvakti.data.model.NotifRequestModel;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.service.ServiceHelper;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.wear.WearListenerService;

/** Jobs 31 to 33: a push message, a watch's command, the device registration. */
@RunWith(RobolectricTestRunner.class)
public class PushWatchDeviceTest {

    /**
     * Context from AppHost.prepare(), set again in setUp before each test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppHost.prepare();
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        // The push arrives as a plain intent with from and message extras and is delivered through
        // startCommand rather than through a real push.
        Intent message = new Intent().putExtra("from", "server").putExtra("message", "Cuma namazı 13:05");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects the service to have posted a notification; if it posted none, the list is
        // empty and get(0) throws.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cuma namazı 13:05", shadowOf(notification).getContentText().toString());
        // The content intent is read through the intent it saved, and it must name SplashActivity
        // as its component.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void watchCommandIsAnsweredWithTodaysTimesAndTexts() throws Exception {
        // The first county in the list ServiceHelper returns is saved through
        // AddLocationActivity.addLocation, with an empty list as the existing screens.
        int county = ServiceHelper.getCounties(534).get(0).getID();
        Robolectric.buildActivity(AddLocationActivity.class).setup().get().addLocation(county, new ArrayList<Screen>());

        // The command string is built from parts joined by "--"; the Reload form below appends the
        // county id as a further part.
        PutDataMapRequest command = PutDataMapRequest.create("/namazvakti");
        command.getDataMap().putString("command", "NamazVakti--Start--en");
        WearListenerService service = Robolectric.buildService(WearListenerService.class).create().get();
        JsonObject data = answer(service, command);
        // The first entry of the cities array must be the saved county, and its imsak time must be
        // shown as HH:mm.
        JsonObject city = data.getAsJsonArray("cities").get(0).getAsJsonObject();
        assertEquals(county, city.get("id").getAsInt());
        assertTrue(city.get("imsak").getAsString().matches("\\d\\d:\\d\\d"));
        assertTrue(data.getAsJsonObject("wearPrayModel").get("verse").getAsString().startsWith("Verse"));

        // A reload for a location whose stored days end today: there is no next day to send.
        ArrayList<Day> days = DBHelper.with(context).getListDays(county);
        // findItemPosition gives today's index, and subList(0, index + 1) keeps the days up to
        // today: with today at index 4, days 0 to 4 stay, so today is the last stored day.
        DBHelper.with(context).updateDays(county, new ArrayList<>(days.subList(0, DateHelper.findItemPosition(days, new Date()) + 1)));
        command.getDataMap().putString("command", "NamazVakti--Reload--en--" + county);
        // With no day after today stored, the reload answers with an empty cities array.
        assertEquals(0, answer(service, command).getAsJsonArray("cities").size());
    }

    /** Hands the watch's command to the service and waits for the data item it answers with. */
    private static JsonObject answer(WearListenerService service, PutDataMapRequest command) throws Exception {
        // onDataChanged is called directly with a buffer holding the request, as if the watch had
        // written that item.
        service.onDataChanged(new DataEventBuffer(command.asPutDataRequest()));
        // The data layer outlives the app: an earlier item stays until the answer replaces it.
        Object before = Wearable.DataApi.getDataItem("/namazvakti");
        String answer = null;
        // Up to 100 rounds, each with 100 ms of looper time and a 50 ms sleep; answer stays null
        // while the item is still the same object that was there before.
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // The identity check against before tells the service's new item from the one left
            // earlier; only a new item is read for its wearData string.
            answer = Wearable.DataApi.getDataItem("/namazvakti") == before ? null
                    : com.google.android.gms.wearable.DataMapItem.fromDataItem(Wearable.DataApi.getDataItem("/namazvakti"))
                    .getDataMap().getString("wearData");
        }
        // If no new item came within the rounds, the test fails here rather than in the parsing.
        assertNotNull(answer);
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    @Test
    public void deviceIsRegisteredWithTheService() throws Exception {
        // ANDROID_ID is given a known value so the vendor id in the response can be compared.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Either callback releases the latch, so a failure ends the wait too; answer[0] then stays
        // null and the assertions below throw.
        final CountDownLatch done = new CountDownLatch(1);
        final NotifRequestModel[] answer = new NotifRequestModel[1];
        NotificationCalls.sendDeviceConfig(context, "token-42", new Callback<NotifRequestModel>() {
            @Override
            public void onResponse(Call<NotifRequestModel> call, Response<NotifRequestModel> response) {
                answer[0] = response.body();
                done.countDown();
            }

            @Override
            public void onFailure(Call<NotifRequestModel> call, Throwable t) {
                done.countDown();
            }
        });
        // Waits up to 100 × 50 ms, idling the main looper between waits so that a callback posted
        // to it can run.
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a1b2c3", answer[0].vendorId);
        assertEquals("token-42", answer[0].token);
        assertEquals(2, answer[0].deviceType);
    }
}
