/*
 * Same orientation and theme setup as the activity base with an action bar, except the dark choice
 * is AppThemeNoActionDark. Non-tablets stay in portrait, tablets follow the sensor, and both
 * resource flags are filled in for subclasses before super.onCreate runs.
 */
package tr.gov.elbedor.namazvakti.baseclass;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class BaseActivityNoAction extends AppCompatActivity {

    public boolean isTablet = false;
    public boolean isLargeTablet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        isTablet = getResources().getBoolean(R.bool.isTablet);
        isLargeTablet = getResources().getBoolean(R.bool.isLargeTablet);

        if (isTablet) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		boolean themeLight = PrefManager.getThemeLight(this);

		if (!themeLight) {

			this.setTheme(R.style.AppThemeNoActionDark);
		}

        // The theme is applied first, since a theme set after super.onCreate would not reach views
        // already created.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
}
