// Stand-in for Google Play services' BitmapDescriptor (Play services is not here): a marker icon,
// which is not drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
