/*
 * Callback handing over a Fragment when a shortcut is clicked.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

import android.app.Fragment;

public interface ShortCutClickListener {
    void onShortcutClicked(Fragment fragment);
}
