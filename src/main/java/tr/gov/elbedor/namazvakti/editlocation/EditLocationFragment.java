/*
 * Lets the user manage saved locations: turn GPS-based location finding on or off, reorder entries
 * by dragging, and tick entries to delete. On creation it reads the stored screens, moves a
 * GPS-derived first entry out of the list into the header text, and hands the rest to a drag-sort
 * list adapter. Drops and deletions write to the database, and deletions or drops that change the
 * first entry rerun alarm scheduling in a background task. A deletion can also write the remaining
 * ids to a file in the Drive app folder. On destroy the switch choice is stored if changed, and
 * widgets, the prayer-time service and the wearable are refreshed.
 */
package tr.gov.elbedor.namazvakti.editlocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.drive.ApiClientAsyncTask;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.view.dragsort.DragSortListView;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;
import tr.gov.elbedor.namazvakti.widget.WidgetUpdaterService;

public class EditLocationFragment extends BaseFragment implements DragSortListView.DropListener,
        DragSortListView.DragListener, EditLocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Filled by the generated view binder when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.gpsSwitch) Switch gpsSwitch;
    @BindView(R.id.locationedit_listview_location) DragSortListView listView;
    @BindView(R.id.gpsText) TextView gpsText;

    private static final int TITLE = R.string.title_activity_location_edit;
    /**
     * Static, so the latest switch state is shared by every instance and outlives the fragment;
     * onDestroy compares it with switchFirstValue to decide whether to save.
     */
    public static boolean isChecked = true;
    private View view;
    private AppCompatActivity activity;
    private EditLocationAdapter adapter;
    private DBHelper dbHelper;
    /**
     * Stored screens without the GPS entry that loadViews removes, so positions here match the
     * adapter rows and the drop indexes.
     */
    private ArrayList<Screen> screens;
    /**
     * Set only when GPS finding was on at load and the first stored screen came from GPS;
     * otherwise null.
     */
    private Screen gpsScreen;
    /**
     * Screens ticked for deletion; emptied after a delete or a drop.
     */
    private ArrayList<Screen> listTrash;
    private ProgressDialog progressDialog;
    private UpdateTask mUpdateTask;
    private MenuItem deleteItem;
    private int selectionCounter = 0;
    public boolean isLocationChanged;
    /**
     * Switch value at load, compared in onDestroy so that an unchanged setting is not rewritten
     * and the last location is kept.
     */
    private boolean switchFirstValue;

    // Drive stuff
    private String content = "";
    /**
     * Created only by a delete while automatic Drive saving is on and a connection exists; once it
     * connects, its callbacks write content to the app folder file.
     */
    private GoogleApiClient mGoogleApiClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_location, container, false);
        ButterKnife.bind(this, view);

        // Order matters: init sets the switch before setListeners attaches the listener, so the
        // initial setChecked does not run the change handler, and loadViews needs the screens that
        // init reads.
        initToolbar();
        init();
        loadViews();
        setListeners();

        return view;
    }

    private void init() {
        dbHelper = DBHelper.with(getActivity());
        isChecked = PrefManager.getLocationFinding(getActivity());
        gpsSwitch.setChecked(isChecked);
        switchFirstValue = gpsSwitch.isChecked();
        screens = dbHelper.getScreens();

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until UpdateTask dismisses it after alarms are
        // rescheduled.
        progressDialog.setCancelable(false);

        listTrash = new ArrayList<Screen>();
    }

    private void loadViews() {
        // GPS
        if (isChecked) {
            // Reads index 0, so an empty stored list throws here. When the first entry came from
            // GPS, it leaves the list and is shown in the header instead, as "CityName -
            // CountyName".
            if (screens.get(0).isFromGps()) {
                gpsScreen = screens.get(0);
                screens.remove(0);

                String cityName = gpsScreen.getCountyInfo().getCityName();
                String countyName = gpsScreen.getCountyInfo().getCountyName();
                gpsText.setText(cityName + " - " + countyName);
            } else {
                // There is no GPS entry yet, so the text says whether device location is off or a
                // location is being looked up.
                if (!DeviceUtil.isGpsActive(getActivity())) {
                    gpsText.setText(getString(R.string.location_settings_closed));
                } else {
                    gpsText.setText(getString(R.string.location_find));
                }
            }
        } else {
            gpsText.setText(getString(R.string.location_closed));
        }

        getActivity().setProgressBarIndeterminateVisibility(false);

        // Row toggles come back to this fragment through onLocationToggle.
        adapter = new EditLocationAdapter(getActivity(), screens, this);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        gpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The parameter shadows the static field, hence the class-qualified assignment;
                // nothing is saved until onDestroy.
                EditLocationFragment.isChecked = isChecked;
                if (isChecked) {
                    // Reuses the GPS entry found at load; toggling never reloads the screens.
                    if (gpsScreen == null) {
                        if (!DeviceUtil.isGpsActive(getActivity())) {
                            gpsText.setText(getString(R.string.location_settings_closed));
                        } else {
                            gpsText.setText(getString(R.string.location_find));
                        }
                    } else {
                        String cityName = gpsScreen.getCountyInfo().getCityName();
                        String countyName = gpsScreen.getCountyInfo().getCountyName();
                        gpsText.setText(cityName + " - " + countyName);
                    }
                } else {
                    gpsText.setText(getString(R.string.location_closed));
                }
            }
        });

        listView.setDropListener(this);
        listView.setDragListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a changed switch is saved, and the saved last location is cleared with it.
        if (switchFirstValue != isChecked) {
            PrefManager.setLocationFinding(getActivity(), isChecked);
            PrefManager.setLastLocation(getActivity(), null);
        }

        // Widgets and the prayer-time service are refreshed on every exit, whether or not anything
        // changed.
        WidgetUpdaterService.refreshWidgets(getActivity());
        PrayerTimeService.restartService(getActivity());

        // The client exists only after a Drive-backed delete, so it may be null here.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        ((MainActivity) getActivity()).sendDataToWearable(screens);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items the activity added so only this screen's menu shows. deleteItem is kept
        // so it can be shown or hidden as the selection changes; it is null until this method
        // runs.
        menu.clear();
        inflater.inflate(R.menu.menu_edit_location, menu);

        deleteItem = menu.findItem(R.id.item_remove);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads layout_width from resources after a configuration change so the value for the
        // new configuration applies, with the layout centred horizontally.
        RelativeLayout layout = view.findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.layout_width),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_remove:
                int count = adapter.getCount();
                // At least one location must remain: with 3 rows and all 3 selected, the delete is
                // refused.
                if (count == listTrash.size()) {
                    Toast.makeText(getActivity(), getString(R.string.toast_location_limit_warn), Toast.LENGTH_LONG)
                            .show();
                    return false;
                }

                // Each selected screen is removed from the in-memory list and from the database
                // before the adapter is notified.
                for (int i = 0; i < listTrash.size(); i++) {
                    Screen screen = listTrash.get(i);
                    screens.remove(screen);
                    dbHelper.deleteScreen(screen.getObjId());
                }

                // Alarms are rescheduled in the background while the progress dialog shows.
                mUpdateTask = new UpdateTask();
                mUpdateTask.execute(new Screen[0]);
                adapter.notifyDataSetChanged();

                isLocationChanged = true;
                selectionCounter = 0;
                listTrash.clear();
                deleteItem.setVisible(false);

                // Save changes to the Drive as well
                if (PrefManager.getDriveAutomatic(getActivity()) && DeviceUtil.isConnected(getActivity())) {
                    // Ids are written in list order with ';' after every index except the last, so
                    // ids 4 and 7 give "4;7"; GPS entries are skipped.
                    content = "";
                    for (int i = 0; i < screens.size(); i++) {
                        Screen screen = screens.get(i);
                        if (!screen.isFromGps()) {
                            content += screen.getObjId() + (i != screens.size() - 1 ? ";" : "");
                        }
                    }

                    // Each such delete builds a new client. onConnected starts the write chain,
                    // which reads content, so content must be set before connect.
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(Drive.API)
                            .addScope(Drive.SCOPE_APPFOLDER)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                    mGoogleApiClient.connect();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initToolbar() {
        activity = (AppCompatActivity) getActivity();
        // Needs a host AppCompatActivity that has a support action bar.
        activity.getSupportActionBar().setTitle(TITLE);

        // Without this call onCreateOptionsMenu is not run and deleteItem stays null.
        setHasOptionsMenu(true);
    }

    /**
     * Drag progress needs no handling; only the final drop changes anything.
     */
    @Override
    public void onDrag(int from, int to) {
    }

    @Override
    public void onDrop(int from, int to) {
        // from and to index screens directly, because the GPS entry is not in this list.
        Screen screen = screens.get(from);

        screens.remove(screen);
        screens.add(to, screen);

        // With a GPS entry, list orders start at 1 and leave 0 free ahead of it. For example,
        // [A,B,C] dragged from 2 to 0 becomes [C,A,B] with orders 1, 2 and 3.
        int index = gpsScreen != null ? 1 : 0;
        for (int i = 0; i < screens.size(); i++) {
            screens.get(i).setOrder(i + index);
        }
        dbHelper.updateScreenOrders(screens);

        adapter.notifyDataSetChanged();

        selectionCounter = 0;
        listTrash.clear();
        deleteItem.setVisible(false);

        isLocationChanged = true;

        // Alarms are rescheduled only when the first list entry changes; a drop from 0 back to 0
        // changes nothing.
        if (to == 0 || from == 0) {
            if (to == from) {
                return;
            }

            mUpdateTask = new UpdateTask();
            mUpdateTask.execute(new Screen[0]);
        }
    }

    @Override
    public void onLocationToggle(View view, boolean checked) {
        // selectionCounter mirrors the size of listTrash. The delete item is shown while it is
        // above zero.
        if (checked) {
            selectionCounter++;
            // The row's tag must be its Screen; remove finds it through Screen equality.
            listTrash.add((Screen) view.getTag());
        } else {
            selectionCounter--;
            listTrash.remove(view.getTag());
        }

        if (selectionCounter > 0) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }
    }

    /**
     * Reschedules all alarms off the UI thread. onPreExecute and onPostExecute use the shared
     * progress dialog and call getString, which needs the fragment to be attached.
     */
    private class UpdateTask extends AsyncTask<Screen, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.toast_alarm_updating));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Screen... params) {
            AlarmService as = new AlarmService(getActivity());
            // Cancelling first means the current alarms are replaced rather than added to.
            as.cancelAll();
            as.setAll();

            if (PrefManager.getSilentActive(getActivity())) {
                as.cancelAllSilent();
                // The preference holds before and after minutes joined by '-', so "10-15" gives 10
                // and 15; a value without '-' throws.
                String[] minutes = PrefManager.getBeforeAfter(getActivity()).split("-");
                as.setAllForSilent(Integer.parseInt(minutes[0]), Integer.parseInt(minutes[1]));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.toast_alarm_updated), Toast.LENGTH_LONG).show();
        }
    }

    ////////////////////////////////////////////////
    // Drive functionalities
    ////////////////////////////////////////////////

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // First step of the Drive chain: a request for new contents, whose success gates the
        // folder listing.
        Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(driveContentsCallback);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * On success, lists the app folder and rewrites the first file titled NamazVaktiV3.txt
     * (matched case-insensitively) with content. The new contents are not used otherwise, and
     * nothing is written when no such file exists.
     */
    final private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (result.getStatus().isSuccess()) {
                        Drive.DriveApi.getAppFolder(mGoogleApiClient)
                                .listChildren(mGoogleApiClient)
                                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {

                                    @Override
                                    public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                                        MetadataBuffer mdBuffer = metadataBufferResult.getMetadataBuffer();
                                        DriveId did = null;
                                        boolean canSynch = false;

                                        for (int i = 0; i < mdBuffer.getCount(); i++) {
                                            Log.e("GoogleDrive",
                                                  "DriveId:" + mdBuffer.get(i).getDriveId() + "  Title:" +
                                                  mdBuffer.get(i).getTitle());

                                            if (mdBuffer.get(i).getTitle().equalsIgnoreCase("NamazVaktiV3.txt")) {
                                                did = mdBuffer.get(i).getDriveId();
                                                canSynch = true;
                                                break;
                                            }
                                        }
                                        mdBuffer.release();

                                        // canSynch is true only when did was set from a matching
                                        // file.
                                        if (canSynch) {
                                            new EditContentsAsyncTask(getActivity(), content).execute(
                                                    did.asDriveFile());
                                        }
                                    }
                                });
                        return;
                    }

                    Log.e("GoogleDrive", "Error while trying to create new file contents");
                }
            };

    /**
     * Class to edit the contents of the google drive file given..
     */
    public class EditContentsAsyncTask extends ApiClientAsyncTask<DriveFile, Void, Boolean> {

        /**
         * Captured at construction, so the task writes the text it was given even if the
         * fragment's field changes later.
         */
        private String content;

        public EditContentsAsyncTask(Context context, String content) {
            super(context);
            this.content = content;
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveFile... args) {
            DriveFile file = args[0];

            try {
                // Each await blocks until its Drive call finishes.
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        getGoogleApiClient(), DriveFile.MODE_WRITE_ONLY, null).await();

                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }

                DriveContents driveContents = driveContentsResult.getDriveContents();
                OutputStream outputStream = driveContents.getOutputStream();
                // getBytes() with no argument uses the platform default charset.
                outputStream.write(content.getBytes());

                // The written bytes reach Drive only through this commit, whose status becomes the
                // result.
                com.google.android.gms.common.api.Status status = driveContents.commit(
                        getGoogleApiClient(), null).await();

                return status.getStatus().isSuccess();
            } catch (IOException e) {
                Log.e("GoogleDrive", "IOException while appending to the output stream", e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The outcome is only logged; the user is not told.
            if (!result) {
                Log.e("GoogleDrive", "Error while editing contents");
                return;
            }
            Log.e("GoogleDrive", "Successfully edited contents");
        }
    }
}
