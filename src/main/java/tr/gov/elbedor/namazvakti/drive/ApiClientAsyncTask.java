package tr.gov.elbedor.namazvakti.drive;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * An AsyncTask that connects its own Drive client (app folder scope) in the background, runs
 * doInBackgroundConnected while connected and disconnects afterwards. When the connection fails,
 * the result is null.
 */
public abstract class ApiClientAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private GoogleApiClient mClient;

    public ApiClientAsyncTask(Context context) {
        mClient = new GoogleApiClient.Builder(context)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_APPFOLDER)
                .build();
    }

    @Override
    protected final Result doInBackground(Params... params) {
        // Blocks until connected or failed, so it only runs off the main thread.
        ConnectionResult result = mClient.blockingConnect();
        if (!result.isSuccess()) {
            return null;
        }
        try {
            return doInBackgroundConnected(params);
        } finally {
            mClient.disconnect();
        }
    }

    /**
     * Runs in the background while the client is connected.
     */
    protected abstract Result doInBackgroundConnected(Params... params);

    protected GoogleApiClient getGoogleApiClient() {
        return mClient;
    }
}
