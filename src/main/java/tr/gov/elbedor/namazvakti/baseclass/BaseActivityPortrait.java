/*
 * Base for activities that always stay in portrait, whatever the isTablet resource says. It still
 * reads both tablet flags for subclasses, and it switches to AppThemeDark when the stored
 * preference is not light.
 */
package tr.gov.elbedor.namazvakti.baseclass;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class BaseActivityPortrait extends AppCompatActivity {

    public boolean isTablet = false;
    public boolean isLargeTablet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        isTablet = getResources().getBoolean(R.bool.isTablet);
        isLargeTablet = getResources().getBoolean(R.bool.isLargeTablet);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		boolean themeLight = PrefManager.getThemeLight(this);

		if (!themeLight) {

			this.setTheme(R.style.AppThemeDark);
		}

        // Orientation and theme are set before this call, so the activity starts with them.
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
