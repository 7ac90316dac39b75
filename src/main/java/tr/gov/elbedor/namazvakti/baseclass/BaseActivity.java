/*
 * Sets orientation and theme before the activity is created. Where the isTablet resource is true
 * the screen may rotate freely, and otherwise it is locked to portrait. A stored non-light theme
 * preference switches to AppThemeDark. Subclasses can read isTablet and isLargeTablet once
 * onCreate has run.
 */
package tr.gov.elbedor.namazvakti.baseclass;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;

public class BaseActivity extends AppCompatActivity {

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

			this.setTheme(R.style.AppThemeDark);
		}

        // setTheme only takes effect here because it runs before super.onCreate builds the window
        // and views.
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
