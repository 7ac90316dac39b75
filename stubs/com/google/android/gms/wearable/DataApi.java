// Stand-in for Google Play services' wearable DataApi (Play services and a paired watch are not
// here): each data item put is kept under its path, replacing the one before.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class DataApi {
    private final Map<String, DataItem> items = new HashMap<>();

    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        items.put(request.item.getUri().getPath(), request.item);
    }

    /** The item last put under the path, or null. */
    public synchronized DataItem getDataItem(String path) {
        return items.get(path);
    }
}
