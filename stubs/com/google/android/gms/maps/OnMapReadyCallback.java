// Stand-in for Google Play services' OnMapReadyCallback (Play services is not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
