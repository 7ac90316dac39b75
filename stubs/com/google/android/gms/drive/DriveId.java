// Stand-in for Google Play services' DriveId (Play services and Drive are not here): names a file
// of the local app folder by its title.
package com.google.android.gms.drive;

public class DriveId {
    private static final String PREFIX = "DriveId:";

    final String title;

    DriveId(String title) {
        this.title = title;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public String encodeToString() {
        return PREFIX + title;
    }

    public static DriveId decodeFromString(String encoded) {
        if (!encoded.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + encoded);
        }
        return new DriveId(encoded.substring(PREFIX.length()));
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
