/*
 * Finds the device location through Google Play services, fetches nearby mosques in a background
 * task and shows them in a tabbed pager, with toolbar items for an AR view and map types.
 * onCreateView binds the views, shows a progress dialog, sets up the toolbar and connects the API
 * client; onConnected then uses the last known location or waits for updates, and each accepted
 * location starts GetNearMosquesTask. onPostExecute either shows the message panel and hides the
 * menu items, or refills the shared mosques list, sets the static currentLocation and builds or
 * refreshes the pager. The menu items are assigned in onCreateOptionsMenu, and the location and
 * task callbacks use them later.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.mosque.ar.MosqueArActivity;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.util.PermissionUtil;

public class FindMosqueFragment extends BaseFragment {

    /**
     * A string resource id, passed to setTitle rather than resolved text.
     */
    private final static int TITLE = R.string.find_mosque;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.wifiView)
    LinearLayout wifiView;
    @BindView(R.id.wifiMsg)
    TextView wifiTxt;
    /**
     * Static, so it outlives this fragment and is shared with FindMosqueListFragment, which reads
     * it as the route origin. It is set only when a non-empty result arrives.
     */
    public static Location currentLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * There is one list instance for the fragment's lifetime. It is handed to the pager adapter
     * and to the AR activity and is refilled in place.
     */
    private ArrayList<MosqueModel> mosques = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Holds the location of the last fetch, or the last known fix. It is the reference for the 500
     * m move check.
     */
    private Location mLastLocation;
    private View view;
    private AppCompatActivity activity;
    private MenuItem arItem, streetItem, satelliteItem, hybridItem;
    private FindMosquePagerAdapter adapter;
    private View layerItemView;
    /**
     * Only the most recent task is kept, and that is the one onDestroy cancels.
     */
    private GetNearMosquesTask task;

    public FindMosqueFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_find_mosque, container, false);
        // Binding has to come before the next steps, because they touch wifiView and the dialog
        // flow.
        ButterKnife.bind(this, view);

        // The dialog is shown before any location is known. GetNearMosquesTask later reuses it
        // with another message.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.toast_getting_location));
        progressDialog.show();

        // The message panel stays hidden until an error, a missing connection or an empty result
        // shows it.
        wifiView.setVisibility(View.GONE);

        initToolbar();

        setLocationListener();

        return view;
    }


    /**
     * connect() returns at once. The permission check, the location lookup and the update request
     * all happen later in onConnected.
     */
    public void setLocationListener() {

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {

                // The fragment may already be detached when the connection completes, so nothing
                // runs without an activity.
                if (getActivity() != null) {
                    if (PermissionUtil.with(getActivity()).isLocationPermissionGranted()) {

                        // This can be null when no fix has been cached yet; the else branch below
                        // handles that.
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        LocationRequest mLocationRequest = new LocationRequest();
                        // 5 * 60 * 1000 = 300000 ms, so updates come at most every five minutes.
                        // Interval and fastest interval are equal.
                        mLocationRequest.setInterval(5 * 60 * 1000);
                        mLocationRequest.setFastestInterval(5 * 60 * 1000);
                        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                        // With a cached fix and a network connection the fetch starts right away.
                        // Without a network, the panel asks for a connection and the map and AR
                        // items are hidden.
                        if (mLastLocation != null) {
                            if (DeviceUtil.isConnected(getActivity())) {
                                task = new GetNearMosquesTask(mLastLocation);
                                task.execute();


                            } else {
                                wifiView.setVisibility(View.VISIBLE);
                                wifiTxt.setText(getString(R.string.open_conn));
                                arItem.setVisible(false);
                                streetItem.setVisible(false);
                                satelliteItem.setVisible(false);
                                hybridItem.setVisible(false);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        } else {
                            // With no cached fix the dialog stays open while updates are awaited.
                            // Only when GPS is off is the panel shown and the dialog closed, and
                            // wifiTxt keeps whatever text it already had.
                            if (!DeviceUtil.isGpsActive(getActivity())) {
                                wifiView.setVisibility(View.VISIBLE);
                                arItem.setVisible(false);
                                streetItem.setVisible(false);
                                satelliteItem.setVisible(false);
                                hybridItem.setVisible(false);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        }


                        // Updates are requested in both branches above, so a later fix can start
                        // or repeat a fetch.
                        if (mGoogleApiClient.isConnected()) {
                            LocationServices.FusedLocationApi
                                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest, new LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {

                                            // mLastLocation is assigned only when a fetch actually
                                            // starts. With no network it stays null, so each later
                                            // update tries again.
                                            if (mLastLocation == null) {
                                                if (DeviceUtil.isConnected(getActivity())) {
                                                    task = new GetNearMosquesTask(location);
                                                    task.execute();
                                                    mLastLocation = location;
                                                } else {

                                                    wifiView.setVisibility(View.VISIBLE);
                                                    wifiTxt.setText(getString(R.string.open_conn));

                                                    arItem.setVisible(false);
                                                    streetItem.setVisible(false);
                                                    satelliteItem.setVisible(false);
                                                    hybridItem.setVisible(false);

                                                    if (progressDialog.isShowing())
                                                        progressDialog.dismiss();
                                                }
                                            } else {
                                                // A new fetch runs only after moving more than 500
                                                // metres from the last fetch point; distanceTo
                                                // returns metres. For example, a 300 m move is
                                                // ignored, while a 600 m move starts a task and
                                                // becomes the new reference.
                                                if (mLastLocation.distanceTo(location) > 500) {
                                                    task = new GetNearMosquesTask(location);
                                                    task.execute();
                                                    mLastLocation = location;
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Without location permission, no location is read or requested during
                        // this connection. viewPager is passed as the view argument.
                        PermissionUtil.with(getActivity()).requestPermissionForLocation(viewPager);
                    }
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        }).addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }


    /**
     * The first call creates the adapter over the mosques list. Later calls only notify it, which
     * works because the list was refilled in place. An offscreen limit of 2 keeps two pages on
     * each side of the current one alive.
     */
    private void initPager() {
        if (adapter == null) {
            adapter = new FindMosquePagerAdapter(getActivity(), getChildFragmentManager(), mosques);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);

            // When isTablet is set, the tabs scroll horizontally instead of being fixed.
            if (isTablet) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initToolbar() {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        // This leads to onCreateOptionsMenu, where the item references are assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's items in the menu.
        menu.clear();

        inflater.inflate(R.menu.menu_mosque, menu);


        arItem = menu.findItem(R.id.item_ar);
        hybridItem = menu.findItem(R.id.item_map_hybrid);
        streetItem = menu.findItem(R.id.item_map_street);
        satelliteItem = menu.findItem(R.id.item_map_satellite);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_ar:
                // When camera permission is missing, only a request is made and the activity does
                // not open on this tap.
                if (PermissionUtil.with(getActivity()).isCameraPermissionGranted())
                    goArActivity();
                else
                    PermissionUtil.with(getActivity()).requestPermissionForCamera(viewPager);
                return true;
            case R.id.item_map_street:
                // Map-type changes are forwarded to the pager adapter, which exists once the first
                // result has arrived.
                if (adapter != null) adapter.changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.item_map_satellite:
                if (adapter != null) adapter.changeMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.item_map_hybrid:
                if (adapter != null) adapter.changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void goArActivity() {
        Intent i = new Intent(getActivity(), MosqueArActivity.class);
        // The ArrayList is passed as a Serializable extra. If no result has arrived yet, the list
        // is empty.
        i.putExtra("mosques", mosques);
        startActivity(i);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Whenever the configuration changes, tabletLayout is given the width of the layout_width
        // dimension, resolved for the new configuration, and centred horizontally. The float is
        // truncated to whole pixels.
        RelativeLayout container = view.findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disconnecting the client stops further location callbacks. cancel(false) lets a running
        // doInBackground finish, but AsyncTask then skips onPostExecute.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        if (this.task != null && !this.task.isCancelled())
            this.task.cancel(false);
    }

    /**
     * Fetches the mosques around one fixed location. It takes no parameters from execute().
     */
    private class GetNearMosquesTask extends AsyncTask<String, Void, ArrayList<MosqueModel>> {

        private final Location location;

        public GetNearMosquesTask(Location location) {
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed and shown again so that the new message is displayed.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.setMessage(getString(R.string.toast_getting_mosques));
            progressDialog.show();
        }

        @Override
        protected ArrayList<MosqueModel> doInBackground(String... strings) {

            // This runs off the main thread. onPostExecute treats null as a failure and an empty
            // list as no mosques found.
            return MosquesService.getNearMosques(location);
        }

        @Override
        protected void onPostExecute(ArrayList<MosqueModel> result) {
            if (result == null) {

                // The message is chosen by connectivity at the moment the result arrives: a
                // generic error when connected, otherwise a request to connect.
                String msg = DeviceUtil.isConnected(getActivity()) ? getString(R.string.toast_error_when_process) : getString(R.string.open_conn);

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                wifiTxt.setText(msg);
                wifiView.setVisibility(View.VISIBLE);

                arItem.setVisible(false);
                streetItem.setVisible(false);
                satelliteItem.setVisible(false);
                hybridItem.setVisible(false);

                return;
            }
            // An empty result leaves the previous list, pager and currentLocation as they were,
            // and only shows the not-found message.
            if (result.size() == 0) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                wifiView.setVisibility(View.VISIBLE);
                wifiTxt.setText(getString(R.string.not_found_mosque));

                arItem.setVisible(false);
                streetItem.setVisible(false);
                satelliteItem.setVisible(false);
                hybridItem.setVisible(false);

                return;
            }

            // The location and the list are updated together, and only for a non-empty result. The
            // list is refilled in place, as the pager adapter and its pages hold it.
            currentLocation = location;
            mosques.clear();
            mosques.addAll(result);

            arItem.setVisible(true);
            streetItem.setVisible(true);
            satelliteItem.setVisible(true);
            hybridItem.setVisible(true);

            initPager();


            // onPostExecute already runs on the main thread, so this block runs right away. It
            // hides a panel left over from an earlier failure.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wifiView.setVisibility(View.GONE);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });


        }
    }

}
