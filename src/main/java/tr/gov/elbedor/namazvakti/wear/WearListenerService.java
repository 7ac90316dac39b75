/*
 * Answers commands that a paired wearable writes to the "/namazvakti" data path by writing back
 * one JSON-encoded data item with today's verse, hadith and invocation and the prayer times of
 * every stored screen. onDataChanged parses the command, and GetScreens loads screens from the
 * database off the main thread. Its onPostExecute hands them to sendDataToWearable, which reuses
 * the static wearableApiClient while it is connected and otherwise builds and connects a new one
 * first. sendDataToWear sends today's times for all screens, while resendDataToWear moves the
 * screens named in a Reload command one day ahead.
 */
package tr.gov.elbedor.namazvakti.wear;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.home.helper.AssetHelper;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.InvocationModel;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.model.VerseModel;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

public class WearListenerService extends WearableListenerService {

    /**
     * Formats the current date as the key passed to AssetHelper and as WearDataModel.date; being
     * static, all calls share this one instance.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Shared across calls; sendDataToWearable reuses it only while it is connected and replaces it
     * with a new client otherwise.
     */
    public static GoogleApiClient wearableApiClient;
    /**
     * Holds the prefix of the most recently created GetScreens task.
     */
    public static String lastPrefix;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        super.onChannelOpened(channel);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        try {
            for (DataEvent event : dataEventBuffer) {
                // Deleted items are ignored; only changed items are read for a command.
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    // Get incoming data event
                    DataItem item = event.getDataItem();

                    if (item.getUri().getPath().compareTo("/namazvakti") == 0) {
                        // Command format: NamazVakti--Start|Reload--prefix[--id:id:...]
                        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                        String command = dataMap.getString("command");
                        // Example: "NamazVakti--Reload--tr--12:34" splits into four parts, giving
                        // prefix "tr" and reload ids "12" and "34"; a Start command needs only the
                        // first three parts.
                        String[] commands = command.split("--");
                        if (commands[0].equals("NamazVakti")) {
                            // A contains check, so any second part holding "Start" matches; it is
                            // tested first, so a part holding both words is treated as Start.
                            if (commands[1].contains("Start")) {
                                new GetScreens(commands[2], null).execute();
                            } else if (commands[1].contains("Reload")) {
                                new GetScreens(commands[2], commands[3].split(":")).execute();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            // A malformed command, such as a Reload with no id part, throws inside the loop and
            // ends processing of the rest of the buffer.
            e.printStackTrace();
        }
    }

    /**
     * Reads every stored screen on a background thread, then sends them from onPostExecute on the
     * main thread; a null reload means a full Start send.
     */
    private class GetScreens extends AsyncTask<Void, Void, Void> {

        private String[] reload;
        private String prefix;
        private ArrayList<Screen> screens;
        private DBHelper dbHelper;

        public GetScreens(String prefix, String[] reload) {
            this.reload = reload;
            this.prefix = prefix;
            // Recorded when the task is created, before it runs.
            lastPrefix = prefix;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            dbHelper = DBHelper.with(WearListenerService.this);
            screens = dbHelper.getScreens();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // screens was assigned in doInBackground, which finishes before this runs.
            sendDataToWearable(screens, reload, prefix);
        }
    }

    @Override
    public void onConnectedNodes(List<Node> connectedNodes) {
        super.onConnectedNodes(connectedNodes);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Picks a resend when reload has at least one id and a full send otherwise; with no connected
     * client it builds a new one and makes the same choice in onConnected, so nothing is sent
     * until the connection succeeds.
     */
    public void sendDataToWearable(ArrayList<Screen> screens, String[] reload, String prefix) {
        if (wearableApiClient != null && wearableApiClient.isConnected()) {
            if (reload != null && reload.length != 0) {
                resendDataToWear(this, wearableApiClient, screens, reload, prefix);
            } else {
                sendDataToWear(this, wearableApiClient, screens, prefix);
            }
        } else {
            wearableApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            if (reload != null && reload.length != 0) {
                                resendDataToWear(WearListenerService.this, wearableApiClient, screens, reload, prefix);
                            } else {
                                sendDataToWear(WearListenerService.this, wearableApiClient, screens, prefix);
                            }
                        }

                        // Suspension and failure are left empty, so the pending send is dropped if
                        // the connection does not succeed.
                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    })
                    .build();
            // Connecting is asynchronous; the send happens in onConnected above.
            wearableApiClient.connect();
        }
    }

    /**
     * Builds a single data item at "/namazvakti" whose "wearData" string is the JSON of a
     * WearDataModel; the verse, hadith and invocation come from AssetHelper for today's date
     * string and the given prefix.
     */
    public static void sendDataToWear(Context context, GoogleApiClient wearableApiClient, ArrayList<Screen> screens, String prefix) {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/namazvakti");
        String date = dateFormat.format(new Date());
        HadithModel hadithOfDay = AssetHelper.getHadithOfDay(context, date, prefix);
        VerseModel verseOfDay = AssetHelper.getVerseOfDay(context, date, prefix);
        InvocationModel invocationOfDay = AssetHelper.getInvocationOfDay(context, date, prefix);
        WearPrayModel wearPrayModel = new WearPrayModel(verseOfDay.title, hadithOfDay.hadis, invocationOfDay.pray, verseOfDay.source, hadithOfDay.kaynak, invocationOfDay.cite);
        List<WearCityModel> cityModels = new ArrayList<>();
        for (int i = 0; i < screens.size(); i++) {
            Screen screen = screens.get(i);
            // position is the index of today's entry in the screen's day list, as returned by
            // DateHelper.
            int position = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));
            // A screen with no entry for today adds no city.
            if (position >= screen.getListDays().size()) continue;
            Day today = screen.getListDays().get(position);
            WearCityModel cityModel = new WearCityModel(screen.getObjId(), screen.getCountyInfo().getCityName(), screen.getCountyInfo().getCountyName(),
                    DateHelper.formatTime(today.getFasting()), DateHelper.formatTime(today.getSun()), DateHelper.formatTime(today.getMidday()),
                    DateHelper.formatTime(today.getMidafternoon()), DateHelper.formatTime(today.getNight()), DateHelper.formatTime(today.getIsha()),
                    today.getChristianEraDateShort()
            );
            cityModels.add(cityModel);
        }

        // time is the current clock in milliseconds, so the JSON differs on every call even when
        // the prayer times do not.
        WearDataModel wearDataModel = new WearDataModel(date, cityModels, wearPrayModel, new Date().getTime());
        String json = new Gson().toJson(wearDataModel, WearDataModel.class);
        dataMap.getDataMap().putString("wearData", json);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(wearableApiClient, request);
    }


    /**
     * Builds the same payload as sendDataToWear, except that screens whose ids appear in reload
     * are shifted one day ahead.
     */
    public static void resendDataToWear(Context context, GoogleApiClient wearableApiClient, ArrayList<Screen> screens, String[] reload, String prefix) {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/namazvakti");
        String date = dateFormat.format(new Date());
        HadithModel hadithOfDay = AssetHelper.getHadithOfDay(context, date, prefix);
        VerseModel verseOfDay = AssetHelper.getVerseOfDay(context, date, prefix);
        InvocationModel invocationOfDay = AssetHelper.getInvocationOfDay(context, date, prefix);
        WearPrayModel wearPrayModel = new WearPrayModel(verseOfDay.title, hadithOfDay.hadis, invocationOfDay.pray, verseOfDay.source, hadithOfDay.kaynak, invocationOfDay.cite);
        List<WearCityModel> cityModels = new ArrayList<>();
        for (int i = 0; i < screens.size(); i++) {
            Screen screen = screens.get(i);
            // Screens listed for reload get the following day's times
            int position = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis())) + (isFromReload(reload, screen.getObjId()) ? 1 : 0);
            // A screen with no entry for that day, such as the day after the last one, adds no
            // city.
            if (position >= screen.getListDays().size()) continue;
            // Example: if today is index 5 of a 7-day list and screen id 12 is in reload, index 6
            // is used; if today were index 6, the sum 7 equals the size and the screen was skipped
            // above.
            Day today = screen.getListDays().get(position);
            WearCityModel cityModel = new WearCityModel(screen.getObjId(), screen.getCountyInfo().getCityName(), screen.getCountyInfo().getCountyName(),
                    DateHelper.formatTime(today.getFasting()), DateHelper.formatTime(today.getSun()), DateHelper.formatTime(today.getMidday()),
                    DateHelper.formatTime(today.getMidafternoon()), DateHelper.formatTime(today.getNight()), DateHelper.formatTime(today.getIsha()),
                    today.getChristianEraDateShort()
            );
            cityModels.add(cityModel);
        }

        WearDataModel wearDataModel = new WearDataModel(date, cityModels, wearPrayModel, new Date().getTime());
        String json = new Gson().toJson(wearDataModel, WearDataModel.class);
        dataMap.getDataMap().putString("wearData", json);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(wearableApiClient, request);
    }


    /**
     * Linear scan that parses each reload entry as an int and stops at the first match; an empty
     * array gives false, and a non-numeric entry throws NumberFormatException to the caller, which
     * here runs on the main thread outside the catch in onDataChanged.
     */
    public static boolean isFromReload(String[] reload, int objId) {
        boolean is = false;
        for (int i = 0; i < reload.length; i++) {
            if (Integer.parseInt(reload[i]) == objId) {
                is = true;
                break;
            }
        }
        return is;
    }
}
