/*
 * Reads the isTablet and isLargeTablet boolean resources in onCreate, when the fragment is already
 * attached, so subclasses can branch on screen size.
 */
package tr.gov.elbedor.namazvakti.baseclass;

import android.app.Fragment;
import android.os.Bundle;

import tr.gov.elbedor.namazvakti.R;

public class BaseFragment extends Fragment {

    public boolean isTablet = false;
    public boolean isLargeTablet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        isTablet = getResources().getBoolean(R.bool.isTablet);
        isLargeTablet = getResources().getBoolean(R.bool.isLargeTablet);

        super.onCreate(savedInstanceState);
    }
}
