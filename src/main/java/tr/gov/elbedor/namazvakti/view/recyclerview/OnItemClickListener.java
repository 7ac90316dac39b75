package tr.gov.elbedor.namazvakti.view.recyclerview;

/**
 * Told the adapter position of a tapped row.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
