/*
 * Shows a compass that turns a dial against the device heading, turns a marker toward
 * kaabaLocation from the current position, and pans a panorama image with the same heading.
 * onCreateView binds the views and calls init, which starts a GoogleApiClient; once connected,
 * getLocation requests updates. Each fix goes through onLocationChanged to calculateRotation,
 * which stores mBearing and shows the compass panels. onSensorChanged reads mBearing and writes
 * currentDegree, and the panorama's TransitionGenerator reads both of them through
 * generatePanoramaRect. A timer started in init falls back to the loading view after 15 seconds if
 * no fix has arrived.
 */
package tr.gov.elbedor.namazvakti.compass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.RectF;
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

/**
 * This Compass Fragment
 */
public class CompassFragmentV2 extends BaseFragment implements
        LocationListener, SensorChangedListener{

    private static final int TITLE = R.string.title_activity_compass;
    private View view;
    /**
     * The negated, orientation-corrected heading last sent to the dial. It is the start angle of
     * the next dial animation and the heading input to the panorama offset.
     */
    private float currentDegree = 0f;

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private ProgressDialog progressDialog;

    /**
     * Bearing from the latest fix to kaabaLocation, in degrees east of true north. It stays 0
     * until the first fix arrives.
     */
    float mBearing;
    private Location kaabaLocation;


    private AppCompatActivity activity;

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

    private CompassBarListener mCompassBarListener;
    private CompassSensorManager compassSensorManager;

    /**
     * The last transition handed to the panorama view. Its destination becomes the source of the
     * next one, so successive pans continue without a jump.
     */
    private Transition mLastGenTrans;
    private Interpolator mTransitionInterpolator;
    private long mTransitionDuration = 50;
    private RectF mLastDrawableBounds;
    /**
     * While true, onSensorChanged stops showing or hiding the panorama by pitch. Only
     * onPanoramaClick changes it.
     */
    private boolean isLocked = false;
    /**
     * Added to the sensor heading: 90 in landscape and 0 in portrait.
     */
    private float normalizeDegree = 0f;

    public CompassFragmentV2() {
        // Default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_compass, container, false);
        // Binding has to come before init, because init reads the bound views straight away.
        ButterKnife.bind(this,view);
        // The fragment passes itself as the listener, so sensor readings arrive in
        // onSensorChanged.
        compassSensorManager=new CompassSensorManager(getActivity(),this);
        initToolbar();
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        compassSensorManager.onResume();
        // Location updates, like the sensors, run only between onResume and onPause.
        if (mGoogleApiClient.isConnected() && PermissionUtil.with(getActivity()).isLocationPermissionGranted())
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        compassSensorManager.onPause();
        // Calls on a client that is not connected throw, so removal is guarded in the same way as
        // the request in onResume.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing()) progressDialog.dismiss();
        /* Disconnect service */
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout tabletLayout = view.findViewById(R.id.tabletLayout);
        // The width is read again from R.dimen.layout_width, so it follows the resources of the
        // new configuration. The layout is centred horizontally at full height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabletLayout.setLayoutParams(params);

        // This uses the same mapping as init. Any orientation other than landscape or portrait
        // leaves normalizeDegree unchanged.
        final int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                normalizeDegree = 90f;
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                normalizeDegree = 0f;
                break;
        }
    }

    /**
     * To get Location
     */
    private void getLocation() {
        // This runs from onConnected, so the client is connected when updates are requested. If
        // GPS is off, the connection-problem view is shown, but the request stays active, so a
        // later fix still brings up the compass.
        if (PermissionUtil.with(getActivity()).isLocationPermissionGranted()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            if (!DeviceUtil.isGpsActive(getActivity())) {
                showConnecionProblemView();
            }
        } else {
            PermissionUtil.with(getActivity()).requestPermissionForLocation(arrow);
        }
    }

    /**
     * Rotate Kabah Pic
     * @param location location
     */
    private void calculateRotation(Location location) {
        // bearingTo gives the initial bearing in degrees, from -180 to 180. Because the marker's
        // parent is rotated by this value, it points toward the target relative to north on the
        // dial.
        mBearing = location.bearingTo(kaabaLocation);
        mFrameLayoutParent.setRotation(mBearing);
        // The first fix shows the compass and bearing display and hides the loading and connection
        // views.
        compassPanel.setVisibility(View.VISIBLE);
        degreeLayout.setVisibility(View.VISIBLE);
        panoramaBtn.setVisibility(View.VISIBLE);
        wifiView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Initializes Variables
     */
    private void init() {

        // A linear interpolator makes each short pan move at a constant speed.
        mTransitionInterpolator = new LinearInterpolator();

        Glide.with(this)
                .load(R.drawable.kabe360)
                .crossFade()
                .into(rotateImg);

        final int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                normalizeDegree = 90f;
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                normalizeDegree = 0f;
                break;
        }

        // Pans the panorama image according to the current heading relative to the Kaaba
        rotateImg.setTransitionGenerator(new TransitionGenerator() {
            @Override
            public Transition generateNextTransition(RectF drawableBounds, RectF viewportBounds) {

                // With no earlier transition, there is no destination to continue from and no
                // saved bounds to compare against.
                boolean firstTransition = mLastGenTrans == null;
                boolean drawableBoundsChanged = true;
                boolean viewportAspectRatioChanged = true;
                RectF lastDestinyRect = null;

                if (!firstTransition) {
                    lastDestinyRect = mLastGenTrans.getDestinyRect();
                    // The comparison uses the copy saved at the end of the previous call.
                    drawableBoundsChanged = !drawableBounds.equals(mLastDrawableBounds);
                    viewportAspectRatioChanged = !haveSameAspectRatio(lastDestinyRect, viewportBounds);
                }

                // A fresh starting rect is used when nothing can be continued: on the first call,
                // after the drawable bounds change, or when the viewport aspect ratio differs from
                // the last destination by more than 0.01. Otherwise the pan starts where the last
                // one ended.
                RectF lastSourceRect = (firstTransition || drawableBoundsChanged
                        || viewportAspectRatioChanged) ? generatePanoramaRect(
                        drawableBounds, viewportBounds, true) : lastDestinyRect;

                RectF nextDestinyRect = generatePanoramaRect(drawableBounds, viewportBounds, false);
                mLastGenTrans = new Transition(lastSourceRect, nextDestinyRect, mTransitionDuration,
                        mTransitionInterpolator);
                // The bounds are copied so that later changes to the passed object cannot affect
                // the next comparison.
                mLastDrawableBounds = new RectF(drawableBounds);
                return mLastGenTrans;
            }
        });

        Glide.with(getActivity()).load(R.drawable.pusulabg).crossFade().into(imageView1);
        Glide.with(getActivity()).load(R.drawable.pusulakd).crossFade().into(imageView2);
        Glide.with(getActivity()).load(R.drawable.arrowgreen).crossFade().into(arrow);

        // calculate is used both for the displayed degree text and for the panorama offset.
        mCompassBarListener = new CompassBarListener();

        // The compass stays hidden until calculateRotation runs on the first fix.
        compassPanel.setVisibility(View.GONE);
        degreeLayout.setVisibility(View.GONE);
        panoramaBtn.setVisibility(View.GONE);
        wifiView.setVisibility(View.GONE);

        // The provider string only labels the Location; bearingTo uses only the coordinates.
        kaabaLocation = new Location("Kabaa");

        kaabaLocation.setLatitude(21.422492);
        kaabaLocation.setLongitude(39.826178);

        // The dialog cannot be cancelled by the user. It is dismissed by calculateRotation,
        // showConnecionProblemView, the timeout or onDestroy.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setCancelable(false);

        mLocationRequest = new LocationRequest();
        // Updates are requested every 10 seconds and no more often than that, at balanced power
        // accuracy.
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(10 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        progressDialog.setMessage(getString(R.string.location_find));
        progressDialog.show();
        loadingLayout.setVisibility(View.VISIBLE);

        // A view made again for the same fragment lets the client of the earlier view go.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        // A successful connection leads to getLocation. Suspension is ignored, so updates resume
        // only if the client reconnects and calls onConnected again.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        getLocation();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        /* nothing to do */
                    }
                })
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();


        // The Handler is made on the thread that runs onCreateView, so run executes there after 15
        // seconds. It does not stop location updates, so a fix that arrives later still reveals
        // the compass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastLocation == null) {
                    compassPanel.setVisibility(View.GONE);
                    degreeLayout.setVisibility(View.GONE);
                    panoramaBtn.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    wifiView.setVisibility(View.GONE);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, 15 * 1000);
    }

    /**
     * To Initializes Toolbar
     */

    private void initToolbar() {
        // The host has to be an AppCompatActivity with a support action bar for this cast and
        // title call to work.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    /**
     * To create options menu
     * @param menu menu
     * @param inflater inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items added earlier, by this fragment or others, do
        // not stay next to the compass menu.
        menu.clear();
        inflater.inflate(R.menu.menu_compass, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles options menu item selection
     * @param item item
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_info:
                actionInfo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void actionInfo() {

        Dialog alertDialog = new Dialog(getActivity());
        alertDialog.setTitle(getString(R.string.title_compass_info));
        alertDialog.setContentView(R.layout.dialog_compass);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);

        ImageView imageView = alertDialog.findViewById(R.id.gifView);

        // Memory and disk caching are turned off for this GIF, so it is decoded again each time
        // the dialog opens.
        Glide.with(getActivity()).load(R.raw.compass_gif).asGif().
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        alertDialog.show();

    }

    /**
     * To show ConnecionProblem View
     */

    private void showConnecionProblemView() {

        // This is used when GPS is off: the compass and loading views are hidden and wifiView is
        // shown instead.
        compassPanel.setVisibility(View.GONE);
        degreeLayout.setVisibility(View.GONE);
        panoramaBtn.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        wifiView.setVisibility(View.VISIBLE);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        calculateRotation(location);
        // mLastLocation is set only here, and the 15-second timeout checks it.
        mLastLocation = location;
    }

    @Override
    public void onSensorChanged(float degree,float pitchAngle) {
        // Example: a sensor reading of 30 in landscape gives a heading of 120.
        float heading = degree + normalizeDegree;
        // calculate returns an int, because its result is assigned to an int in
        // generatePanoramaRect. That is why %d formats it.
        mTextViewDegree.setText(String.format("%d°", mCompassBarListener.calculate(heading, mBearing)));
        // The dial turns opposite to the device heading. Across north it starts from the same
        // angle a turn away, so it takes the short way round.
        float targetDegree = -heading;
        // Example: currentDegree -350 and targetDegree -10 give a difference of 340, which is more
        // than 180, so currentDegree becomes 10. The dial then turns 20 degrees from 10 to -10
        // instead of 340.
        if (currentDegree - targetDegree > 180) currentDegree -= 360;
        else if (targetDegree - currentDegree > 180) currentDegree += 360;

        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                targetDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);
        // fillAfter keeps the final angle on screen, because a RotateAnimation changes only the
        // drawing and not the view's rotation property.
        ra.setFillAfter(true);

        kuzey.startAnimation(ra);
        // Read as the start of the next animation and by generatePanoramaRect.
        currentDegree = targetDegree;

        if(!isLocked) {
            // A pitch below -50 shows the panorama; anything else hides it. The visibility checks
            // mean the button background is reset only when the state actually changes, not on
            // every reading.
            if (pitchAngle < -50.0f) {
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

    @OnClick(R.id.panoramaBtn)
    void onPanoramaClick() {
        // Clicking never shows the panorama directly. When it is visible, a click hides and locks
        // it. When it is hidden, a click toggles the lock, and after unlocking the next sensor
        // reading decides visibility by pitch. An alpha of 0.3 marks the locked state.
        if(rotateImg.getVisibility() == View.VISIBLE){
            rotateImg.setVisibility(View.GONE);
            panoramaBtn.setBackgroundResource(R.drawable.kabe_pusula_1);
            isLocked = true;
            panoramaBtn.setAlpha(0.3f);
        } else {
            if(isLocked) {
                panoramaBtn.setAlpha(1f);
                isLocked = false;
            }else{
                panoramaBtn.setAlpha(0.3f);
                isLocked = true;
            }
        }
    }

    /**
     * Pans the Kaabah image horizontally according to the phone's heading
     *
     * @param maxBounds      the full bounds of the Drawable that we want to generate the Rect for
     * @param layoutViewport the bounds of the View that we are going to use to display the Drawable
     * @param isFirstRect    whether this is the starting Rect, placed at a fixed offset that does not
     *                       depend on the heading
     * @return the newly generated Rect
     */


    private RectF generatePanoramaRect(
            RectF maxBounds, RectF layoutViewport, boolean isFirstRect) {

        RectF drawableViewport;
        // The viewport keeps the view's aspect ratio inside the drawable. Example: a 4600x1000
        // drawable has ratio 4.6, which is more than 1.0 for a 1000x1000 view, so the viewport
        // uses the full height and a width of 1000/1000*1000 = 1000.
        if (getRectRatio(maxBounds) > getRectRatio(layoutViewport)) {
            float drawableViewportWidth = (maxBounds.height() / layoutViewport.height())
                    * layoutViewport.width();
            drawableViewport = new RectF(0, 0, drawableViewportWidth, maxBounds.height());
        } else {
            float drawableViewportHeight = (maxBounds.width() / layoutViewport.width())
                    * layoutViewport.height();
            drawableViewport = new RectF(0, 0, maxBounds.width(), drawableViewportHeight);
        }
        float drawableViewportWidth = drawableViewport.width();
        float drawableViewportHeight = drawableViewport.height();


        // maxTransX is the horizontal slack (drawable width minus viewport width) and maxTransY
        // the vertical slack.
        final int maxTransX = (int) (maxBounds.width() - drawableViewportWidth);
        // top is set to the full vertical slack, so the rect sits against the bottom of the
        // drawable; in the example the slack is 0.
        final int maxTransY = (int) (maxBounds.height() - drawableViewportHeight);
        // -currentDegree is the current heading, so the offset follows the same heading that is
        // shown on the dial.
        final int degreeChange = mCompassBarListener.calculate(-currentDegree, mBearing);
        // Pixels of horizontal travel per degree. Example: drawable 4600x1000 in a 1000x1000 view
        // gives a 1000-wide viewport, maxTransX 3600, pixelsPerDegree 10.
        final float pixelsPerDegree = (float) maxTransX / 360;
        // Left edge when degreeChange is 0: half the horizontal slack minus 270. With maxTransX
        // 3600 this is 1530.
        final int originX = maxTransX / 2 - 270;

        // Example: with originX 1530, pixelsPerDegree 10 and degreeChange 10, left is 1530 - 100 =
        // 1430, truncated to an int.
        float left = (int) (originX - pixelsPerDegree * degreeChange);

        // Integer % by zero throws ArithmeticException, so the wrap is skipped when the drawable
        // has no horizontal slack. The result keeps the sign of the left operand, e.g. -500 % 3600
        // = -500, so maxTransX is added once more to bring it inside: 3100.
        if (maxTransX != 0.0)
            left = ((int) left % maxTransX + maxTransX) % maxTransX;

        float top = maxTransY;

        // The first rect ignores the heading and is not wrapped, so it always starts at originX.
        if (isFirstRect) {
            return new RectF(originX, top, originX + drawableViewportWidth,
                    top + drawableViewportHeight);
        }
        // When maxTransX is non-zero, left lies between 0 and maxTransX, so the rect's right edge
        // never passes the drawable's width.
        return new RectF(left, top, left + drawableViewportWidth,
                top + drawableViewportHeight);
    }

    /**
     * Rounds to the given decimals: 1.33349 at precision 3 gives 1.333.
     */
    public float round(float value, int precision) {
        float factor = (float) Math.pow(10, precision);
        // Math.round(float) returns an int, and dividing by the float factor brings the decimals
        // back.
        return Math.round(value * factor) / factor;
    }

    public boolean haveSameAspectRatio(RectF rect1, RectF rect2) {
        float aspectRatio1 = round(getRectRatio(rect1), 3);
        float aspectRatio2 = round(getRectRatio(rect2), 3);
        // Example: 1.500 and 1.509 count as the same ratio, but 1.500 and 1.520 do not.
        return Math.abs(aspectRatio1 - aspectRatio2) <= 0.01f;
    }

    public float getRectRatio(RectF rect) {
        // This is float division, so a zero height gives Infinity or NaN rather than an exception.
        return rect.width() / rect.height();
    }

}
