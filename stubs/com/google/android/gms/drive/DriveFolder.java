// Stand-in for Google Play services' DriveFolder (Play services and Drive are not here): the local
// app folder; its children are its files, and a new file is stored under its title.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveFolder {
    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        String[] names = folder.list();
        List<Metadata> children = new ArrayList<>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                children.add(new Metadata(new DriveId(name)));
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(new MetadataBuffer(children)));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        String title = changeSet.title;
        DriveContents source = contents != null ? contents : new DriveContents(null, new byte[0]);
        // A title with a slash fails here, and a repeated title overwrites the earlier file,
        // whereas Drive accepts both and keeps same-titled files apart.
        if (title == null || title.isEmpty() || title.contains("/") || !source.writeTo(new File(folder, title))) {
            return new PendingResult<>(new DriveFileResult(DriveApi.FAILURE, null));
        }
        return new PendingResult<>(new DriveFileResult(DriveApi.SUCCESS, new DriveFile(new DriveId(title))));
    }

    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) {
            this.status = status;
            this.file = file;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }
}
