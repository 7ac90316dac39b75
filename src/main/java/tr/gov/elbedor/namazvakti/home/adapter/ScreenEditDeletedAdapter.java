/*
 * Lists removed items, each with an add button that reports the row's position to a listener,
 * which decides how to restore it. Unlike the edit list, this one has no dragging and no stable
 * ids.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.home.interfaces.AddClickListener;
import tr.gov.elbedor.namazvakti.model.ScreenEditModel;

public class ScreenEditDeletedAdapter extends RecyclerView.Adapter<ScreenEditDeletedAdapter.MyViewHolder> {

    /**
     * The adapter reads the caller's list directly, so the caller must notify the adapter after
     * changing it.
     */
    private ArrayList<ScreenEditModel> editModels;
    private AddClickListener listener;

    public ScreenEditDeletedAdapter(ArrayList<ScreenEditModel> editModels,AddClickListener listener) {
        this.editModels = editModels;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_edit_deleted, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The click handler is replaced on each bind, so it reports the position this row was last
        // bound at.
        ScreenEditModel editModel = editModels.get(position);
        holder.nameTxt.setText(editModel.getTitle());
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return editModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTxt;
        public View view;
        public ImageView addBtn;
        public View enabledView;

        public MyViewHolder(View v) {
            super(v);
            view = v;
            nameTxt = view.findViewById(R.id.nameTxt);
            addBtn = view.findViewById(R.id.addBtn);
            enabledView = view.findViewById(R.id.enabledView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so recycled rows are reused only at the same
        // position.
        return position;
    }
}
