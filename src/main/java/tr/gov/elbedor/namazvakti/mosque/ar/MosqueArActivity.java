/*
 * Hosts the AR radar view and supplies it with the user position, the heading and the mosques
 * whose distance field is at most 1000. Location comes from the fused location provider: first the
 * last known fix, then updates every 5 seconds. The heading comes from the orientation sensor, and
 * only while the activity is resumed. The filtered list reaches the view only after a fixed
 * 3-second delay following onPostCreate, and each update sets state on the view and then calls
 * invalidate to redraw it.
 */
package tr.gov.elbedor.namazvakti.mosque.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivityPortrait;
import tr.gov.elbedor.namazvakti.mosque.MosqueModel;

public class MosqueArActivity extends BaseActivityPortrait {

    /**
     * Milliseconds to wait after onPostCreate before the mosque list is handed to the view.
     */
    public static final int POST_DATA_DELAY = 3000;
    @BindView(R.id.arSurfaceView)
    ArSurfaceView arSurfaceView;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * The subset of mosques that the view shows; filled once in onCreate.
     */
    private ArrayList<MosqueModel> poiList = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private Location userLocation;
    private ArrayList<MosqueModel> mosques;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosque_ar);
        // Must run after setContentView so the view field can be found; later callbacks still
        // check that field for null.
        ButterKnife.bind(this);
        initToolbar();

        init();

        // The extra must be present, since the loop calls size() on the result.
        mosques = (ArrayList<MosqueModel>) getIntent().getSerializableExtra("mosques");
        for (int i=0; i< mosques.size(); i++)
        {
            // The limit is inclusive, so a mosque at exactly 1000 is kept.
            if (mosques.get(i).distance  <= 1000.0) {
                poiList.add(mosques.get(i));
            }
        }

        buildGoogleApiClient();
    }

    protected synchronized void buildGoogleApiClient()
    {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                        try
                        {
                            // The cached fix can be null; the view then keeps its earlier position
                            // until the first update arrives.
                            Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                            if (null != loc )
                            {
                                userLocation = loc;
                                if (null != arSurfaceView)
                                {
                                    arSurfaceView.setMyLocation(userLocation.getLatitude(), userLocation.getLongitude());
                                    arSurfaceView.invalidate();
                                }
                            }

                            LocationRequest mLocationRequest = new LocationRequest();
                            // Set the update interval
                            mLocationRequest.setInterval(5000); // 5s
                            // Set the fastest update interval
                            mLocationRequest.setFastestInterval(5000); // 5s
                            // Set the priority
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                            // Requests high-accuracy updates at most every 5 s; each one moves the
                            // radar's centre point and redraws.
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new LocationListener()   {

                                @Override
                                public void onLocationChanged(Location location) {
                                    userLocation = location;
                                    if (null != arSurfaceView) {
                                        arSurfaceView.setMyLocation(userLocation.getLatitude(), userLocation.getLongitude());
                                        arSurfaceView.invalidate();
                                    }

                                }
                            });
                        }
                        catch(SecurityException e)
                        {
                            // Thrown when location permission is missing; the exception is only
                            // logged and no updates are requested.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                }).addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }



    private void init() {

        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor's first value is the azimuth in degrees, which the view uses as
        // its heading offset.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null)
        {
            // Stops location delivery once the activity is destroyed.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Heading updates arrive only between onResume and onPause, at game rate.
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mListener);
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The Timer thread cannot touch views, so after 3000 ms the task posts its work to the UI
        // thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // Looks the view up again rather than relying on the bound field.
                        arSurfaceView = findViewById(R.id.arSurfaceView);
                        arSurfaceView.setPois(poiList);
                        arSurfaceView.invalidate();

                    }
                });
            }
        }, POST_DATA_DELAY);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initToolbar() {
        // Shows the up arrow that onOptionsItemSelected handles, and sets the screen title.
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_ar));
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    private final SensorEventListener mListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // This will be called when the orientation has changed
            if (arSurfaceView != null)
            {
                // The azimuth becomes the view's offset, so the blips rotate as the phone turns.
                arSurfaceView.setOffset(sensorEvent.values[0]);
                arSurfaceView.invalidate();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


}
