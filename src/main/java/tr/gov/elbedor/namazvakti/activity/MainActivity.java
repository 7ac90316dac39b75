/*
 * Hosts the app's screens as fragments in one content frame and switches them from the navigation
 * drawer, the back key and permission results, all through openFragment. On launch it opens the
 * home fragment; when the intent flag isFromWizard is set, it first fetches background images for
 * the chosen location behind a progress dialog. ButterKnife binds the views in onCreate before
 * anything uses drawer, navigationView or coordinatorLayout. targetFragment holds the last drawer
 * choice so onActivityResult can reach the settings fragment. Screen data can also be pushed to a
 * paired wearable through a Google API client kept in a field and reused while connected.
 */
package tr.gov.elbedor.namazvakti.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.about.AboutFragment;
import tr.gov.elbedor.namazvakti.apps.AppsFragment;
import tr.gov.elbedor.namazvakti.baseclass.BaseMainActivityNoAction;
import tr.gov.elbedor.namazvakti.compass.CompassFragment;
import tr.gov.elbedor.namazvakti.compass.CompassFragmentV2;
import tr.gov.elbedor.namazvakti.data.call.ImageCalls;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.editlocation.EditLocationFragment;
import tr.gov.elbedor.namazvakti.greetingcard.GreetingCardFragment;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.HomeFragment;
import tr.gov.elbedor.namazvakti.home.helper.ScreenBgHelper;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.mosque.FindMosqueFragment;
import tr.gov.elbedor.namazvakti.praylisten.PrayListenFragment;
import tr.gov.elbedor.namazvakti.praytime.PrayTimesFragment;
import tr.gov.elbedor.namazvakti.religiousdays.ReligiousDaysFragment;
import tr.gov.elbedor.namazvakti.reminder.ReminderSettingsFragment;
import tr.gov.elbedor.namazvakti.settings.SettingsFragment;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.timetable.TimeTableFragment;
import tr.gov.elbedor.namazvakti.util.AppUtil;
import tr.gov.elbedor.namazvakti.util.PermissionUtil;
import tr.gov.elbedor.namazvakti.wear.WearListenerService;

public class MainActivity extends BaseMainActivityNoAction
        implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    /**
     * Static, so it holds the content frame of the most recently created instance and can be read
     * without an activity reference; each onCreate reassigns it.
     */
    public static FrameLayout frame;
    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.coordLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Looked up only on phones and stays null on tablets, so expandToolbar must not run there.
     */
    AppBarLayout appBar;

    /**
     * Last fragment chosen through the drawer or the back key. onActivityResult tests it. onCreate
     * opens the home screen without setting it.
     */
    Fragment targetFragment = null;
    /**
     * Created only on the wizard path of onCreate; the catch block checks it for null because the
     * failure can come before it exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Reused by sendDataToWearable while connected, and replaced by a new client whenever it is
     * absent or disconnected.
     */
    private GoogleApiClient wearableApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binder finds the three views in the inflated
        // layout and fails if any is missing.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (!isTablet) {
            appBar = findViewById(R.id.appBar);
        }

        frame = findViewById(R.id.frame_content);

        setSupportActionBar(toolbar);

        // Zero is passed for both the open and the close description resources.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, 0, 0
        );
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // Any exception on the wizard path, including a missing screen extra that leaves
        // firstScreen null, reaches the catch, which still shows the home fragment.
        try {
            if (getIntent().getBooleanExtra("isFromWizard", false)) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.toast_retrieving_data));
                progressDialog.show();

                final Screen firstScreen = (Screen) getIntent().getSerializableExtra("screen");
                // GPS based screens carry an id offset of 100000
                int locId = firstScreen.isFromGps() ?
                        firstScreen.getObjId() - 100000 : firstScreen.getObjId();

                // Both callbacks dismiss the dialog and open home, so home appears whether or not
                // images arrive; only a successful response stores the image path.
                ImageCalls.getImages(this, null, locId, new Callback<ImageResponseModel>() {
                    @Override
                    public void onResponse(Call<ImageResponseModel> call, Response<ImageResponseModel> response) {
                        if (response.isSuccessful()) {
                            // The path is saved under the screen's own id, not the shifted one: a
                            // GPS screen with id 100042 requests images for 42 but saves them
                            // under 100042.
                            PrefManager.saveImagePath(MainActivity.this,
                                    firstScreen.getObjId(), response.body());
                        }
                        progressDialog.dismiss();
                        openFragment(new HomeFragment());
                    }

                    @Override
                    public void onFailure(Call<ImageResponseModel> call, Throwable t) {
                        progressDialog.dismiss();
                        openFragment(new HomeFragment());
                    }
                });
            } else {
                openFragment(new HomeFragment());
            }
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();
            openFragment(new HomeFragment());
        }
    }

    /**
     * With an empty frame the fragment replaces at once. Otherwise the current fragment is removed
     * now and the fade-animated replace commits 300 ms later, so the old view is gone before the
     * new one fades in. The parameter hides the field of the same name, and nothing here sets the
     * field.
     */
    private void openFragment(final Fragment targetFragment) {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        // alt yaziyi sifirla, gelen fragment dolduracaksa kendisi belirleyecek
        getSupportActionBar().setSubtitle(null);

        // Read before either commit, so it is the fragment on screen when the call starts.
        Fragment currentFrag = getFragmentManager().findFragmentById(R.id.frame_content);

        // Each opening of home reshuffles the background list for the current theme and resets its
        // selector.
        if (targetFragment instanceof HomeFragment) {
            ScreenBgHelper.shuffleList(PrefManager.getThemeType(this));
            ScreenBgHelper.clearSelector(); // başa dönmesi için
        }

        if (currentFrag == null) {
            transaction.replace(R.id.frame_content, targetFragment).commit();
        } else {
            // The transaction is built now but committed in the delayed runnable; an exception
            // from that late commit is printed rather than thrown, so it does not crash the app.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        transaction.replace(R.id.frame_content, targetFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);

            // This removal has no custom animations and commits before the delayed replace runs.
            getFragmentManager().beginTransaction()
                    .remove(currentFrag)
                    .commit();
        }


    }

    @Override
    public void onBackPressed() {
        // The drawer closes first. Only a home fragment on screen lets the back key leave the
        // activity; any other fragment is replaced by a new home.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().findFragmentById(R.id.frame_content) instanceof HomeFragment) {
            // home fragment ise çık
            super.onBackPressed();
        } else {
            // home fragment değilse home fragmente dön
            this.targetFragment = new HomeFragment();
            // Marks the first drawer item as checked so the menu matches the home screen, which
            // assumes home is item 0.
            navigationView.getMenu().getItem(0).setChecked(true);
            openFragment(targetFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each case acts only if the permission is now granted, and only on the fragment currently
        // in the frame; other request codes and denials do nothing.
        switch (requestCode) {
            case PermissionUtil.PERMISSION_FINE_LOCATION:
                if (PermissionUtil.with(MainActivity.this).isLocationPermissionGranted()) {
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_content);
                    if (fragment instanceof HomeFragment)
                        ((HomeFragment) fragment).setLocationListener();
                    else if (fragment instanceof FindMosqueFragment)
                        ((FindMosqueFragment) fragment).setLocationListener();

                }
                break;
            case PermissionUtil.PERMISSION_READ_WRITE_STORAGE:
                if (PermissionUtil.with(MainActivity.this).isWritePermissionGranted()) {
                    // hatırlatıcı fragment açık mı
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_content);
                    if (fragment instanceof ReminderSettingsFragment) {
                        // Swaps the visible reminder fragment for a new instance, so it is built
                        // again now that storage access is granted.
                        openFragment(new ReminderSettingsFragment());
                    }
                }
                break;
            case PermissionUtil.PERMISSION_CAMERA:
                if (PermissionUtil.with(MainActivity.this).isCameraPermissionGranted()) {
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_content);
                    // The mosque fragment's AR step resumes only if that fragment is still on
                    // screen when camera access arrives.
                    if (fragment instanceof FindMosqueFragment)
                        ((FindMosqueFragment) fragment).goArActivity();
                }
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        // Each known item sets targetFragment to a new instance; feedback clears it and starts the
        // mail chooser instead. An id with no case leaves targetFragment at its earlier value.
        switch (item.getItemId()) {
            case R.id.nav_namaz:
                targetFragment = new HomeFragment();
                break;

            case R.id.nav_compass:
                SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                Sensor sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor sensorMagneticField = sensorManager
                        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor sensorOrientation = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ORIENTATION);
                // The orientation sensor is tried first and gets CompassFragment; without it, an
                // accelerometer with a magnetic field sensor gets CompassFragmentV2. With neither,
                // only the dialog shows and targetFragment keeps its earlier value.
                if (sensorOrientation != null) {
                    targetFragment = new CompassFragment();
                } else {
                    if (sensorAccelerometer != null && sensorMagneticField != null) {
                        targetFragment = new CompassFragmentV2();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.title_activity_compass))
                                .setMessage(getString(R.string.compass_not_available))
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // If OK Button is clicked
                                                dialog.cancel();
                                            }
                                        });
                        builder.create().show();
                    }

                }
                break;

            case R.id.nav_listen:
                targetFragment = new PrayListenFragment();
                break;

            case R.id.nav_location:
                targetFragment = new EditLocationFragment();
                break;

            case R.id.nav_card:
                targetFragment = new GreetingCardFragment();
                break;

            case R.id.nav_religious_days:
                targetFragment = new ReligiousDaysFragment();
                break;

            case R.id.nav_reminder:
                targetFragment = new ReminderSettingsFragment();
                break;

            case R.id.nav_apps:
                targetFragment = new AppsFragment();
                break;

            case R.id.nav_timetable:
                targetFragment = new TimeTableFragment();
                break;

            case R.id.nav_monthly_times:
                targetFragment = new PrayTimesFragment();
                break;

            case R.id.nav_find_mosque:
                targetFragment = new FindMosqueFragment();
                break;

            case R.id.nav_about:
                targetFragment = new AboutFragment();
                break;

            case R.id.nav_settings:
                targetFragment = new SettingsFragment();
                break;

            case R.id.nav_feedback:
                targetFragment = null;
                sendFeedback();
                break;
        }

        // Opens whatever targetFragment holds after the switch, which can be a value kept from an
        // earlier selection.
        if (targetFragment != null)
            openFragment(targetFragment);

        // Uses the same tablet check as onCreate, since appBar exists only on phones.
        if (!isTablet) {
            expandToolbar();
        }

        drawer.closeDrawer(GravityCompat.START);

        // Returning true shows the tapped item as the selected one in the drawer.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 with RESULT_OK reconnects the settings fragment's Google API client,
        // but only when the last drawer choice was settings; the instance tested is the field, not
        // the fragment found in the frame.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            if (targetFragment instanceof SettingsFragment)
                ((SettingsFragment) targetFragment).getGoogleApiClient().connect();
        }
    }

    /**
     * Expands the app bar by feeding its behavior a nested fling with vertical velocity -6000 and
     * consumed false. The cast requires appBar's layout params to be CoordinatorLayout params, and
     * a null appBar, as on tablets, throws. With no behavior set, nothing happens.
     */
    public void expandToolbar() {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

        if (behavior != null) {
            behavior.onNestedFling(coordinatorLayout, appBar, null, 0, -6000, false);
        }
    }

    /**
     * Builds a send intent with a fixed recipient, a subject joined from two strings, and a body
     * of three blank lines followed by OS version, app version and device maker and model, then
     * lets the user pick an app through a chooser.
     */
    private void sendFeedback() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject) +
                getString(R.string.about_feedback));

        String text = "\n\n\n" + "OS Version : " + Build.VERSION.RELEASE
                + "\nApp Version : " + AppUtil.getAppVersion(this)
                + "\nDevice : " + Build.MANUFACTURER + " " + Build.MODEL
                + "\n";

        i.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(i, getString(R.string.about_send_mail)));
    }

    /**
     * A connected stored client sends at once; otherwise a new client replaces the field and the
     * data is sent from onConnected. The suspend and failure callbacks do nothing, so a failed
     * connection sends nothing. Both paths read the static lastPrefix at the moment of sending.
     */
    public void sendDataToWearable(final ArrayList<Screen> screens) {
        if (wearableApiClient != null && wearableApiClient.isConnected()) {
            WearListenerService.sendDataToWear(this, wearableApiClient, screens,
                    WearListenerService.lastPrefix);
        } else {
            wearableApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            WearListenerService.sendDataToWear(MainActivity.this, wearableApiClient,
                                    screens, WearListenerService.lastPrefix);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    }).build();

            wearableApiClient.connect();
        }
    }

    /**
     * Loads screens through DBHelper on a background thread, then passes them to
     * sendDataToWearable in onPostExecute, which runs on the main thread.
     */
    private class GetScreens extends AsyncTask<Void, Void, Void> {
        private DBHelper dbHelper;
        private ArrayList<Screen> screens;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            dbHelper = DBHelper.with(MainActivity.this);
            screens = dbHelper.getScreens();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            sendDataToWearable(screens);
        }
    }
}
