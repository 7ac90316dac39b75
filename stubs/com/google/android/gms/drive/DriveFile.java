// Stand-in for Google Play services' DriveFile (Play services and Drive are not here): a file of
// the local app folder; read mode loads its bytes, write mode starts from empty contents.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        File file = new File(DriveApi.appFolder(client), driveId.title);
        try {
            if (file.isFile()) {
                byte[] bytes = mode == MODE_READ_ONLY ? Files.readAllBytes(file.toPath()) : new byte[0];
                return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.SUCCESS, new DriveContents(file, bytes)));
            }
        } catch (IOException e) {
            // reported as a failed open below
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.FAILURE, null));
    }

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
