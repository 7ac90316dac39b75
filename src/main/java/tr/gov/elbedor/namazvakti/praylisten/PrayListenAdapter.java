/*
 * Feeds a RecyclerView with prayer entries. Each row inflates item_pray_listen, shows the model's
 * name in pl_name and reports a tap to the listener with the row's position. The list and listener
 * are given once in the constructor, and the item count follows the list's size.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

/**
 * Dinle listesi adaptoru
 */

public class PrayListenAdapter extends RecyclerView.Adapter<PrayListenAdapter.MyViewHolder> {
    private OnItemClickListener listener = null;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pray_listen, parent, false);

        return new MyViewHolder(itemView);
    }

    private ArrayList<PrayListenModel> prays;

    public PrayListenAdapter(ArrayList<PrayListenModel> prays, OnItemClickListener listener) {
        this.prays = prays;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        PrayListenModel tmpModel = prays.get(position);
        holder.nameTxt.setText(tmpModel.name);
        // The click listener is replaced on every bind, and position is captured at bind time. A
        // recycled row therefore reports the position it was last bound to, not a value read at
        // click time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return prays.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView nameTxt;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            nameTxt = view.findViewById(R.id.pl_name);
        }
    }
}
