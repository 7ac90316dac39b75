package tr.gov.elbedor.namazvakti.praylisten;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a routine over and over on the main thread. Each run waits UPDATE_INTERVAL milliseconds
 * after the previous one ends, so the period is the routine's own time plus the interval.
 */
public class UIUpdater {
    // Create a Handler that uses the Main Looper to run in
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mStatusChecker;
    private int UPDATE_INTERVAL = 1000;

    /**
     * Creates an UIUpdater object, that can be used to
     * perform UIUpdates on a specified time interval.
     *
     * @param uiUpdater A runnable containing the update routine.
     */
    public UIUpdater(final Runnable uiUpdater) {
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                // Run the passed runnable
                uiUpdater.run();
                // Re-run it after the update interval
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        };
    }

    /**
     * The same as the default constructor, but specifying the
     * intended update interval.
     * @param uiUpdater A runnable containing the update routine.
     * @param interval The interval over which the routine
     *                 should run (milliseconds).
     */
    public UIUpdater(final Runnable uiUpdater, int interval) {
        this(uiUpdater);
        // Set after this(...) and before any run. Each repost reads the field, so the new interval
        // applies from the first repeat.
        UPDATE_INTERVAL = interval;
    }

    /**
     * Starts the periodical update routine (mStatusChecker
     * adds the callback to the handler).
     */
    public synchronized void startUpdates(){
        // The first run happens at once on the calling thread; only the reposted runs go through
        // the main-looper handler. Calling this twice starts two chains.
        mStatusChecker.run();
    }

    /**
     * Stops the periodical update routine from running,
     * by removing the callback.
     */
    public synchronized void stopUpdates(){
        // Removes every pending post of mStatusChecker, so one call stops all chains. A call made
        // from inside the routine is followed by that run's own repost.
        mHandler.removeCallbacks(mStatusChecker);
    }
}
