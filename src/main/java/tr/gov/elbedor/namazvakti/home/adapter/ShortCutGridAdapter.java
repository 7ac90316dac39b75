/*
 * Supplies a grid with one cell per shortcut, showing its title and image. Tapping a cell passes
 * the shortcut's target fragment to the listener. A shortcut with no target fragment instead
 * launches the app named by its package, or opens that app's store page when it is not installed.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.home.interfaces.ShortCutClickListener;
import tr.gov.elbedor.namazvakti.model.ShortCut;

public class ShortCutGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<ShortCut> shortCuts;
    private ArrayList<ShortCut> allShortCuts;
    private ShortCutClickListener listener;

    public ShortCutGridAdapter(Context context, ArrayList<ShortCut> shortCuts,ShortCutClickListener listener) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.shortCuts = shortCuts;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on each call and stores the holder as the row's tag.
        ViewHolder holder = new ViewHolder();
        View rowView = mLayoutInflater.inflate(R.layout.item_shortcut, parent, false);
        final ShortCut shortCut = shortCuts.get(position);

        holder.shortcutImg = rowView.findViewById(R.id.shortcutImg);
        holder.titleTxt = rowView.findViewById(R.id.titleTxt);
        rowView.setTag(holder);
        holder.titleTxt.setText(shortCut.getTitle());
        holder.shortcutImg.setBackgroundResource(shortCut.getImageResId());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A shortcut with no target fragment is treated as an external app, identified by
                // its package name.
                if (shortCut.getTargetFragment() == null) {
                    openAppOrGoPlayStore(context, shortCut.getPackageName());
                } else {
                    listener.onShortcutClicked(shortCut.getTargetFragment());
                }
            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return shortCuts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return shortCuts.get(position);
    }

    public static class ViewHolder {
        ImageView shortcutImg;
        TextView titleTxt;
    }

    private void openAppOrGoPlayStore(Context context, String packageName) {

        // `getLaunchIntentForPackage` returns null when no launchable app with this package is
        // installed, so the fallback is a market details link for the same package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // `FLAG_ACTIVITY_NEW_TASK` lets the intent start from a context that need not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
