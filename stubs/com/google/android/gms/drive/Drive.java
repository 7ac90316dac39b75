// Stand-in for Google Play services' Drive API (Play services and Drive are a host program and a
// server that are not here): the app folder is a folder of the app's own storage,
// <files dir>/drive-appfolder, one file per title.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
    public static final DriveApi DriveApi = new DriveApi();
}
