// Stand-in for Google Play services' Api token (Play services is a host program that is not here):
// names a service (Drive, location, wearable) that a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
