/*
 * Binds a list of App entries to rows of the item_app layout, showing each entry's name and image
 * and passing taps to the OnItemClickListener given at construction. RecyclerView calls
 * onCreateViewHolder to inflate a row, then onBindViewHolder to fill it for one position.
 */
package tr.gov.elbedor.namazvakti.apps;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    private ArrayList<App> apps;
    private OnItemClickListener listener;

    /**
     * Holds the row root and its two child views, looked up once, so binding skips repeated
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView appTxt;
        public ImageView appImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            appTxt = itemView.findViewById(R.id.appTxt);
            appImg = itemView.findViewById(R.id.appImg);
        }
    }

    public AppsAdapter(ArrayList<App> _apps, OnItemClickListener listener) {

        // The list is kept by reference, so changes to it show on the next bind.
        apps = _apps;
        this.listener = listener;
    }

    @Override
    public AppsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);

        return new AppsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppsAdapter.MyViewHolder holder, final int position) {

        final App appModel = apps.get(position);

        holder.appTxt.setText(appModel.getName());
        holder.appImg.setBackgroundResource(appModel.getResId());
        // The handler reports the position captured when the row was bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are pooled per position and never
        // reused for another row.
        return position;
    }
}
