/*
 * Callback carrying the list position of an item to add.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

public interface AddClickListener {

    void onAddClick(int position);
}
