// Stand-in for Google Play services' Drive Metadata (Play services and Drive are not here): a file
// of the local app folder, whose title is its name.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return driveId.title;
    }
}
