/*
 * Static helpers for opening social profiles, reading the app's version name and copying bundled
 * alarm sounds to external storage. The copy runs on a new thread; for each sound it removes two
 * older sound directories and their media-store rows, then copies the asset and asks the media
 * scanner to index the new file.
 */
package tr.gov.elbedor.namazvakti.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtil {

    /**
     * Web bases and app-scheme prefixes; this class uses only twitterURL, twitterID and
     * facebookURL.
     */
    public static final String twitterURL = "https://twitter.com/";
    public static final String twitterID = "twitter://user?user_id=";
    public static final String facebookURL = "https://www.facebook.com/";
    public static final String facebookID = "fb://profile/";

    public static void openFacebookProfile(Context context) {
        // Opens the base web address with whatever handles ACTION_VIEW; startActivity throws if
        // nothing does.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.facebookURL));
        context.startActivity(browserIntent);
    }

    public static void openTwitterProfile(Context context) {
        Intent intent = null;
        try {
            // get the Twitter app if possible
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            // getPackageInfo throws NameNotFoundException when the app is absent, which sends
            // control to the catch and the web address.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.twitterID));
            // NEW_TASK lets a non-activity context start the app; the browser branch does not set
            // this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.twitterURL));
        }
        context.startActivity(intent);
    }

    public static String getAppVersion(Context context) {
        try {
            // Any failure, including a missing package entry, yields "0.0.0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    public static void copyRingTonesAsync(Activity activity) {
        // Without external storage, nothing is copied or deleted.
        if (!DeviceUtil.isSDPresent()) {
            return;
        }

        String alarmSdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This is the current target directory; the two below are earlier ones, removed during the
        // copy.
        final String destinationDirectory = alarmSdCardDir + "/Notifications/namaz-vaktiv3_5/";
        String destinationDirectoryV1 = alarmSdCardDir + "/Notifications/namaz-vaktiv3_3/";
        String destinationDirectoryV2 = alarmSdCardDir + "/Notifications/namaz-vaktiv3_4/";

        final File dstDir = new File(destinationDirectory);
        // Copies only when the target is missing or empty, so a run that copied at least one file
        // is not repeated. A null from list() covers a path that is not a readable directory.
        if (!dstDir.exists() || dstDir.list() == null || dstDir.list().length == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dstDir.mkdirs();
                        AssetManager assetManager = activity.getResources().getAssets();
                        // Each file in the alarm_ringtones asset folder is handled in its own try
                        // blocks, so a failure on one file is printed and the rest continue.
                        String[] files = assetManager.list("alarm_ringtones");
                        String[] keys = new String[files.length];

                        int i = 0;
                        for (String filename : files) {
                            keys[i++] = destinationDirectory + filename;

                            try {
                                String destinationPathV1 = destinationDirectoryV1 + filename;
                                Uri srcDelUri = MediaStore.Audio.Media.getContentUriForPath(destinationPathV1);
                                // Deletes the media-store rows whose _data column equals the old
                                // path, so the index no longer lists the files about to be
                                // deleted.
                                activity.getContentResolver().delete(srcDelUri, "_data=\"" + destinationDirectoryV1 + filename + "\"", null);

                                String destinationPathV2 = destinationDirectoryV2 + filename;
                                srcDelUri = MediaStore.Audio.Media.getContentUriForPath(destinationPathV2);
                                activity.getContentResolver().delete(srcDelUri, "_data=\"" + destinationDirectoryV2 + filename + "\"", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Once these directories are deleted while handling the first
                                // file, the same calls return at once for every later file.
                                FileUtil.recursiveDelete(new File(destinationDirectoryV1));
                                FileUtil.recursiveDelete(new File(destinationDirectoryV2));

                                // copy closes both the asset stream and the file stream when it
                                // finishes.
                                FileUtil.copy(activity.getResources().getAssets().open("alarm_ringtones/" + filename), new FileOutputStream(destinationDirectory + filename));

                                /*AUTOMATICALLY LOADING Ringtones*/
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destinationDirectory + filename))));
                                Thread.sleep(100);
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(destinationDirectory + filename))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
