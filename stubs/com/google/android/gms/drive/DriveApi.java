// Stand-in for Google Play services' DriveApi (Play services and Drive are not here): new contents
// are an empty buffer, and the app folder is <files dir>/drive-appfolder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {
    static final Status SUCCESS = new Status(0);
    static final Status FAILURE = new Status(13);

    static File appFolder(GoogleApiClient client) {
        File folder = new File(client.getContext().getFilesDir(), "drive-appfolder");
        folder.mkdirs();
        return folder;
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        // Unlike the real call, this ignores the client and hands back empty contents marked
        // success.
        return new PendingResult<>(new DriveContentsResult(SUCCESS, new DriveContents(null, new byte[0])));
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return new DriveFolder(appFolder(client));
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult implements Result {
        private final MetadataBuffer buffer;

        MetadataBufferResult(MetadataBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public Status getStatus() {
            // The status is always success here, whereas a real Drive result can report a failed
            // listing.
            return SUCCESS;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}
