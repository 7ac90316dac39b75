// Stand-in for Google Play services' PendingResult (Play services is a host program that is not
// here): the stand-in services do their work at once, so await() returns the result and a callback
// gets it on the main thread, as the real one delivers it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
