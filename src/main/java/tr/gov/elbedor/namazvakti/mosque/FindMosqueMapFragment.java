/*
 * Shows mosques on an embedded Google map. The list passed in the fragment arguments becomes green
 * markers, and the device location, when known, becomes a blue one. onCreateView binds the views
 * and starts the asynchronous map load; once the map is ready, setMapFunctions adds the markers,
 * the info window adapter and the click listener, and then fits the camera. Tapping a mosque's
 * info window opens the route screen. markerMosques links each marker back to its mosque, and the
 * lifecycle overrides at the end forward each callback to the MapView.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;

public class FindMosqueMapFragment extends BaseFragment {

    /**
     * Caps the green markers: with 45 mosques only indices 0 to 29 get a marker, though the camera
     * bounds still cover all 45.
     */
    public static final int SHOWN_MOSQUE_LIMIT = 30;

    @BindView(R.id.map)
    MapView mapView;

    private View view;
    private GoogleMap googleMap;
    private ArrayList<MosqueModel> mosques;
    private AppCompatActivity activity;
    private Map<Marker, MosqueModel> markerMosques;

    /**
     * The list is stored under the key "mosques", which init reads back; it must be Serializable,
     * which ArrayList is.
     */
    public static Fragment newInstance(ArrayList<MosqueModel> mosques) {
        Fragment fragment = new FindMosqueMapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mosques", mosques);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_find_mosque_map, container, false);
        // Binding must come before init, which uses mapView.
        ButterKnife.bind(this, this.view);
        init(savedInstanceState);
        return this.view;
    }

    private void init(final Bundle savedInstanceState) {
        markerMosques = new HashMap<>();
        mosques = (ArrayList<MosqueModel>) this.getArguments().getSerializable("mosques");

        // Initializes the maps library so that BitmapDescriptorFactory can build marker icons.
        MapsInitializer.initialize(getActivity());

        // onCreate must reach the MapView before getMapAsync; googleMap stays null until the
        // callback runs.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                FindMosqueMapFragment.this.googleMap = googleMap;
                setMapFunctions();
            }
        });
    }

    /**
     * Calls made before the map is ready are dropped, not queued.
     */
    public void changeMapType(int type) {
        if (googleMap != null) {
            googleMap.setMapType(type);
        }
    }

    private void setMapFunctions() {

        // The blue marker has no snippet, so the info window adapter gives it an empty view and
        // the click listener ignores it.
        if (FindMosqueFragment.currentLocation != null) {
            googleMap.addMarker(new MarkerOptions()
                    .title(getString(R.string.toast_current_location))
                    .position(new LatLng(FindMosqueFragment.currentLocation.getLatitude(), FindMosqueFragment.currentLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        }

        List<MosqueModel> subMosques = new ArrayList<>();
        // subList is a view backed by mosques, not a copy.
        if (mosques.size() > SHOWN_MOSQUE_LIMIT)
            subMosques = mosques.subList(0, SHOWN_MOSQUE_LIMIT);
        else
            subMosques.addAll(mosques);

        Marker marker = null;
        for (MosqueModel mosque : subMosques) {
            // The distance is formatted with pattern ".#" (1.234 becomes "1.2"), giving every
            // mosque marker a non-empty snippet that the info window checks rely on.
            marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(mosque.lat, mosque.lng))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .title(mosque.name)
                    .snippet(new DecimalFormat(".#").format(mosque.distance)));
            // The key is the marker returned by addMarker; the click handler looks the mosque up
            // by the marker it receives.
            markerMosques.put(marker, mosque);
        }

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh view is inflated for each info window shown.
                View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.segment_map_info_window, null);
                if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
                    ((TextView) markerView.findViewById(R.id.sm_name)).setText(marker.getTitle());
                    ((TextView) markerView.findViewById(R.id.sm_distance)).setText(marker.getSnippet());
                    return markerView;
                }
                // An empty layout for markers without a snippet shows no window content instead of
                // the default one.
                return new LinearLayout(getActivity());
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Since getInfoWindow never returns null, the map does not use this method.
                return null;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The route starts at the current location and ends at the mosque marker. Only
                // mosque markers have an entry in markerMosques. Without a known location there is
                // no route to open.
                if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()
                        && FindMosqueFragment.currentLocation != null) {
                    LatLng latLng = new LatLng(FindMosqueFragment.currentLocation.getLatitude(), FindMosqueFragment.currentLocation.getLongitude());
                    MosqueModel selectedMosque = markerMosques.get(marker);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("origin", latLng);
                    bundle.putParcelable("destination", marker.getPosition());
                    bundle.putString("title", selectedMosque.name);
                    // The route screen receives origin, destination and title packed in one bundle
                    // under "args".
                    startActivity(new Intent(getActivity(), DrawRouteActivity.class).putExtra("args", bundle));
                }
            }
        });

        // The bounds include every mosque, not only the ones that got a marker.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MosqueModel mosque : mosques) {
            builder.include(new LatLng(mosque.lat, mosque.lng));
        }

        // newLatLngBounds with padding needs the map to be laid out, so the camera move waits
        // until the map has loaded; 50 is the padding in pixels.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // build() throws when no point was included, so an empty list skips the camera
                // move.
                if (mosques.size() > 0) {
                    try {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView does not follow the fragment lifecycle on its own; each override here passes
        // one callback on to it.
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
