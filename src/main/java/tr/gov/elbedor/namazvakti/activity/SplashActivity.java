/*
 * Splash screen that applies the app locale and then picks the startup path: the language screen,
 * the wizard after wiping saved screen data, or loading prayer data. Loading either restores a
 * text backup from the Drive app folder, when automatic Drive restore is on and the device is
 * online, or reads screens from the database in GetScreens. The Drive path runs as a chain of
 * callbacks: connect, onConnected, driveContentsCallback, the app-folder listing,
 * RetrieveDriveFileContentsAsyncTask, then UpdateFromDriveTask. Most Drive failures dismiss the
 * shared progressDialog and fall back to GetScreens. checkDataIsUpdated then opens MainActivity,
 * starts a data or image refresh, or shows a retry button.
 */
package tr.gov.elbedor.namazvakti.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivityNoAction;
import tr.gov.elbedor.namazvakti.drive.ApiClientAsyncTask;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.language.LanguageActivity;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;
import tr.gov.elbedor.namazvakti.widget.WidgetUpdaterService;
import tr.gov.elbedor.namazvakti.wizard.WizardActivity;

public class SplashActivity extends BaseActivityNoAction implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ArrayList<Screen> allScreens;
    /**
     * Static and recreated by init on each onCreate. The Drive callbacks dismiss it before falling
     * back, and DataHelper.updateImagePath receives it as an argument.
     */
    public static ProgressDialog progressDialog;
    private static int ANIM_VALE = 0;
    private static int ANIM_SCOR = 1;

    private DBHelper dbHelper;

    @BindView(R.id.con)
    Button button;
    @BindView(R.id.continueBtn)
    Button continueBtn;
    @BindView(R.id.updateContent)
    TextView updateContent;
    @BindView(R.id.backgroundImg)
    ImageView backgroundImg;

    /**
     * Only used as the log tag for the request-code 2000 result.
     */
    private String TAG = "DriveApi";
    /**
     * Request code for auto Google Play Services error resolution.
     */
    protected static final int REQUEST_CODE_RESOLUTION = 1000;

    /**
     * Google API client.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get current locale.
        String mLocale = Locale.getDefault().getLanguage();
        // A stored locale always wins. With none stored, a Turkish device language is kept and any
        // other language becomes "en", for example device "de" gives "en". The choice is saved, so
        // later starts take the else branch.
        String appLocale = PrefManager.getAppLocale(SplashActivity.this);
        if (TextUtils.isEmpty(appLocale)) {
            if (mLocale.equals("tr")) {
                DeviceUtil.setLang(SplashActivity.this, mLocale);
                DeviceUtil.setDate(SplashActivity.this, mLocale);
                PrefManager.setAppLocale(SplashActivity.this, mLocale);
            } else {
                DeviceUtil.setLang(SplashActivity.this, "en");
                DeviceUtil.setDate(SplashActivity.this, "en");
                PrefManager.setAppLocale(SplashActivity.this, "en");
            }
        } else {
            DeviceUtil.setLang(SplashActivity.this, appLocale);
            DeviceUtil.setDate(SplashActivity.this, appLocale);
            PrefManager.setAppLocale(SplashActivity.this, appLocale);
        }

        // The layout must be set before ButterKnife.bind so the views can be found. init and
        // setClickListeners need the bound fields, and init also creates the progressDialog that
        // the branches below use.
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        init();
        setClickListeners();

        // The language screen takes priority over the wizard, and both hand off and finish this
        // activity before any data is loaded.
        if (!PrefManager.getLanguagesShown(this)) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
        } else if (!PrefManager.getWizardShown(this)) {
            // The saved screen file and all database rows are removed so the wizard starts from
            // empty data.
            deleteScreenFiles();
            dbHelper.deleteAll();
            startActivity(new Intent(this, WizardActivity.class));
            finish();
        } else {
            // Eğer cancel old ediemdiyse yapalım!
            if (!PrefManager.isOldAlarmsCancelled(this)) {
                // Runs until the flag is set, which happens in the task's onPostExecute even when
                // cancelOlds threw.
                new CancelOldAlarmsTask().execute();
            }

            if (PrefManager.getDriveAutomatic(this) && DeviceUtil.isConnected(this)) {
                progressDialog.setMessage(getString(R.string.drive_loading));
                progressDialog.show();

                // The outcome of connect() arrives in onConnected or onConnectionFailed, which
                // continue the Drive restore chain.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_APPFOLDER)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                mGoogleApiClient.connect();
            } else {
                new GetScreens().execute();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void deleteScreenFiles() {
        try {
            // Lives in the app's internal files directory. A missing file is skipped, and
            // exceptions are only printed.
            String filename = getFilesDir() + "/screen.bin";
            File f = new File(filename);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widgetleri initialize ya da set et
     */
    private void init() {
        // Hides the message and both buttons; checkDataIsUpdated shows them only when an offline
        // retry is needed.
        Glide.with(this).load(R.drawable.splashbg).crossFade().into(backgroundImg);
        dbHelper = DBHelper.with(SplashActivity.this);
        progressDialog = new ProgressDialog(SplashActivity.this);
        progressDialog.setCancelable(false);
        updateContent.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        continueBtn.setVisibility(View.GONE);
    }

    /**
     * Click listener leri set ediyoruz
     */
    private void setClickListeners() {
        button.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
    }

    private void checkDataIsUpdated(ArrayList<Screen> screens) {
        // Kept for the retry button, which passes allScreens to updateImagePath.
        allScreens = screens;
        continueBtn.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        boolean isNeedsUpdate = false;
        boolean isImagePathMissing = false;
        if (screens == null || screens.size() == 0) {
            // No saved screens means there is no location yet, so location setup opens with
            // fromWizard set.
            startActivity(new Intent(SplashActivity.this, AddLocationActivity.class).putExtra("fromWizard", true));
            finish();
            return;
        } else {
            for (int i = 0; i < screens.size(); i++) {
                Screen screen = screens.get(i);

                // This only records a missing image path. The loop stops at the first screen that
                // needs a data update, so later screens are not checked for image paths.
                if (!isImagePathMissing && PrefManager.getImagePath(SplashActivity.this, screen.getObjId()) == null) {
                    isImagePathMissing = true;
                }

                if (screen.getListDays() == null || screen.getListDays().size() == 0) {
                    isNeedsUpdate = true;
                    break;
                }
                // The last entry of the day list is treated as the last date the stored data
                // covers.
                Day day = screen.getListDays().get(screen.getListDays().size() - 1);

                Date date = DateHelper.StringToDate(day.getChristianEraDateShort() + " 00:00:01");
                long currentDate = System.currentTimeMillis();
                // Integer division truncates toward zero. If the last day is 20 days ahead and now
                // is after midnight, the gap is 19.x days, giving 19 and no update. If it is 10
                // days ahead, the result is 9, which is 15 or less, so an update is needed. A past
                // date gives a negative value, which also triggers an update. The divisor
                // 86,400,000 fits in an int.
                int diffDays = (int) ((date.getTime() - currentDate) / (1000 * 60 * 60 * 24));

                // Tarihin azında 15 gün olmalı yoksa hata veriyoruz
                if (diffDays <= 15) {
                    isNeedsUpdate = true;
                    break;
                }
            }
        }

        // A data update takes priority over missing images. Only when neither is needed does
        // startup go straight to MainActivity.
        if (isNeedsUpdate) {
            if (!isFinishing()) {
                if (DeviceUtil.isConnected(this)) {
                    progressDialog.setMessage(getString(R.string.toast_updating_data));
                    progressDialog.show();
                    DataHelper.updatePrayTimesAsync(SplashActivity.this);
                } else {
                    // The message text set here is what onClick compares later to pick the retry
                    // action, so the two must stay in step.
                    updateContent.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    updateContent.setText(getString(R.string.toast_force_update));
                    button.setText(getString(R.string.toast_try_again));
                }
            }
        } else if (!isImagePathMissing) {
            if (!isFinishing()) {
                PrayerTimeService.restartService(SplashActivity.this);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        } else {
            if (DeviceUtil.isConnected(this)) {
                progressDialog.setMessage(getString(R.string.toast_updating_data));
                progressDialog.show();
                DataHelper.updateImagePath(SplashActivity.this, allScreens, 0, progressDialog);
            } else {
                updateContent.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                updateContent.setText(getString(R.string.toast_force_update_image));
                button.setText(getString(R.string.toast_try_again));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // continueBtn rereads screens from the database. The other button retries the update shown
        // in updateContent. If the text matches neither string, nothing happens.
        if (view.getId() == R.id.continueBtn) {
            new GetScreens().execute();
        } else {
            if (DeviceUtil.isConnected(SplashActivity.this)) {
                if (updateContent.getText().toString().equals(getString(R.string.toast_force_update))) {
                    progressDialog.setMessage(getString(R.string.toast_updating_data));
                    progressDialog.show();
                    DataHelper.updatePrayTimesAsync(SplashActivity.this);
                } else if (updateContent.getText().toString().equals(getString(R.string.toast_force_update_image))) {
                    progressDialog.setMessage(getString(R.string.toast_updating_data));
                    progressDialog.show();
                    DataHelper.updateImagePath(SplashActivity.this, allScreens, 0, progressDialog);
                }
            } else {
                Toast.makeText(SplashActivity.this, getString(R.string.open_conn), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the screens from the database off the main thread, then runs checkDataIsUpdated on the
     * main thread, where the views may be changed.
     */
    private class GetScreens extends AsyncTask<Void, Void, Void> {
        private ArrayList<Screen> screens;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            screens = dbHelper.getScreens();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            checkDataIsUpdated(screens);
        }
    }

    /**
     * Any exception from cancelOlds is only printed, so the flag is still set afterwards and the
     * cancel is not retried.
     */
    private class CancelOldAlarmsTask extends AsyncTask<Screen, Void, Void> {
        @Override
        protected Void doInBackground(Screen... params) {
            try {
                AlarmService alarmService = new AlarmService(SplashActivity.this);
                alarmService.cancelOlds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                PrefManager.setOldAlarmsCancelled(SplashActivity.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the restored Drive text. On failure it shows a toast and falls back to the local
     * database. On success it refreshes widgets, restarts the prayer time service and opens
     * MainActivity without going through checkDataIsUpdated.
     */
    private class UpdateFromDriveTask extends AsyncTask<String, Void, Boolean> {
        private String content;

        public UpdateFromDriveTask(String content) {
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isSuccess = true;
            try {
                DataHelper.updateScreensFromDrive(SplashActivity.this, content);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (!isSuccess) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SplashActivity.this, getString(R.string.toast_error_when_process),
                        Toast.LENGTH_LONG).show();
                new GetScreens().execute();
            } else {
                WidgetUpdaterService.refreshWidgets(SplashActivity.this);
                PrayerTimeService.restartService(SplashActivity.this);
                // Geldik tüm işlemleri bitirdik, açalım bir güzellik yapalım :)
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Only the success status of this request is checked before the app folder is listed.
        Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(driveContentsCallback);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure starts the Play Services resolution UI, and the answer returns in
        // onActivityResult under REQUEST_CODE_RESOLUTION.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With no resolution, the error dialog is shown and startup continues from local data.
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            new GetScreens().execute();
        }
    }

    /**
     * Handles resolution callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == RESULT_OK) {
                    if (mGoogleApiClient != null) {
                        // After a successful resolution the same client reconnects, which leads
                        // back to onConnected or onConnectionFailed.
                        mGoogleApiClient.connect();
                    }
                } else {
                    // Resolution was cancelled, continue with local data
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new GetScreens().execute();
                }
                break;
            case 2000:
                // Request code 2000 only logs success here and changes no state.
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "File successfully saved.");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a connected client is disconnected, so the local-data path, where the client is
        // null, is left alone.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Set by the app-folder listing callback and passed to RetrieveDriveFileContentsAsyncTask.
     */
    private DriveId driveId;

    /**
     * Looks up the data file in the app folder and reads it if it exists.
     */
    final private ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                Log.e("GoogleDrive", "Error while trying to create new file contents");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new GetScreens().execute();
            } else {
                Drive.DriveApi.getAppFolder(mGoogleApiClient)
                        .listChildren(mGoogleApiClient)
                        .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                            @Override
                            public void onResult(DriveApi.MetadataBufferResult status) {
                                // Titles are compared case-insensitively, and the first match
                                // wins. If no match is found, the restore is skipped and local
                                // data is loaded.
                                boolean isFileExists = false;
                                MetadataBuffer buff = status.getMetadataBuffer();
                                for (int i = 0; i < buff.getCount(); i++) {
                                    Log.e("GoogleDrive", "DriveId:" + buff.get(i).getDriveId() + "  Title:" + buff.get(i).getTitle());
                                    if (buff.get(i).getTitle().equalsIgnoreCase("NamazVaktiV3.txt")) {
                                        driveId = buff.get(i).getDriveId();
                                        isFileExists = true;
                                        break;
                                    }
                                }
                                if (isFileExists) {
                                    new RetrieveDriveFileContentsAsyncTask(SplashActivity.this).execute(driveId);
                                } else {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    new GetScreens().execute();
                                }
                            }
                        });
            }
        }
    };

    /**
     * An AsyncTask that reads the contents of a drive file.
     */
    final private class RetrieveDriveFileContentsAsyncTask extends ApiClientAsyncTask<DriveId, Boolean, String> {
        public RetrieveDriveFileContentsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected String doInBackgroundConnected(DriveId... params) {
            DriveFile file = params[0].asDriveFile();
            // await() blocks the current thread until the open finishes, so this must not run on
            // the main thread.
            DriveApi.DriveContentsResult driveContentsResult = file.open(
                    getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null).await();
            if (!driveContentsResult.getStatus().isSuccess()) {
                return null;
            }
            DriveContents driveContents = driveContentsResult.getDriveContents();
            BufferedReader reader = new BufferedReader(new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            String contents = null;
            try {
                // readLine drops line terminators, so the lines are joined with no separator and
                // the text handed on is a single line.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // If reading fails, contents stays null, and onPostExecute then takes the fallback
                // path.
                contents = builder.toString();
            } catch (IOException e) {
                Log.e("GoogleDrive", "IOException while reading from the stream", e);
            }

            // The contents are discarded whether or not the read succeeded, then the text or null
            // is returned.
            driveContents.discard(getGoogleApiClient());
            return contents;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Log.e("GoogleDrive", "Error while reading from the file");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new GetScreens().execute();
                return;
            }

            // The full file text is written to the log.
            Log.e("GoogleDrive", "File contents: " + result);

            // process the content from drive!
            new UpdateFromDriveTask(result).execute();
        }
    }
}
