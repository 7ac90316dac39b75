// Stand-in for Google Play services' Wearable API (Play services and a paired watch are not here):
// the data layer keeps what is put on this device.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
}
