/*
 * Shows the user's saved locations as swipeable pages and keeps a location found from GPS at the
 * front of the list. Creation shows a blocking progress dialog and loads the screens from the
 * database on a background task. Its completion builds the pager, sets the title (which closes the
 * dialog) and sends the list to a wearable. When location finding is on, fused location fixes
 * start GetAddressTask, which replaces index 0 with a new GPS screen once the device has moved far
 * enough. Adding a location fetches its images, refreshes the pager, can overwrite a Drive
 * app-folder file with the saved ids, and sends the list to the wearable again.
 */
package tr.gov.elbedor.namazvakti.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.data.call.ImageCalls;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.drive.ApiClientAsyncTask;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.adapter.ScreenPagerAdapter;
import tr.gov.elbedor.namazvakti.home.helper.GoogleAddressService;
import tr.gov.elbedor.namazvakti.home.helper.ParallaxTransformer;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.util.PermissionUtil;
import tr.gov.elbedor.namazvakti.wear.WearListenerService;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;
import tr.gov.elbedor.namazvakti.widget.WidgetUpdaterService;

/**
 * Listens for fused location fixes itself, and is the connection callback only for the Drive
 * client built in onActivityResult; the location and wearable clients use their own anonymous
 * callbacks.
 */
public class HomeFragment extends BaseFragment implements LocationListener,
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {
	
	private static final int TITLE = R.string.app_name;
	/**
	 * Shown in onCreateView and closed only by refreshTitle, so it stays up until the first title
	 * is set after screens load.
	 */
	public static ProgressDialog progressDialog;
	private GoogleApiClient wearableApiClient;
	private GoogleApiClient mLocationApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Last fused fix seen; onLocationChanged compares each new fix against it before starting an
	 * address lookup.
	 */
	private Location mLastLocation;
	/**
	 * Filled by GetScreens off the UI thread and shared with the adapter; a GPS screen, when
	 * present, sits at index 0.
	 */
	private ArrayList<Screen> screens;
	private AppCompatActivity activity;
	private GoogleAddressService addressService;
	private ScreenPagerAdapter adapter;
	private LocationManager locationManager;
	private android.location.LocationListener locationListener;
	private ParallaxTransformer transformer;
	private DBHelper dbHelper;
	private boolean locationIsChecked = false;
	/**
	 * Maximum count for the add menu: 5 normally, 6 while a GPS screen leads the list, so a GPS
	 * screen does not use up a slot for saved locations.
	 */
	private int screenLimit = 5;
	private View view;
	/**
	 * Semicolon-joined ids of non-GPS screens, built just before the Drive client connects and
	 * read later in the Drive listing callback.
	 */
	private String content = "";
	/**
	 * Rebuilt on each successful add when automatic Drive saving is on; its connection ends in
	 * this fragment's onConnected.
	 */
	private GoogleApiClient mGoogleApiClient;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	
	@BindView (R.id.viewPager)
	ViewPager viewPager;
	
	public HomeFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		// Binding must happen before init, because loadViews and the permission request use
		// viewPager.
		ButterKnife.bind(this, view);

        // Not cancelable, so the user cannot dismiss it before refreshTitle does.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.toast_setting_screens));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Built before init because setLocationListener passes it to requestLocationUpdates once
        // the location client connects.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(300000); // Update location every five minutes
        mLocationRequest.setFastestInterval(300000); // How fast the update interval
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY); // Using the location's accuracy priority

        // Sets the activity field first, because the image request in onActivityResult uses it.
        initToolbar();
        init();
        return view;
    }
	
	/**
	 * Runs after GetScreens, so screens and dbHelper are set here. Index 0 is read unguarded, so
	 * the list must hold at least one screen; a GPS screen that is the only one is kept.
	 */
	private void loadViews() {
        // With location finding on, tracking starts. With it off, a leftover GPS screen is removed
        // from the database and the list, unless it is the only screen.
        if (locationIsChecked) {
            if (isAdded()) {
                setGoogleApi();
            }
        } else if (screens.get(0).isFromGps() && screens.size() > 1) {
			dbHelper.deleteScreen(screens.get(0).getObjId());
			screens.remove(0);
		}

		// Example: GPS screen first gives screenLimit 6 and offscreen limit 7, so 5 saved
		// locations plus the GPS page all stay in memory.
		if (screens.get(0).isFromGps()) {
			screenLimit = 6;
			viewPager.setOffscreenPageLimit(7);
		} else {
			screenLimit = 5;
			viewPager.setOffscreenPageLimit(6);
        }

        adapter = new ScreenPagerAdapter(getChildFragmentManager(), screens);

        // The adapter is built before this guard, but it is only attached when the fragment still
        // has an activity and a fragment manager.
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, transformer);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The newly selected page refreshes its alarm views; a failed cast or lookup is
                // only logged, so the title still updates.
                try {
                    ((ScreenFragment) adapter.getFragments().get(position)).updateDailyAlarmViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
	
	private void init() {
		transformer = new ParallaxTransformer(ParallaxTransformer.TransformType.DEPTH);
		// Only built here; connect is called in setGoogleApi, and once connected
		// setLocationListener starts reading fixes.
		mLocationApiClient = new GoogleApiClient.Builder(getActivity())
			.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle bundle) {
					setLocationListener();
				}
				
				@Override
				public void onConnectionSuspended(int i) {
					
				}
			})
			.addApi(LocationServices.API)
			.build();
		
		locationIsChecked = PrefManager.getLocationFinding(getActivity());
		addressService = new GoogleAddressService(getActivity().getApplicationContext());
		
		if (getActivity() != null) {
			// Everything that reads screens or dbHelper depends on this task finishing, because it
			// is what sets both fields.
			new GetScreens().execute();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Distances are in metres. There is no lookup when the fix is within 500 m of the stored
		// location and index 0 is already a GPS screen. Otherwise the first fix must be over 500 m
		// from the stored location, and later fixes over 500 m from the previous fix. Example:
		// first fix 800 m away starts a lookup, next fix 300 m from it does not.
		if (getActivity() != null) {
			Location lastLocation = PrefManager.getLastLocation(getActivity());
			if (!(location.distanceTo(lastLocation) <= 500 && screens.get(0).isFromGps())) {
				if (mLastLocation == null) {
					if (location.distanceTo(lastLocation) > 500) {
						new GetAddressTask(location).execute();
					}
				} else if (mLastLocation.distanceTo(location) > 500) {
					new GetAddressTask(location).execute();
                }
            }

            // Updated on every call, so the 500 m check is against the most recent fix, not the
            // last one that started a lookup.
            mLastLocation = location;
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The transformer is told about the new orientation before the current page is selected
		// again.
		transformer.setOrientationChange();
		viewPager.setCurrentItem(viewPager.getCurrentItem());
	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each client is disconnected only if it is connected; the Drive client may never have
        // been built.
        if (mLocationApiClient != null && mLocationApiClient.isConnected())
            mLocationApiClient.disconnect();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
		// locationManager is only set in setGoogleApi's not-connected branch, so this call can
		// fail; the failure is only logged.
		try {
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
        }
    }
	
	public void setLocationListener() {
		if (getActivity() != null) {
			// Needs location permission and active GPS. The last known fused fix starts an address
			// lookup under the same 500 m rule as onLocationChanged, and the fragment is then
			// registered for periodic fused updates.
			if (PermissionUtil.with(getActivity()).isLocationPermissionGranted()) {
				if (getActivity() != null && DeviceUtil.isGpsActive(getActivity())) {
					mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationApiClient);
					Location lastLocation = PrefManager.getLastLocation(getActivity());
					
					if (mLastLocation != null) {
						if (!(mLastLocation.distanceTo(lastLocation) <= 500 && screens.get(0).isFromGps())) {
							new GetAddressTask(mLastLocation).execute();
                        }
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationApiClient, mLocationRequest, this);
                }
            } else {
                // Without permission no updates are requested, and the permission request is made
                // with the pager passed in.
                PermissionUtil.with(getActivity()).requestPermissionForLocation(viewPager);
            }
        }
    }
	
	private void setGoogleApi() {
        // When not yet connected, connect lets the client's onConnected call setLocationListener.
        // The platform GPS listener registered below ignores fixes and only reacts to the provider
        // being turned on or off.
        if (mLocationApiClient.isConnected()) {
            setLocationListener();
        } else {
            mLocationApiClient.connect();
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            locationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // The preference is read again here because the user may have changed it since
                    // init.
                    locationIsChecked = PrefManager.getLocationFinding(getActivity());
                    if (locationIsChecked) {
                        if (mLocationApiClient.isConnected()) {
                            setLocationListener();
                        } else {
                            if (isAdded()) {
                                setGoogleApi();
                            }
                        }

                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Turning GPS off stops fused updates and clears the stored last location, so
                    // the next fix after GPS returns is compared from scratch.
                    if (locationIsChecked) {
                        if (mLocationApiClient.isConnected()) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationApiClient,
                                    HomeFragment.this);
                            PrefManager.setLastLocation(getActivity(), null);
                        }
                    }
                    Screen firstScreen = screens.get(0);
                    // The GPS screen is deleted from the database before the prayer-time service
                    // restarts and widgets refresh. The list, limits, title and wearable are then
                    // reset to the non-GPS state (limit 5, offscreen 6).
                    if (firstScreen.isFromGps() && screens.size() > 1) {
                        dbHelper.deleteScreen(firstScreen.getObjId());
                        PrayerTimeService.restartService(getActivity());
                        WidgetUpdaterService.refreshWidgets(getActivity());
                        screens.remove(0);
                        screenLimit = 5;
                        adapter.notifyScreens();
                        viewPager.setOffscreenPageLimit(6);
                        refreshTitle(0);
                        sendDataToWearable(screens);
                    }
                }
            };
            try {
                // Registration is skipped when neither fine nor coarse location is granted. Zero
                // time and zero distance ask for every GPS update.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps the add item from appearing twice when the menu is rebuilt.
		menu.clear();
		inflater.inflate(R.menu.menu_screen, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			// Example: 4 saved screens plus a leading GPS screen is size 5 against limit 6, so
			// adding is allowed; at 6 the toast is shown.
			if (screens.size() >= screenLimit) {
				Toast.makeText(getActivity(), getString(R.string.toast_location_limit_warn), Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getActivity(), AddLocationActivity.class);
				intent.putExtra("fromHome", true);
				// Request code 1000 is the only one onActivityResult handles.
				startActivityForResult(intent, 1000);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || requestCode != 1000) {
            return;
        }

        // AddLocationActivity returns the chosen location as a serialized Screen under the key
        // "screen".
        final Screen newScreen = (Screen) data.getSerializableExtra("screen");
        // The image request gets the path list from before the new screen is added, and subtracts
        // 100000 from the id of a GPS screen.
        ImageCalls.getImages(this.activity,
                PrefManager.getImagePathList(this.activity, screens),
                newScreen.isFromGps() ? newScreen.getObjId() - 100000 : newScreen.getObjId(),
                new Callback<ImageResponseModel>() {
                    @Override
                    public void onResponse(Call<ImageResponseModel> call, Response<ImageResponseModel> response) {
                        if (response.isSuccessful()) {
                            PrefManager.saveImagePath(HomeFragment.this.activity, newScreen.getObjId
                                    (), response.body());


                        }
                        // Runs whether or not the image call succeeded, so the new page is redrawn
                        // in both cases.
                        adapter.notifyScreens();

                        if (PrefManager.getDriveAutomatic(getActivity()) && DeviceUtil
                                .isConnected(getActivity())) {
                            content = "";
                            // Only non-GPS ids are written. Example: screens [GPS, 12, 34] give
                            // "12;34", because the separator is added after each index except the
                            // last.
                            for (int i = 0; i < screens.size(); i++) {
                                Screen screen = screens.get(i);
                                if (!screen.isFromGps())
                                    content += screen.getObjId() + (i != screens.size() -
                                            1 ? ";" : "");
                            }
                            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                    .addApi(Drive.API)
                                    .addScope(Drive.SCOPE_APPFOLDER)
                                    .addConnectionCallbacks(HomeFragment.this)
                                    .addOnConnectionFailedListener(HomeFragment.this)
                                    .build();
                            // Connecting leads to onConnected, which goes on to overwrite the
                            // Drive file with content.
                            mGoogleApiClient.connect();
                        }

                        sendDataToWearable(screens);
                    }

                    @Override
                    public void onFailure(Call<ImageResponseModel> call, Throwable t) {
                        adapter.notifyScreens();
                        if (PrefManager.getDriveAutomatic(getActivity()) && DeviceUtil
                                .isConnected(getActivity())) {
                            content = "";
                            for (int i = 0; i < screens.size(); i++) {
                                Screen screen = screens.get(i);
                                if (!screen.isFromGps())
                                    content += screen.getObjId() + (i != screens.size() -
                                            1 ? ";" : "");
                            }
                            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                    .addApi(Drive.API)
                                    .addScope(Drive.SCOPE_APPFOLDER)
                                    .addConnectionCallbacks(HomeFragment.this)
                                    .addOnConnectionFailedListener(HomeFragment.this)
                                    .build();
                            mGoogleApiClient.connect();
                        }
                        sendDataToWearable(screens);
                    }
                });
        // The new screen is added at the end right away, so the pager shows it before the image
        // response arrives; the callbacks refresh it again.
        screens.add(screens.size(), newScreen);
        adapter.notifyScreens();
        refreshTitle(viewPager.getCurrentItem());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                .setResultCallback(driveContentsCallback);
    }

    final private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Log.e("GoogleDrive", "Error while trying to create new file contents");
                        return;
                    }

                    Drive.DriveApi.getAppFolder(mGoogleApiClient)
                            .listChildren(mGoogleApiClient)
                            .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                                @Override
                                public void onResult(DriveApi.MetadataBufferResult result) {
                                    // The first child whose title equals "NamazVaktiV3.txt",
                                    // ignoring case, is used; other files are only logged.
                                    MetadataBuffer buffer = result.getMetadataBuffer();
                                    DriveId driveId = null;
                                    boolean is_find = false;
                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        Log.e("GoogleDrive", "DriveId:" + buffer.get(i).getDriveId() + "  Title:" + buffer.get(i).getTitle());
                                        if (buffer.get(i).getTitle().equalsIgnoreCase("NamazVaktiV3.txt"))
                                        {
                                            driveId = buffer.get(i).getDriveId();
                                            is_find = true;
                                            break;
                                        }
                                    }
                                    // The buffer is released before the edit task starts; driveId
                                    // is copied out first.
                                    buffer.release();
                                    // If no such file exists nothing is written. The task gets
                                    // content as it is when the listing returns.
                                    if (is_find)
                                        new EditContentsAsyncTask(getActivity(),content).execute(driveId.
                                                asDriveFile());

                                }

                            });

                }
            };

	/**
	 * Sets the title to "City - County" for the screen at position, and closes the loading dialog
	 * the first time this runs.
	 */
	private void refreshTitle(int position) {
        if (isAdded()) {
            String cityName = screens.get(position).getCountyInfo().getCityName();
            String countyName = screens.get(position).getCountyInfo().getCountyName();
            activity = (AppCompatActivity) getActivity();
            try {
                activity.getSupportActionBar().setTitle(cityName + " - " + countyName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
	
	private void initToolbar() {
		activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().setTitle(R.string.app_name);
		setHasOptionsMenu(true);
	}

	/**
	 * A connected client sends at once. Otherwise a new client is built and the list is sent from
	 * its onConnected, using the screens passed in here.
	 */
	public void sendDataToWearable(final ArrayList<Screen> screens) {
		if (wearableApiClient != null && wearableApiClient.isConnected()) {
			WearListenerService.sendDataToWear(getActivity(), wearableApiClient, screens, WearListenerService.lastPrefix);
		} else {
			wearableApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Wearable.API)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(@Nullable Bundle bundle) {
						WearListenerService.sendDataToWear(getActivity(), wearableApiClient, screens, WearListenerService.lastPrefix);
					}
					
					@Override
					public void onConnectionSuspended(int i) {
					
					}
				})
				.addOnConnectionFailedListener(this)
				.build();
			wearableApiClient.connect();
		}
	}
	
	/**
	 * Loads the saved screens from the database off the UI thread and then builds the page views.
	 */
	private class GetScreens extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Runs on the UI thread before {@link #doInBackground}.
		 *
		 * @see #onPostExecute
		 * @see #doInBackground
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Override this method to perform a computation on a background thread. The
		 * specified parameters are the parameters passed to {@link #execute}
		 * by the caller of this task.
		 * <p>
		 * This method can call {@link #publishProgress} to publish updates
		 * on the UI thread.
		 *
		 * @param params The parameters of the task.
		 * @return A result, defined by the subclass of this task.
		 * @see #onPreExecute()
		 * @see #onPostExecute
		 * @see #publishProgress
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Sets the shared dbHelper and screens fields that loadViews, the menu and the
			// location code all read.
			dbHelper = DBHelper.with(getActivity());
			screens = dbHelper.getScreens();
			return null;
		}
		
		/**
		 * <p>Runs on the UI thread after {@link #doInBackground}. The
		 * specified result is the value returned by {@link #doInBackground}.</p>
		 * <p>
		 * <p>This method won't be invoked if the task was cancelled.</p>
		 *
		 * @param aVoid The result of the operation computed by {@link #doInBackground}.
		 * @see #onPreExecute
		 * @see #doInBackground
		 * @see #onCancelled(Object)
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			// loadViews must run first, since refreshTitle(0) reads screens and then closes the
			// progress dialog.
			loadViews();
			refreshTitle(0);
			sendDataToWearable(screens);
		}
	}
	
	/**
	 * Turns a location into a new GPS screen in the background, then puts it at the front of the
	 * list and refreshes services, widgets, the pager and the wearable.
	 */
	private class GetAddressTask extends AsyncTask<String, Void, Boolean> {
		private final Location location;
		private Screen screen;
		
		public GetAddressTask(Location location) {
			this.location = location;
		}
		
		/**
		 * Override this method to perform a computation on a background thread. The
		 * specified parameters are the parameters passed to {@link #execute}
		 * by the caller of this task.
		 * <p>
		 * This method can call {@link #publishProgress} to publish updates
		 * on the UI thread.
		 *
		 * @param params The parameters of the task.
		 * @return A result, defined by the subclass of this task.
		 * @see #onPreExecute()
		 * @see #onPostExecute
		 * @see #publishProgress
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// A null screen means the lookup failed; the task then returns false and onPostExecute
			// does nothing.
			screen = addressService.addScreen(location);
			
			if (screen != null) {
				if (getActivity() != null) {
					// The stored last location is only updated on success, so the next 500 m
					// comparison is made from this fix.
					PrefManager.setLastLocation(getActivity(), location);
				}

				screenLimit = 6;
				return true;
			}
			
			return false;
		}
		
		/**
		 * <p>Runs on the UI thread after {@link #doInBackground}. The
		 * specified result is the value returned by {@link #doInBackground}.</p>
		 * <p>
		 * <p>This method won't be invoked if the task was cancelled.</p>
		 *
		 * @param aBoolean The result of the operation computed by {@link #doInBackground}.
		 * @see #onPreExecute
		 * @see #doInBackground
		 * @see #onCancelled(Object)
		 */
		@Override
		protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) { //not success.
                return;
            }
			// The pager reads the list on the main thread, so the new screen goes in here.
			if (screens.get(0).isFromGps()) screens.remove(0);
			screens.add(0, screen);
			sendDataToWearable(screens);
			if (getActivity() != null) {
				adapter.notifyScreens();
				final Callback<ImageResponseModel> callback = new Callback<ImageResponseModel>() {
					@Override
					public void onResponse(Call<ImageResponseModel> call, Response<ImageResponseModel> response) {
						// Both callbacks refresh services, widgets and the pager the same way;
						// only a successful response saves the image path for the new screen.
						if (response.isSuccessful()) {
							PrefManager.saveImagePath(getActivity(), screens.get(0).getObjId(), response.body());
						}
						PrayerTimeService.restartService(getActivity());
						WidgetUpdaterService.refreshWidgets(getActivity());
						adapter.notifyScreens();
						viewPager.setOffscreenPageLimit(7);
						refreshTitle(0);
						// The pager moves to the new GPS page, and the offscreen limit of 7
						// matches the GPS case in loadViews.
						viewPager.setCurrentItem(0);
					}
					
					@Override
					public void onFailure(Call<ImageResponseModel> call, Throwable t) {
						PrayerTimeService.restartService(getActivity());
						WidgetUpdaterService.refreshWidgets(getActivity());
						adapter.notifyScreens();
						viewPager.setOffscreenPageLimit(7);
						refreshTitle(0);
						viewPager.setCurrentItem(0);
					}
				};
				final java.util.List<String> savedPath = PrefManager.getImagePathList(getActivity(), screens);
				// The same 100000 is taken off a GPS screen's id as in onActivityResult before
				// images are requested.
				final int objId = screens.get(0).isFromGps() ? screens.get(0).getObjId() - 100000 : screens.get(0).getObjId();
				ImageCalls.getImages(getActivity(), savedPath, objId,
					callback);
			}
		}
	}

    /**
     * Overwrites a Drive file with the given text on a connected client and reports whether the
     * commit succeeded.
     */
    public class EditContentsAsyncTask extends ApiClientAsyncTask<DriveFile, Void, Boolean> {
        private String content;

        public EditContentsAsyncTask(Context context,String content) {
            super(context);
            this.content = content;
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveFile... args) {
            // Only the first file passed in is written.
            DriveFile file = args[0];
            try {
                // Opened write-only and waited on synchronously, which works here because this
                // runs on the task's background thread.
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        getGoogleApiClient(), DriveFile.MODE_WRITE_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }
                DriveContents driveContents = driveContentsResult.getDriveContents();
                OutputStream outputStream = driveContents.getOutputStream();
                // getBytes uses the platform default charset, so the stored text depends on the
                // device's default encoding.
                outputStream.write(content.getBytes());
                com.google.android.gms.common.api.Status status = driveContents.commit(
                        getGoogleApiClient(), null).await();
                // True only when both the open and the commit succeed; an IOException while
                // writing is logged and gives false.
                return status.getStatus().isSuccess();
            } catch (IOException e) {
                Log.e("GoogleDrive", "IOException while appending to the output stream", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Results are only logged; the fragment is not told whether the Drive file was
            // updated.
            if (!result) {
                Log.e("GoogleDrive", "Error while editing contents");
                return;
            }
            Log.e("GoogleDrive", "Successfully edited contents");
        }
    }
}
