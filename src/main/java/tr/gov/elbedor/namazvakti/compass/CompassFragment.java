/*
 * Shows a Qibla compass: the orientation sensor turns the dial kuzey, and fused location updates
 * give the bearing to the Kaaba that rotates the Kaaba layer and feeds the degree label.
 * onCreateView binds views and runs init, which builds the location client; once connected,
 * getLocation starts updates, and each fix in onLocationChanged sets mBearing and reveals the
 * compass panels. onSensorChanged reads mBearing and stores currentDegree, which the panorama
 * transition generator also reads to slide a 360-degree image toward the Kaaba. The panorama shows
 * when the pitch reading drops below -50 unless the panorama button has locked it. Sensor and
 * location listening run only between onResume and onPause.
 */
package tr.gov.elbedor.namazvakti.compass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.flaviofaria.kenburnsview.TransitionGenerator;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.util.PermissionUtil;

public class CompassFragment extends BaseFragment implements SensorEventListener, LocationListener {

    private static final int TITLE = R.string.title_activity_compass;
    /**
     * These fields are assigned by the ButterKnife binder in onCreateView and nulled by its
     * unbinder; they are package-private so the binder can reach them.
     */
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @BindView(R.id.kabeRotate)
    RelativeLayout mFrameLayoutParent;
    @BindView(R.id.rotate)
    RelativeLayout kuzey;
    @BindView(R.id.compass_textview_degree)
    TextView mTextViewDegree;
    @BindView(R.id.compassPanel)
    RelativeLayout compassPanel;
    @BindView(R.id.degreeLayout)
    LinearLayout degreeLayout;
    @BindView(R.id.wifiView)
    LinearLayout wifiView;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.rotateImg)
    KenBurnsView rotateImg;
    @BindView(R.id.panoramaBtn)
    ImageButton panoramaBtn;

    /**
     * Initial bearing in degrees from the last fix to the Kaaba; it stays 0 until the first fix,
     * so the label and panorama use a zero bearing before then.
     */
    float mBearing;
    private View view;
    private SensorManager mSensorManager;
    /**
     * Angle the dial was last animated to: the negated heading, possibly shifted by a whole turn;
     * it starts the next animation.
     */
    private float currentDegree = 0f;

    private ProgressDialog progressDialog;
    private AppCompatActivity activity;
    private CompassBarListener mCompassBarListener;
    private Location mLastLocation;
    private Location kaabaLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Added to the sensor azimuth: 0 in portrait, 90 in landscape; any other orientation value
     * keeps the previous setting.
     */
    private float normalizeDegree = 0f;

    /**
     * Last transition given to the panorama view; its destination becomes the next start unless
     * the bounds or aspect ratio changed.
     */
    private Transition mLastGenTrans;
    /**
     * Copy of the drawable bounds used for the last transition, compared with the bounds of the
     * next request.
     */
    private RectF mLastDrawableBounds;
    private Interpolator mTransitionInterpolator;
    /**
     * Each panorama transition lasts only 50 ms, so the view asks for new ones often and the image
     * follows changes in currentDegree with little delay.
     */
    private long mTransitionDuration = 50;
    /**
     * When true, onSensorChanged no longer shows or hides the panorama by pitch; only
     * onPanoramaClick changes it.
     */
    private boolean isLocked = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_compass, container, false);
        // Binding must happen before init, which uses the bound views at once.
        ButterKnife.bind(this, view);

        initToolbar();

        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only between onResume and onPause, to the sensor and to the location updates.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        if (mGoogleApiClient.isConnected() && PermissionUtil.with(getActivity()).isLocationPermissionGranted())
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the fragment; it exists once init has
        // run.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the tablet container's width from the dimension resource for the new
        // configuration and keeps it centered; the container is looked up each time because it is
        // not a bound field.
        RelativeLayout tabletLayout = view.findViewById(R.id.tabletLayout);
        float width = getResources().getDimension(R.dimen.layout_width);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabletLayout.setLayoutParams(params);

        // Repeats the mapping from init because the view is not recreated on this configuration
        // change, so the heading offset must follow the rotation here.
        int orientationId = getResources().getConfiguration().orientation;
        if (orientationId == Configuration.ORIENTATION_PORTRAIT) {
            normalizeDegree = 0f;
        } else if (orientationId == Configuration.ORIENTATION_LANDSCAPE) {
            normalizeDegree = 90f;
        }

    }


    private void getLocation() {
        // With permission, updates start even when GPS is off; the problem view shown then is
        // replaced by the compass once a fix arrives.
        if (PermissionUtil.with(getActivity()).isLocationPermissionGranted()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            if (!DeviceUtil.isGpsActive(getActivity())) {
                showConnecionProblemView();
            }
        } else {

            // Without permission it only asks for it, passing arrow; no updates start here, so
            // they begin on a later onResume once the client is connected and permission is held.
            PermissionUtil.with(getActivity()).requestPermissionForLocation(arrow);

        }
    }


    private void calculateRotation(Location location) {
        // bearingTo returns the initial bearing in degrees east of true north, from -180 to 180.
        mBearing = location.bearingTo(kaabaLocation);
        // The Kaaba layer is rotated by the raw bearing; the heading is applied separately to the
        // dial in onSensorChanged.
        mFrameLayoutParent.setRotation(mBearing);

        // A fix reveals the compass and hides the connection-problem and loading views.
        compassPanel.setVisibility(View.VISIBLE);
        degreeLayout.setVisibility(View.VISIBLE);
        panoramaBtn.setVisibility(View.VISIBLE);
        wifiView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void init() {
        // Linear, so each short transition moves at a constant speed.
        mTransitionInterpolator = new LinearInterpolator();
        Glide.with(this).load(R.drawable.kabe360).crossFade().into(rotateImg);

        // In landscape the sensor azimuth is offset by 90 degrees; for orientations other than
        // portrait or landscape normalizeDegree keeps its current value.
        int orientationId = getResources().getConfiguration().orientation;
        if (orientationId == Configuration.ORIENTATION_PORTRAIT) {
            normalizeDegree = 0f;
        } else if (orientationId == Configuration.ORIENTATION_LANDSCAPE) {
            normalizeDegree = 90f;
        }

        rotateImg.setTransitionGenerator(new TransitionGenerator() {
            @Override
            public Transition generateNextTransition(RectF mDrawableBounds, RectF mViewport) {
                boolean isFirst, resetBounds, resetRatio;
                RectF lastRect = null;

                //Inicializando os estados booleanos se é a primeira Transição ou não
                isFirst = (mLastGenTrans == null);
                if (!isFirst) {
                    //Se não for a primeira Transição precisamos verificar além de obter o último destino salvo também
                    //verificamos se existe alguma mudança nos últimos drawable bounds e no último aspect ratio
                    lastRect = mLastGenTrans.getDestinyRect();
                    // Compares by value; mLastDrawableBounds is a copy, so later changes to the
                    // view's own rect cannot hide a change.
                    resetBounds = !mDrawableBounds.equals(mLastDrawableBounds);
                    // Rounded ratios may differ by up to 0.01 before the start rect is
                    // regenerated.
                    resetRatio = !haveSameAspectRatio(lastRect, mViewport);
                } else {
                    //A primeira Transition obrigatoriamente reseta os estados
                    resetBounds = true;
                    resetRatio = true;
                }

                //Verificamos se podemos utilizar o último destino como origem para a nossa próxima transição
                RectF startRect = ((lastRect == null) || resetBounds || resetRatio) ? //não existe último destino ou precisamos gerar um novo destino?
                        generatePanoramaRect(mDrawableBounds, mViewport, true) :  //vamos gerar um novo retângulo de origem, forçando a proporção correta
                        lastRect;   //vamos continuar utilizando o último destino como nova origem

                //Gerando o próximo destino conforme o ângulo atual
                RectF endRect = generatePanoramaRect(mDrawableBounds, mViewport, false);

                //agora que temos nossos retângulos de origem e destino, vamos criar um objeto Transition
                mLastGenTrans = new Transition(startRect,
                        endRect,
                        mTransitionDuration,
                        mTransitionInterpolator);

                //atualizar last rect info
                mLastDrawableBounds = new RectF(mDrawableBounds);

                //nosso Transition está pronto e agora podemos retorná-lo :)
                return mLastGenTrans;
            }

        });

        Glide.with(getActivity()).load(R.drawable.pusulabg).crossFade().into(imageView1);
        Glide.with(getActivity()).load(R.drawable.pusulakd).crossFade().into(imageView2);
        Glide.with(getActivity()).load(R.drawable.arrowgreen).crossFade().into(arrow);

        // Created before any sensor event, since onSensorChanged and generatePanoramaRect both
        // call it.
        mCompassBarListener = new CompassBarListener();
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The compass stays hidden until the first fix.
        compassPanel.setVisibility(View.GONE);
        degreeLayout.setVisibility(View.GONE);
        panoramaBtn.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);


        // Fixed Kaaba coordinates in decimal degrees.
        kaabaLocation = new Location("Kabaa");
        kaabaLocation.setLatitude(21.422492);
        kaabaLocation.setLongitude(39.826178);

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it closes only through the paths that dismiss it: a fix, the
        // connection-problem view, the 15-second check or onDestroy.
        progressDialog.setCancelable(false);

        mLocationRequest = new LocationRequest();
        // Updates arrive every 10 seconds and no faster, with balanced power accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        progressDialog.setMessage(getString(R.string.location_find));
        progressDialog.show();
        loadingLayout.setVisibility(View.VISIBLE);



        // A view made again for the same fragment lets the client of the earlier view go.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Location work waits for the connection because the fused API needs a
                        // connected client.
                        getLocation();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addApi(LocationServices.API)
                .build();

        // connect returns at once; getLocation runs later from onConnected.
        mGoogleApiClient.connect();


        // If no fix has arrived after 15 seconds, the dialog goes but the loading layout stays;
        // updates keep running, so a later fix can still reveal the compass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mLastLocation == null) {
                    compassPanel.setVisibility(View.GONE);
                    degreeLayout.setVisibility(View.GONE);
                    panoramaBtn.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    wifiView.setVisibility(View.GONE);

                    // isAdded keeps the dismissal from running after the fragment has left its
                    // activity.
                    if (progressDialog.isShowing() && isAdded()) {
                        progressDialog.dismiss();
                    }
                }
            }


        }, 15000);

    }

    private void initToolbar() {

        activity = (AppCompatActivity) getActivity();
        // Requires the host to be an AppCompatActivity with a support action bar.
        activity.getSupportActionBar().setTitle(TITLE);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other screens before adding this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_compass, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.item_info) {
            actionInfo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void actionInfo() {

        // Info dialog with an animated guide; the GIF skips the memory and disk caches, so each
        // opening loads it again.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(getString(R.string.title_compass_info));
        dialog.setContentView(R.layout.dialog_compass);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        ImageView compassGif = dialog.findViewById(R.id.gifView);
        Glide.with(getActivity())
                .load(R.raw.compass_gif)
                .asGif()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(compassGif);

        dialog.show();

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // values[0] of the orientation sensor is the azimuth in degrees; it is rounded to whole
        // degrees before the landscape offset is added.
        float degree = Math.round(event.values[0]);
        float heading = degree + normalizeDegree;

        // Prints mBearing minus heading, truncated: heading 100 with bearing 130 prints 30°,
        // heading 350 with bearing 20 prints -330°, since the difference is not wrapped.
        mTextViewDegree.setText(String.format("%d\u00b0", mCompassBarListener.calculate(heading, mBearing)));

        // The dial turns opposite to the heading so its north mark keeps facing north. Across north
        // it starts from the same angle a turn away, so it takes the short way round.
        float newDegree = heading * (-1);
        // Example: going from currentDegree -350 to newDegree -10, the difference of 340 exceeds
        // 180, so currentDegree becomes 10 and the dial turns 20 degrees instead of 340.
        if (currentDegree - newDegree > 180) currentDegree -= 360;
        else if (newDegree - currentDegree > 180) currentDegree += 360;
        RotateAnimation ra = new RotateAnimation(
                currentDegree, newDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // fillAfter keeps the dial at the end angle when the 210 ms animation ends, because the
        // animation does not change the view's own rotation.
        ra.setDuration(210);
        ra.setFillAfter(true);

        kuzey.startAnimation(ra);
        // Saved as the next start angle; generatePanoramaRect also reads it.
        currentDegree = newDegree;
        if (!isLocked) {
            // values[1] is the pitch; below -50 the panorama shows, otherwise it hides. Visibility
            // is checked first so the button background changes only on a switch.
            if (event.values[1] < -50) {
                if (rotateImg.getVisibility() != View.VISIBLE) {
                    rotateImg.setVisibility(View.VISIBLE);
                    panoramaBtn.setBackgroundResource(R.drawable.kabe_pusula_2);
                }
            } else {
                if (rotateImg.getVisibility() != View.GONE) {
                    rotateImg.setVisibility(View.GONE);
                    panoramaBtn.setBackgroundResource(R.drawable.kabe_pusula_1);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Low or medium accuracy opens the info dialog, and a new one opens each time the sensor
        // reports such an accuracy.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            actionInfo();
        }
    }

    private void showConnecionProblemView() {
        // Hides the compass and loading views and shows only the connection-problem view.
        compassPanel.setVisibility(View.GONE);
        degreeLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        panoramaBtn.setVisibility(View.GONE);
        wifiView.setVisibility(View.VISIBLE);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // calculateRotation runs before mLastLocation is set, so the 15-second check sees a
        // location only after the UI has been revealed.
        calculateRotation(location);
        mLastLocation = location;
    }


    @OnClick(R.id.panoramaBtn)
    void onPanoramaClick() {
        // Three cases: a visible panorama is hidden and locked; a locked state unlocks with full
        // alpha; otherwise it locks with the panorama left hidden. A dimmed button always means
        // locked.
        if (rotateImg.getVisibility() == View.VISIBLE) {
            rotateImg.setVisibility(View.GONE);
            panoramaBtn.setBackgroundResource(R.drawable.kabe_pusula_1);
            isLocked = true;
            panoramaBtn.setAlpha(0.3f);

        } else if (isLocked) {
            panoramaBtn.setAlpha(1f);
            isLocked = false;

        } else {
            panoramaBtn.setAlpha(0.3f);
            isLocked = true;
        }
    }


    /**
     * Builds a crop with the viewport's aspect ratio that spans the drawable's full height or full
     * width, then shifts it along x by the angle to the Kaaba. For example, a 4000x1000 drawable in
     * a 1000x2000 viewport gives a 500x1000 crop and deltaWidth 3500.
     */
    private RectF generatePanoramaRect(RectF mDrawableBounds, RectF mViewport, boolean resetRect) {
        RectF result;

        // Compares width-to-height ratios to decide which side of the drawable the crop fills
        // completely.
        if (getRectRatio(mDrawableBounds) > getRectRatio(mViewport)) {
            //imagem mais larga que a view, ajustando retangulo de origem - altura sempre vai ser maxima
            result = new RectF(0, 0, (mDrawableBounds.height() / mViewport.height()) * mViewport.width(), mDrawableBounds.height());
        } else {
            //imagem mais alta que a view, ajustando retangulo de origem - largura sempre vai ser maxima
            result = new RectF(0, 0, mDrawableBounds.width(), (mDrawableBounds.width() / mViewport.width()) * mViewport.height());
        }

        float drawableWidth, drawableHeight;
        int deltaWidth, deltaHeight;

        //obtendo tamanho do retangulo ja ajustado ao container
        drawableWidth = result.width();
        drawableHeight = result.height();

        //obtendo as margens livres para nevegacao
        deltaWidth = (int) (mDrawableBounds.width() - drawableWidth);
        deltaHeight = (int) (mDrawableBounds.height() - drawableHeight);
        // Gives mBearing plus currentDegree, truncated: the bearing minus the heading, shifted by
        // 360 when the dial crossed north.
        int currentDegreeToKibe = mCompassBarListener.calculate(-currentDegree, mBearing);

        //deslocamento horizontal do panorama conforme o angulo ate a Kaaba
        float pixelsPerDegree = (deltaWidth / 360f);
        // With deltaWidth 3500, pixelsPerDegree is about 9.72 and originX is 1750 - 270 = 1480; an
        // angle of 0 keeps localX at 1480, while 180 gives 1480 - 1750 = -270, wrapped to 3230.
        int originX = deltaWidth / 2 - 270;
        int localX = (int) (originX - (currentDegreeToKibe * pixelsPerDegree));

        // Guards the modulo when the crop already spans the full width. Java's % keeps the
        // dividend's sign, so deltaWidth is added once more to bring a negative localX inside.
        if (deltaWidth != 0) {
            localX = (localX % deltaWidth + deltaWidth) % deltaWidth;
        }

        // A reset start uses originX without the angle or the wrap, so a fresh transition begins
        // at the fixed origin and its end rect carries the angle.
        if (resetRect) {
            // Top is set to deltaHeight, so the crop's bottom edge meets the drawable's bottom.
            result.offsetTo(originX, deltaHeight);
        } else {

            result.offsetTo(localX, deltaHeight);
        }

        //retornar retangulo gerado

        return result;
    }

    //funcoes auxiliares
    public float round(float value, int precision) {
        // Rounds to the given decimals: (1.23456, 3) gives 1.235.
        float prec = (float) Math.pow(10, precision);
        float t = value * prec;
        t = Math.round(t);
        return (t / prec);
    }

    public boolean haveSameAspectRatio(RectF rect1, RectF rect2) {
        // Ratios are rounded to three decimals before comparing: 0.500 and 0.508 count as the
        // same, 0.500 and 0.512 do not.
        float sensibilityOffset = 0.010f;
        return Math.abs(round(getRectRatio(rect1), 3) - round(getRectRatio(rect2), 3)) <= sensibilityOffset;
    }

    public float getRectRatio(RectF rect) {
        // A zero height gives an infinite or NaN float, not an exception.
        return rect.width() / rect.height();
    }
}
