/*
 * Draws a straight red segment from the user to a mosque, with a blue marker at the start and a
 * green one carrying the mosque's title at the end. The map arrives asynchronously, so all drawing
 * waits for onMapReady, and the camera is animated rather than jumped to the pair of points.
 * Because a MapView is hosted directly instead of a map fragment, each activity lifecycle callback
 * has to be passed on to it by hand, as the overrides at the end do.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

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

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;

/**
 * Shows the way from the user's position to a mosque: a line between the two, a marker on each
 * end and the camera fitted to both. The "args" extra bundle holds LatLng "origin" and
 * "destination" and the mosque's "title".
 */
public class DrawRouteActivity extends BaseActivity {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen as the Mecca map: a map view inside the tablet layout.
        setContentView(R.layout.activity_mecca_map);
        mapView = findViewById(R.id.map);

        // The three values are final because the anonymous map callback below reads them after
        // onCreate has returned.
        Bundle args = getIntent().getBundleExtra("args");
        final LatLng origin = args.getParcelable("origin");
        final LatLng destination = args.getParcelable("destination");
        final String title = args.getString("title");

        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        // MapsInitializer must run before BitmapDescriptorFactory builds the marker icons, and
        // mapView.onCreate must receive the saved state before getMapAsync is called.
        MapsInitializer.initialize(this);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A straight line between the two points, not a road route; the width of 10 is in
                // screen pixels.
                googleMap.addPolyline(new PolylineOptions().add(origin, destination).width(10).color(Color.RED));
                googleMap.addMarker(new MarkerOptions()
                        .title(getString(R.string.toast_current_location))
                        .position(origin)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                googleMap.addMarker(new MarkerOptions()
                        .title(title)
                        .position(destination)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(origin);
                builder.include(destination);
                // The bounds hold just the two points; 50 is the padding in pixels between them
                // and the map edge, so neither marker sits on the border.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The following overrides forward each lifecycle event to the MapView.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The map view is torn down together with the activity, after the activity's own
        // onDestroy.
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
