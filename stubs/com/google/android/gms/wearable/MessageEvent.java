// Stand-in for Google Play services' wearable MessageEvent (Play services is not here).
package com.google.android.gms.wearable;

public interface MessageEvent {
}
