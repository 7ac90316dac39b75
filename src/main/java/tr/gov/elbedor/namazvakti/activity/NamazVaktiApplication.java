/*
 * Application subclass whose onCreate only calls the superclass.
 */
package tr.gov.elbedor.namazvakti.activity;

import android.app.Application;

public class NamazVaktiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
