/*
 * Renders each mosque as a row with its name, address, distance in kilometres and a marker image
 * chosen by distance band, and reports taps to the listener by row position. It reads from the
 * list it was given.
 */
package tr.gov.elbedor.namazvakti.mosque;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class FindMosqueListAdapter extends RecyclerView.Adapter<FindMosqueListAdapter.MyViewHolder> {


    private ArrayList<MosqueModel> mosques;
    private OnItemClickListener listener;

    public FindMosqueListAdapter(ArrayList<MosqueModel> models,OnItemClickListener listener) {
        this.mosques = models;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, address, distance;
        public ImageView elipsImg;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            distance = view.findViewById(R.id.distance);
            elipsImg = view.findViewById(R.id.elipsImg);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_find_mosque, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        MosqueModel m = mosques.get(position);
        holder.name.setText(m.name);
        // Each pair of spaces is removed entirely, so three spaces become one and "A  B" becomes
        // "AB".
        holder.address.setText(m.address.replace("  ", ""));

        // The distance is in metres and shown in kilometres with at most two decimals. For
        // example, 1234.5 gives 1.2345 and then "1.23", and 1000 gives "1".
        DecimalFormat df = new DecimalFormat("#.##");
        holder.distance.setText(df.format(m.distance/1000.0));

        double distance = m.distance;
        // The bands are (0, 1000], (1000, 2000] and (2000, 3000] metres; for example, 1500 picks
        // mosque_1_2. Anything else, including 0 or a negative value, falls to the last image.
        if (distance > 0 && distance <= 1000) {
            holder.elipsImg.setBackgroundResource(R.drawable.mosque_0_1);
        } else if (distance > 1000 && distance <= 2000) {
            holder.elipsImg.setBackgroundResource(R.drawable.mosque_1_2);
        } else if (distance > 2000 && distance <= 3000) {
            holder.elipsImg.setBackgroundResource(R.drawable.mosque_2_3);
        } else {
            holder.elipsImg.setBackgroundResource(R.drawable.mosque_3uzeri);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so each click reports the row's
                // index as of that binding.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mosques.size();
    }

}
