// Stand-in for Google Play services' DriveContents (Play services and Drive are not here): the
// bytes of an app-folder file; what is written goes to the file on commit.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final File file;
    private final byte[] bytes;
    final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** file is null for new contents, which createFile gives a file. */
    DriveContents(File file, byte[] bytes) {
        this.file = file;
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public OutputStream getOutputStream() {
        return written;
    }

    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        return new PendingResult<>(file != null && writeTo(file) ? DriveApi.SUCCESS : DriveApi.FAILURE);
    }

    boolean writeTo(File target) {
        try (FileOutputStream out = new FileOutputStream(target)) {
            written.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void discard(GoogleApiClient client) {
        written.reset();
    }
}
