/*
 * Callback carrying the list position of an item to delete.
 */
package tr.gov.elbedor.namazvakti.home.interfaces;

public interface DeleteClickListener {

    void onDeleteClick(int position);
}
