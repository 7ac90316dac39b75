/*
 * Callback fired when an edit action is tapped; passes no data.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

public interface EditClickListener {
    void onEditClick();
}
