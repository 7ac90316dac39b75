/*
 * Checks and requests Android runtime permissions on behalf of one activity. Request methods show
 * a rationale snackbar when the system advises it and then always ask. Each request is tagged with
 * one of the code constants, so the activity's result callback can tell requests apart, and
 * checkOnResult then reads the outcome. Check methods return true only when every permission they
 * test is granted.
 */
package tr.gov.elbedor.namazvakti.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tr.gov.elbedor.namazvakti.R;

public class PermissionUtil {

    /**
     * Request codes. Read and write storage share code 2, so a result with that code does not tell
     * which of the two was asked.
     */
    public static final int PERMISSION_FINE_LOCATION = 1;
    public static final int PERMISSION_READ_WRITE_STORAGE = 2;
    public static final int PERMISSION_CAMERA = 3;
    public static final int PERMISSION_CALL_PHONE = 4;
    public static final int PERMISSION_SILENT_MODE = 5;
    private static PermissionUtil permissionHelper;
    /**
     * The activity used for all checks and requests; with() compares it by identity.
     */
    private Activity context;

    public PermissionUtil(Activity activity) {
        this.context = activity;
    }

    /**
     * Keeps the instance while the same activity asks; another activity (such as MainActivity
     * started again) gets a new one, so requests and results reach the activity on screen.
     */
    public static PermissionUtil with(Activity activity) {
        if (permissionHelper == null || permissionHelper.context != activity) {
            permissionHelper = new PermissionUtil(activity);
        }

        return permissionHelper;
    }

    private void requestMultiplePermissions() {
        // Runs four checks. Only the permissions not yet granted are requested, together, under
        // PERMISSION_SILENT_MODE in one system dialog; nothing is asked when all four are granted.
        int CallPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        // Check for ReadPhoneState permission
        int ReadPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Check for SendSms permission
        int SendSms = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        // Check for BootCompleted
        int BootCompleted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED);

        List<String> permissions = new ArrayList<>();
        if (CallPhone != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);

        }

        if (ReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (SendSms != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.SEND_SMS);
        }

        if (BootCompleted != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }

        if (!permissions.isEmpty()) {
            String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
            // Results for this batch all arrive under code 5, whichever of the four permissions
            // they concern.
            ActivityCompat.requestPermissions(context, permissionsArray, PERMISSION_SILENT_MODE);
        }
    }

    public boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCameraPermissionGranted() {
        // Each single check compares ContextCompat's result with PERMISSION_GRANTED, so DENIED or
        // any other value reads as false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isReadWritePermissionGranted() {
        // Check for these two permissions.
        int readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only if both are granted; either one alone gives false.
        return readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isWritePermissionGranted() {
        // Tests write access alone, unlike isReadWritePermissionGranted, which also needs read.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCallPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCallPhone(View view) {
        // The snackbar is shown alongside the request, not instead of it: control always goes on
        // to requestPermissions.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CALL_PHONE)) {
            DialogCreator.showPermissionSnackbar(view, context.getString(R.string.permission_call_info));
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
    }

    public void requestPermissionForCamera(View view) {
        // Same pattern as the call request, with the camera rationale text and code 3.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
            DialogCreator.showPermissionSnackbar(view, context.getString(R.string.permission_camera_info));
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
    }

    public void requestPermissionForLocation(View view) {
        // Location follows the same steps: rationale text, then a request under code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogCreator.showPermissionSnackbar(view, context.getString(R.string.permission_location_info));
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_FINE_LOCATION);
    }

    public void requestPermissionForWriteStorage(View view) {
        // The write and read requests share the permission_storage text and code 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogCreator.showPermissionSnackbar(view, context.getString(R.string.permission_storage));
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_READ_WRITE_STORAGE);
    }

    public void requestPermissionForReadStorage(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogCreator.showPermissionSnackbar(view, context.getString(R.string.permission_storage));
        }

        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_WRITE_STORAGE);
    }

    public boolean checkOnResult(String[] permissions, int[] grantResults) {
        // Looks only at the first result and never reads the permissions array. An empty result
        // array, which a cancelled request yields, gives false; {GRANTED, DENIED} gives true.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
