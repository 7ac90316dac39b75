// Stand-in for Google Play services' wearable PutDataRequest (Play services is not here).
package com.google.android.gms.wearable;

public class PutDataRequest {
    final DataItem item;

    PutDataRequest(DataItem item) {
        this.item = item;
    }
}
