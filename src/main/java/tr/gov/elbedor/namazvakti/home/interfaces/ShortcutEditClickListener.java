/*
 * Callback with no arguments, fired when shortcut editing is requested.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

public interface ShortcutEditClickListener {
    void onShortcutEditClicked();
}
