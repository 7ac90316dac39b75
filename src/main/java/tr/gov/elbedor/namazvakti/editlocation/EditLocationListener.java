/*
 * Callback through which a list row reports being ticked or unticked.
 */
package tr.gov.elbedor.namazvakti.editlocation;

import android.view.View;

public interface EditLocationListener {

    public void onLocationToggle(View view, boolean checked);

}
