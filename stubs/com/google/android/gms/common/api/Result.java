// Stand-in for Google Play services' Result (Play services is a host program that is not here).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
