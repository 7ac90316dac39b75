// Stand-in for Google Play services' wearable PutDataMapRequest (Play services is not here).
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * This shares the live DataMap, whereas the real request takes a serialized copy.
     */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(new DataItem(new Uri.Builder().scheme("wear").authority("local").path(path).build(), dataMap));
    }
}
