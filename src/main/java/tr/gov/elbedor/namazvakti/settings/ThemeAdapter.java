/*
 * Shows each ThemeModel as a card, with its name as text and its picture as the card's background.
 * A tap is reported to the listener with the model's type number instead of the card's position.
 * The adapter keeps the list it is given, and the item count follows that list's size.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {

    /**
     * Looks up the text and image views once for each inflated item, so rebinding a recycled item
     * skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView themeTxt;
        public ImageView themeImg;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            themeTxt = view.findViewById(R.id.themeTxt);
            themeImg = view.findViewById(R.id.themeImg);
        }
    }
    private ArrayList<ThemeModel> themes;
    private OnItemClickListener listener;

    public ThemeAdapter(ArrayList<ThemeModel> themes, OnItemClickListener listener) {
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // theme is final so that the click listener below can capture it. Each bind replaces the
        // item's listener, so a recycled view reports the model it now shows.
        final ThemeModel theme = themes.get(position);
        holder.themeTxt.setText(theme.name);
        holder.themeImg.setBackgroundResource(theme.imageRes);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model's type, because card positions shift when the ramadan card is
                // added at the front.
                listener.onItemClick(theme.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
