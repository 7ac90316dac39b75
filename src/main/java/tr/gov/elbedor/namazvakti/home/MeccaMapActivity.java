/*
 * Shows a map with a red line and two markers running from the county named in the intent's
 * CountyInfo to a fixed coordinate marked as the Kaaba in Mecca. onCreate binds the views, reads
 * the extra and titles the toolbar. It then calls init, which shows a progress dialog that cannot
 * be cancelled and asks for the map asynchronously. Once the map is ready, a background thread
 * geocodes the county name and posts the drawing and camera fit back to the UI thread. The dialog
 * is dismissed when the result is empty, after drawing, or on IOException. The lifecycle callbacks
 * forward to the MapView so that it keeps running with the activity.
 */
package tr.gov.elbedor.namazvakti.home;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.model.CountyInfo;

public class MeccaMapActivity extends BaseActivity {

    @BindView(R.id.map)
    MapView mapView;

    /**
     * Comes from the "countyInfo" extra; initToolbar and the geocoder both dereference it, so the
     * extra must be present.
     */
    private CountyInfo countyInfo;
    /**
     * Set in onMapReady; the drawing code runs only after that, so it is non-null there.
     */
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mecca_map);
        // Binding must come before init, because init calls methods on mapView.
        ButterKnife.bind(this);

        countyInfo = (CountyInfo) getIntent().getSerializableExtra("countyInfo");
        // Runs after countyInfo is read, because the title is built from it.
        initToolbar();
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.toast_retrieving_data));
        progressDialog.show();

        MapsInitializer.initialize(this);
        // The saved state reaches the MapView before getMapAsync, since the view must be created
        // before it can deliver a map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // The lookup may go over the network, so it runs off the main thread and the map is
                // drawn back on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Geocoder geocoder = new Geocoder(MeccaMapActivity.this, Locale.getDefault());
                        try {
                            // Asks for at most one match, and only the first address is used
                            // below.
                            final List<Address> addressList = geocoder.getFromLocationName(countyInfo.getCountyName(), 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no geocoding match the map stays empty and only the
                                    // dialog is closed.
                                    if (addressList == null || addressList.isEmpty()) {
                                        progressDialog.dismiss();
                                        return;
                                    }
                                    LatLng startPath = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                                    // Kaaba, Mecca
                                    LatLng endPath = new LatLng(21.422492, 39.826178);

                                    // Draws a straight 10-pixel red segment between the two
                                    // points.
                                    googleMap.addPolyline(new PolylineOptions().add(startPath, endPath).width(10).color(Color.RED));

                                    googleMap.addMarker(new MarkerOptions()
                                            .position(startPath)
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                                    googleMap.addMarker(new MarkerOptions()
                                            .position(endPath)
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(startPath);
                                    builder.include(endPath);
                                    // The bounds hold both points, so both markers fit on screen
                                    // with 50 pixels of padding; a county in Ankara and Mecca end
                                    // up framed together.
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

                                    progressDialog.dismiss();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A geocoder I/O failure also closes the dialog and leaves the map
                            // without an overlay.
                            progressDialog.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout tabletLayout = findViewById(R.id.tabletLayout);
        // The width is read again from the dimension resource for the new configuration, with the
        // height filling the parent, so the tablet container is resized and centered horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabletLayout.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button finishes the activity and returns true; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title has the form "City-County", for example "Ankara-Çankaya".
        getSupportActionBar().setTitle(countyInfo.getCityName() + "-" + countyInfo.getCountyName());
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @Override
    public void onResume() {
        // This callback and the pause, destroy and low-memory callbacks each forward to the
        // MapView, which does not track the activity's lifecycle on its own.
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
