/*
 * Settings screen for theme and light or dark mode, language, prayer-time notifications, a manual
 * prayer-time refresh, and syncing saved screens with a file in the Google Drive app folder. Row
 * and switch clicks read a PrefManager preference, update it, restart services where needed, and
 * for theme or language changes relaunch an activity so the setting takes effect. Drive sync runs
 * as a chain: a click builds and connects a GoogleApiClient, onConnected collects the non-GPS
 * screen ids into content, driveContentsCallback lists the app folder, and a dialog starts either
 * a read task that replaces local screens or a write task that uploads content. One non-cancelable
 * ProgressDialog is shared by all flows; each step that shows it leaves a later callback to
 * dismiss it.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.drive.ApiClientAsyncTask;
import tr.gov.elbedor.namazvakti.helper.DataHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.helper.ScreenBgHelper;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;
import tr.gov.elbedor.namazvakti.widget.WidgetUpdaterService;

/**
 * Registers itself as connection and failure listener on each client it builds, so onConnected and
 * onConnectionFailed are the entry points of every Drive sync attempt.
 */
public class SettingsFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final int TITLE = R.string.title_activity_settings;
    private View view;
    private AppCompatActivity activity;
    /**
     * Built in init with cancel disabled, so the back key cannot hide it; only the code paths
     * below dismiss it, several checking isShowing first.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.chooseTheme) RelativeLayout chooseTheme;
    @BindView(R.id.updateLayout) LinearLayout updateLayout;
    @BindView(R.id.driveLayout) RelativeLayout driveLayout;
    @BindView(R.id.notificationLayout) RelativeLayout notificationLayout;

    @BindView(R.id.themeTxt) TextView themeTxt;
    @BindView(R.id.darkRadio) RadioButton darkRadio;
    @BindView(R.id.lightRadio) RadioButton lightRadio;
    @BindView(R.id.themeImg1) ImageView themeImg1;
    @BindView(R.id.themeImg2) ImageView themeImg2;
    @BindView(R.id.driveSwitch) SwitchCompat driveSwitch;
    @BindView(R.id.notificationSwitch) SwitchCompat notificationSwitch;
    @BindView(R.id.scrollView) ScrollView scrollView;

    /**
     * Cached from PrefManager in init; the radio handlers compare against isLight so clicking the
     * mode already selected does nothing.
     */
    private boolean isLight;
    private int themeType;


    //region Drive Stuff
    private String content = "";
    /**
     * Set by the listing callback to the first matching app-folder file and read later by the
     * found-file dialog buttons.
     */
    private DriveId driveId = null;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Kept so the not-found dialog can hand these new, empty contents to createFile.
     */
    private DriveApi.DriveContentsResult driveContentsResult;
    /**
     * Second step of a sync, run with the result of newDriveContents requested in onConnected.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    // A failed request clears the stored drive-connected flag and hides the
                    // progress dialog; the switch is left as it is.
                    if (!result.getStatus().isSuccess()) {
                        Log.e("GoogleDrive", "Error while trying to create new file contents");
                        PrefManager.setDriveConnected(getActivity(),false);
                        progressDialog.dismiss();
                        return;
                    }

                    driveContentsResult = result;

                    // The listing arrives asynchronously; the nested callback runs after this
                    // outer one has returned.
                    Drive.DriveApi.getAppFolder(mGoogleApiClient).listChildren(mGoogleApiClient).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                        @Override
                        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                            MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                            boolean found = false;
                            for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                Log.e("GoogleDrive", "DriveId:" + metadataBuffer.get(i).getDriveId() + "  Title:" + metadataBuffer.get(i).getTitle());
                                // Titles match case-insensitively and the loop stops at the first
                                // hit, so of two files titled NamazVaktiV3.txt and
                                // namazvaktiv3.TXT only the earlier one in the buffer is used.
                                if (metadataBuffer.get(i).getTitle().equalsIgnoreCase("NamazVaktiV3.txt")) {
                                    driveId = metadataBuffer.get(i).getDriveId();
                                    found = true;
                                    break;
                                }
                            }

                            // The progress dialog closes before a choice dialog opens; each choice
                            // shows it again for the task it starts.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (found) {
                                // With an existing file the user picks a direction: the positive
                                // button reads the file and replaces local screens, the negative
                                // button overwrites the file with the local content string.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.title_drive))
                                        .setMessage(getString(R.string.update_drive_or_update_app))
                                        .setPositiveButton(getString(R.string.update_app_from_drive), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.show();
                                                new RetrieveDriveFileContentsAsyncTask(getActivity()).execute(driveId);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.update_drive_from_app), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.show();
                                                new EditContentsAsyncTask(getActivity(), content).execute(driveId.asDriveFile());
                                            }
                                        })
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                driveSwitch.setChecked(false);
                                            }
                                        })
                                        .show();
                            } else {
                                // No file yet: confirming creates NamazVaktiV3.txt as plain text,
                                // and fileCallback then writes content into it.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.title_drive))
                                        .setMessage(getString(R.string.update_drive_and_start))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.show();
                                                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                        .setTitle("NamazVaktiV3.txt")
                                                        .setMimeType("text/plain")
                                                        .build();
                                                Drive.DriveApi.getAppFolder(mGoogleApiClient)
                                                        .createFile(mGoogleApiClient, changeSet, driveContentsResult.getDriveContents())
                                                        .setResultCallback(fileCallback);
                                            }
                                        })
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                driveSwitch.setChecked(false);
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                }
            };

    /**
     * Third step for a newly created file: on success the file goes to EditContentsAsyncTask with
     * the fragment's current content; on failure only the dialog is dismissed and an error logged.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            if (!result.getStatus().isSuccess()) {
                progressDialog.dismiss();
                Log.e("GoogleDrive", "Error while trying to create the file");
                return;
            }
            Log.e("GoogleDrive", "Created a file in App Folder: " + result.getDriveFile().getDriveId());
            new EditContentsAsyncTask(getActivity(), content).execute(result.getDriveFile());
        }
    };
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before init and the listeners below, as both read the bound views.
        ButterKnife.bind(this, view);
        initToolbar();
        init();
        // SwitchCompat flips its checked state before this listener runs, so each branch sets the
        // state it wants explicitly rather than relying on the flip.
        driveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With automatic sync on, the click asks to stop it; OK stores false and shows the
                // switch unchecked.
                if (PrefManager.getDriveAutomatic(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.title_drive))
                            .setMessage(getString(R.string.stop_synch))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PrefManager.setDriveAutomatic(getActivity(), false);
                                    driveSwitch.setChecked(false);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel restores the checked state, undoing the flip that
                                    // came with the click.
                                    driveSwitch.setChecked(true);
                                }
                            })
                            .show();
                } else {
                    // Turning sync on connects a Drive client limited to the app folder scope; the
                    // outcome arrives in onConnected or onConnectionFailed.
                    progressDialog.setMessage(getString(R.string.toast_retrieving_data));
                    progressDialog.show();
                    // A fresh client is built on every enable attempt, the previous one let go. Its
                    // callbacks land in this fragment.
                    if (isConnected)
                        mGoogleApiClient.disconnect();
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(Drive.API)
                            .addScope(Drive.SCOPE_APPFOLDER)
                            .addConnectionCallbacks(SettingsFragment.this)
                            .addOnConnectionFailedListener(SettingsFragment.this)
                            .build();
                    mGoogleApiClient.connect();
                }
            }
        });

        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored preference, not the switch's flipped state, decides the direction;
                // the switch is then set to match the new value and the prayer time service
                // started or stopped.
                if (PrefManager.getNotifEnabled(getActivity())) {
                    notificationSwitch.setChecked(false);
                    PrefManager.setNotifEnabled(getActivity(), false);
                    PrayerTimeService.stopService(getActivity());
                } else {
                    notificationSwitch.setChecked(true);
                    PrefManager.setNotifEnabled(getActivity(), true);
                    PrayerTimeService.startService(getActivity());
                }
            }
        });

        return view;
    }

    private void initToolbar() {
        // The cast assumes the host is an AppCompatActivity with a support action bar;
        // setHasOptionsMenu makes the system call onCreateOptionsMenu for this fragment.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    private void init() {
        // Stored preferences are mirrored onto the views here without running their handlers,
        // since setChecked does not fire click listeners.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        themeType = PrefManager.getThemeType(getActivity());
        isLight = PrefManager.getThemeLight(getActivity());

        setNewTheme(themeType);

        if (isLight)
            lightRadio.setChecked(true);
        else
            darkRadio.setChecked(true);

        if (PrefManager.getDriveAutomatic(getActivity()))
            driveSwitch.setChecked(true);
        else
            driveSwitch.setChecked(false);

        if (PrefManager.getNotifEnabled(getActivity()))
            notificationSwitch.setChecked(true);
        else
            notificationSwitch.setChecked(false);

        // Adds overscroll bounce to the settings scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes any items the host activity added, so this screen shows no options
        // menu.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only when onConnected has set the flag.
        if (isConnected)
            mGoogleApiClient.disconnect();
    }

    @OnClick(R.id.chooseTheme)
    void onChooseThemeClick() {
        // Request code 1000 is the one onActivityResult treats as a theme choice.
        startActivityForResult(new Intent(getActivity(), ThemeActivity.class), 1000);
    }

    @OnClick(R.id.updateLayout)
    void onUpdateClick() {
        progressDialog.setMessage(getString(R.string.toast_updating_data));
        // The dialog stays until UpdateTask.onPostExecute dismisses it.
        progressDialog.show();
        new UpdateTask().execute();
    }

    @OnClick(R.id.languageLayout)
    void onLanguageClick() {
        // A single-choice list of Turkish and English, followed by a confirmation dialog; only
        // confirming changes anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.language_choices));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(getString(R.string.language_tr));
        arrayAdapter.add(getString(R.string.language_en));
        builder.setNegativeButton(
                getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The preselected row follows adapter order: locale "tr" selects 0, any other stored
        // value, such as "en", selects 1.
        int selectedIndex = 0;
        if (!PrefManager.getAppLocale(getActivity()).equals("tr")) {
            selectedIndex = 1;
        }

        builder.setSingleChoiceItems(arrayAdapter, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, so strName is that row's display text.
                final String strName = arrayAdapter.getItem(which);
                AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
                builderInner.setMessage(strName);
                builderInner.setTitle(getString(R.string.language_choices));
                builderInner.setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The choice is matched by its display string; the code "tr" or
                                // "en" is applied to language and date settings and stored as the
                                // app locale.
                                if (strName.equals(getString(R.string.language_tr))) {
                                    DeviceUtil.setLang(getActivity(), "tr");
                                    DeviceUtil.setDate(getActivity(), "tr");
                                    PrefManager.setAppLocale(getActivity(), "tr");
                                } else if (strName.equals(getString(R.string.language_en))) {
                                    DeviceUtil.setLang(getActivity(), "en");
                                    DeviceUtil.setDate(getActivity(), "en");
                                    PrefManager.setAppLocale(getActivity(), "en");
                                }
                                // Services and widgets are refreshed in the new language, then
                                // SplashActivity starts over and this activity finishes.
                                PrayerTimeService.restartService(getActivity());
                                WidgetUpdaterService.refreshWidgets(getActivity());
                                Intent i = new Intent(getActivity(), SplashActivity.class);
                                getActivity().startActivity(i);
                                getActivity().finish();
                            }
                        });
                builderInner.show();
                // The list closes as soon as a row is tapped, leaving only the confirmation on
                // screen.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Collects only those of the four permissions not yet granted and requests them together with
     * request code 5; when all are granted no request is made.
     */
    private void requestMultiplePermissions() {
        int permissionCall = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int permissionRead = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        int permissionSend = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);
        int permissionReceive = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_BOOT_COMPLETED);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCall != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        if (permissionRead != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (permissionSend != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        if (permissionReceive != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);

        if (!listPermissionsNeeded.isEmpty()) {
            String[] strings = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
            ActivityCompat.requestPermissions(getActivity(), strings, 5);
        }
    }

    /**
     * Refreshes prayer times off the main thread; any exception from DataHelper turns into false
     * and an error toast.
     */
    private class UpdateTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                DataHelper.updatePrayTimes(getActivity(), false);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (!result)
                Toast.makeText(getActivity(), getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getActivity(), getString(R.string.toast_update_success), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies a screen list read from Drive to local data; on success it also turns automatic sync
     * on.
     */
    private class UpdateFromDriveTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Shadows the fragment's content: this holds the downloaded text, not the local one.
         */
        private String content;

        public UpdateFromDriveTask(String content) {
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog again, since RetrieveDriveFileContentsAsyncTask dismissed it
            // just before starting this task.
            progressDialog.setMessage(getString(R.string.toast_retrieving_data));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                DataHelper.updateScreensFromDrive(getActivity(), content);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (!result)
                Toast.makeText(getActivity(), getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(getActivity(), getString(R.string.data_synch_success), Toast.LENGTH_LONG).show();
                // Services and widgets restart so the replaced screens appear in them, then the
                // preference and switch record sync as on.
                PrayerTimeService.restartService(getActivity());
                WidgetUpdaterService.refreshWidgets(getActivity());
                PrefManager.setDriveAutomatic(getActivity(), true);
                driveSwitch.setChecked(true);
            }
        }
    }

    @OnClick(R.id.notificationLayout)
    void onNotifClick() {
        // Row click for notifications, same logic as the switch listener; tapping the row does not
        // flip the switch, so the code alone sets it.
        if (PrefManager.getNotifEnabled(getActivity())) {
            notificationSwitch.setChecked(false);
            PrefManager.setNotifEnabled(getActivity(), false);
            PrayerTimeService.stopService(getActivity());
        } else {
            notificationSwitch.setChecked(true);
            PrefManager.setNotifEnabled(getActivity(), true);
            PrayerTimeService.startService(getActivity());
        }
    }

    @OnClick(R.id.driveLayout)
    void onDriveClick() {
        // Row click for Drive; unlike the switch, the row does not flip the switch first, so
        // cancelling the stop dialog needs no reset.
        if (PrefManager.getDriveAutomatic(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.title_drive))
                    .setMessage(getString(R.string.stop_synch))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PrefManager.setDriveAutomatic(getActivity(), false);
                            driveSwitch.setChecked(false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            progressDialog.setMessage(getString(R.string.toast_retrieving_data));
            progressDialog.show();
            // A connected earlier client is disconnected before the new one replaces
            // mGoogleApiClient.
            if (isConnected)
                mGoogleApiClient.disconnect();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @OnClick(R.id.darkRadio)
    void onDarkClick() {
        // Acts only when switching from light; the choice is stored, MainActivity starts anew and
        // this activity finishes, so the screen is rebuilt in dark mode.
        if (isLight) {
            lightRadio.setChecked(false);
            isLight = false;
            PrefManager.setThemeLight(getActivity(), isLight);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @OnClick(R.id.lightRadio)
    void onLightClick() {
        // Mirror of onDarkClick for switching to light.
        if (!isLight) {
            darkRadio.setChecked(false);
            isLight = true;
            PrefManager.setThemeLight(getActivity(), isLight);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Theme result; "theme" defaults to 0 when missing. The theme is applied only with a
        // network connection, otherwise a warning is shown and the stored theme stays as it was.
        if (requestCode == 1000) {
            if (resultCode == getActivity().RESULT_OK) {
                if (DeviceUtil.isConnected(getActivity())) {
                    int newTheme = data.getIntExtra("theme", 0);
                    PrefManager.setThemeType(getActivity(), newTheme);
                    setNewTheme(newTheme);
                    // The background helper is reshuffled for the new theme and its selection
                    // cleared before MainActivity restarts.
                    ScreenBgHelper.shuffleList(newTheme);
                    ScreenBgHelper.clearSelector();
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.choose_theme))
                            .setMessage(getString(R.string.choose_theme_internet_warning))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
            }
        } else if (requestCode == 2000) {
            // Request code 2000 only logs a successful save.
            if (resultCode == getActivity().RESULT_OK) {
                Log.i("GoogleDrive", "File successfully saved.");
            }
        }
    }

    /**
     * Maps theme 0 to 3 to a name and two preview images loaded with Glide; any other value leaves
     * text and images untouched. Returns early when detached, since getString needs an attached
     * fragment.
     */
    private void setNewTheme(int newTheme) {
        if (getActivity() == null)
            return;

        switch (newTheme) {
            case 0:
                themeTxt.setText(getString(R.string.theme_mosque));
                Glide.with(this).load(R.drawable.cami_tema_1).crossFade().into(themeImg1);
                Glide.with(this).load(R.drawable.cami_tema_2).crossFade().into(themeImg2);
                break;
            case 1:
                themeTxt.setText(getString(R.string.theme_city));
                Glide.with(this).load(R.drawable.sehir_tema_1).crossFade().into(themeImg1);
                Glide.with(this).load(R.drawable.sehir_tema_2).crossFade().into(themeImg2);
                break;
            case 2:
                themeTxt.setText(getString(R.string.theme_nature));
                Glide.with(this).load(R.drawable.doga_tema_1).crossFade().into(themeImg1);
                Glide.with(this).load(R.drawable.doga_tema_2).crossFade().into(themeImg2);
                break;
            case 3:
                themeTxt.setText(getString(R.string.theme_ramadan));
                Glide.with(this).load(R.drawable.ramazan_tema_1).crossFade().into(themeImg1);
                Glide.with(this).load(R.drawable.ramazan_tema_2).crossFade().into(themeImg2);
                break;
        }
    }


    /**
     * Gives out the client the fragment built most recently.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Set in onConnected and cleared in onConnectionFailed; onDriveClick, the switch listener and
     * onDestroy read it to decide whether to disconnect.
     */
    boolean isConnected = false;

    @Override
    public void onConnected(Bundle bundle) {
        // First step once a client connects: snapshot the local screens into content, then request
        // new Drive contents for driveContentsCallback.
        isConnected = true;
        ArrayList<Screen> list = DBHelper.with(getActivity()).getScreens();

        content = "";

        // Ids of screens not from GPS are concatenated, with ';' after every entry except the one
        // at the last list index; three non-GPS screens with ids a, b and c give "a;b;c".
        for (int i = 0; i < list.size(); i++) {
            Screen screen = list.get(i);
            if (!screen.isFromGps()) {
                content += screen.getObjId() + (i != (list.size() - 1) ? ";" : "");
            }
        }

        // The result arrives in driveContentsCallback.
        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                .setResultCallback(driveContentsCallback);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection only hides the progress dialog; isConnected stays set.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Clears the flag and hides the dialog; when a resolution is offered it is started with
        // request code 3000, and a failure to launch it is ignored.
        isConnected = false;
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 3000);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    /**
     * Reads the whole Drive file as text and passes it to UpdateFromDriveTask; null marks an open
     * or read failure.
     */
    final private class RetrieveDriveFileContentsAsyncTask extends ApiClientAsyncTask<DriveId, Boolean, String> {

        public RetrieveDriveFileContentsAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected String doInBackgroundConnected(DriveId... args) {
            DriveFile file = args[0].asDriveFile();
            // await blocks until the open finishes, so the steps run in order within this method.
            DriveApi.DriveContentsResult driveContentsResult = file.open(getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null).await();
            if (!driveContentsResult.getStatus().isSuccess()) {
                return null;
            }
            DriveContents driveContents = driveContentsResult.getDriveContents();
            BufferedReader reader = new BufferedReader(new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            String contents = null;
            try {
                // readLine strips line endings and lines are appended with no separator, which
                // leaves single-line text, the form EditContentsAsyncTask writes, unchanged.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                contents = builder.toString();
            } catch (IOException e) {
                Log.e("GoogleDrive", "IOException while reading from the stream", e);
            }

            // Contents opened read-only are discarded rather than committed, leaving the file
            // unchanged; this runs even after an IOException.
            driveContents.discard(getGoogleApiClient());
            return contents;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // A null result only logs; the switch and preference are not touched.
            if (result == null) {
                Log.e("GoogleDrive", "Error while reading from the file");
                return;
            }
            Log.e("GoogleDrive", "File contents: " + result);
            new UpdateFromDriveTask(result).execute();
        }
    }


    /**
     * Overwrites a Drive file with the given text and, on success, records automatic sync as on.
     */
    public class EditContentsAsyncTask extends ApiClientAsyncTask<DriveFile, Void, Boolean> {

        private String content;

        public EditContentsAsyncTask(Context context, String content) {
            super(context);
            this.content = content;
        }

        @Override
        protected Boolean doInBackgroundConnected(DriveFile... args) {
            DriveFile file = args[0];
            try {
                // Contents are opened write-only; the bytes written here become the file's data
                // once commit succeeds.
                DriveApi.DriveContentsResult driveContentsResult = file.open(
                        getGoogleApiClient(), DriveFile.MODE_WRITE_ONLY, null).await();
                if (!driveContentsResult.getStatus().isSuccess()) {
                    return false;
                }
                DriveContents driveContents = driveContentsResult.getDriveContents();
                OutputStream outputStream = driveContents.getOutputStream();
                // getBytes encodes with the platform default charset.
                outputStream.write(content.getBytes());
                com.google.android.gms.common.api.Status status =
                        driveContents.commit(getGoogleApiClient(), null).await();
                // The result reflects the commit, not just the write to the stream.
                return status.getStatus().isSuccess();
            } catch (IOException e) {
                Log.e("GoogleDrive", "IOException while appending to the output stream", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result means the task's own client could not connect.
            if (result == null || !result) {
                Log.e("GoogleDrive", "Error while editing contents");
                progressDialog.dismiss();
                return;
            }
            Log.e("GoogleDrive", "Successfully edited contents");
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Same end state as a successful download: toast, preference on, switch checked.
            Toast.makeText(getActivity(), getString(R.string.data_synch_success), Toast.LENGTH_LONG).show();
            PrefManager.setDriveAutomatic(getActivity(), true);
            driveSwitch.setChecked(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tablet container gets the width of R.dimen.layout_width for the new configuration,
        // centred and full height, since the params set at inflation still hold the old
        // configuration's width.
        RelativeLayout rl = view.findViewById(R.id.tabletLayout);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setLayoutParams(rlp);
    }
}
