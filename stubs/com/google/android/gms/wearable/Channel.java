// Stand-in for Google Play services' wearable Channel (Play services is not here).
package com.google.android.gms.wearable;

public interface Channel {
}
