/*
 * Feeds a list view of saved locations with one row per Screen, each showing the city and county
 * names, a delete checkbox and a drag handle. Checkbox changes are forwarded to the
 * EditLocationListener. The row's Screen rides along as the checkbox tag, so the listener can tell
 * which location was toggled. Rows follow the order of the backing list, and its first entry is
 * marked with a home pin.
 */
package tr.gov.elbedor.namazvakti.editlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.model.Screen;

public class EditLocationAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * The caller shares this list with the adapter. getCount and getView read it directly, so
     * edits show only after the adapter is told to refresh.
     */
    private final ArrayList<Screen> objects;
    private Context context;
    private EditLocationListener listener;

    public EditLocationAdapter(Context context, ArrayList<Screen> objects, EditLocationListener listener) {
        this.objects = objects;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call, so the pin set below for position 0 never carries
        // over into other rows.
        View v = inflater.inflate(R.layout.item_edit_location, parent, false);
        Screen scr = objects.get(position);
        CheckBox check = v.findViewById(R.id.checkbox_list_locationedit_delete);
        check.setOnCheckedChangeListener(this);
        // The tag carries the Screen so the listener can read it back through buttonView.getTag().
        check.setTag(getItem(position));
        TextView nameText = v.findViewById(R.id.textview_list_locationedit_name);
        nameText.setText(scr.getCountyInfo().getCityName() + " - " + scr.getCountyInfo().getCountyName());

        // The first location is the home location
        if (position == 0) {
            ImageView imagePin = v.findViewById(R.id.imageview_list_locationedit_home);
            imagePin.setImageResource(R.drawable.pin);
        }

        ImageView dragImg = v.findViewById(R.id.dragImg);
        dragImg.setBackgroundResource(R.drawable.sort);

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With a null listener, toggle events are dropped.
        if(listener != null) {
            listener.onLocationToggle(buttonView, isChecked);
        }
    }
}
