package tr.gov.elbedor.namazvakti.addlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.util.StringUtil;

/**
 * Shows the names of a list of places, one row each. The filter works on the list it was given,
 * in place, so the list the activity holds always matches the rows shown and a tapped position
 * indexes it. A filter keeps the names that contain the query, both compared lower-cased and
 * without Turkish letters; an empty query brings every item back.
 */
abstract class LocationAdapter<T> extends BaseAdapter implements Filterable {

    private final Context context;
    private final int layout;
    private final ArrayList<T> items;
    /** Every item, copied when filtering first starts. */
    private ArrayList<T> allItems;
    private Filter filter;

    LocationAdapter(Context context, int layout, ArrayList<T> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    /**
     * The name a row shows and the filter matches.
     */
    abstract String getName(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row layout is a TextView, or holds one with the id android:id/text1.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView text = row instanceof TextView ? (TextView) row : row.findViewById(android.R.id.text1);
        text.setText(getName(items.get(position)));
        return row;
    }

    @Override
    public Filter getFilter() {
        // Taken here, on the main thread, after the activity's last change to the list.
        if (allItems == null) {
            allItems = new ArrayList<>(items);
        }
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : StringUtil.clearTurkishChars(constraint.toString().trim());
                    ArrayList<T> found = new ArrayList<>();
                    for (T item : allItems) {
                        if (StringUtil.clearTurkishChars(getName(item)).contains(query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    items.clear();
                    items.addAll((ArrayList<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
