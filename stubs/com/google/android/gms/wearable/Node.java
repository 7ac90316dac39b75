// Stand-in for Google Play services' wearable Node (Play services is not here).
package com.google.android.gms.wearable;

public interface Node {
}
