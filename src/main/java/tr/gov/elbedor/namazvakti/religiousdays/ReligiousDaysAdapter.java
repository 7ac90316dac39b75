/*
 * Lists religious days in a RecyclerView, one row per model in the given list. onBindViewHolder
 * splits the model's date text into the row's day, month and weekday labels. It then styles the
 * row either as the selected one or by the light or dark theme. A tap reports the row position to
 * the OnItemClickListener. The selected position is set from outside and shows only after the
 * caller notifies the adapter.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class ReligiousDaysAdapter extends RecyclerView.Adapter<ReligiousDaysAdapter.MyViewHolder> {

	/**
	 * The list passed in is kept as is, so positions reported to the listener index the caller's
	 * own list.
	 */
	private ArrayList<ReligiousDayModel> models;
	private OnItemClickListener listener;

	/**
	 * 999 matches no row of a list with fewer than 1000 items, so nothing is highlighted until
	 * setSelectedPos is called.
	 */
	private int selectedPos = 999;
	public ReligiousDaysAdapter(ArrayList<ReligiousDayModel> models,  OnItemClickListener listener){
		this.models = models;
		this.listener = listener;
	}
	public int getSelectedPos() {
		return selectedPos;
	}
	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_religious_days, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		ReligiousDayModel model = models.get(position);
		holder.nameTxt.setText(model.title);
		// gregorianDate must have at least two space-separated parts, the day part and the month,
		// e.g. "12 Nisan" shows "Nisan" over the year.
		holder.dateTxt.setText(model.gregorianDate.split(" ")[1] + "\n" + model.gregorianYear);
		holder.descTxt.setText(model.islamicDate);
		
		// daysOfWeek must be non-null here, unlike in the detail screen, which treats null as
		// empty.
		String days = model.daysOfWeek;
		String[] daysParts = days.split("-");
		
		String day = model.gregorianDate.split(" ")[0];
		String[] dayParts = day.split("-");
		
		String daysStringTxt = days;
        String daysNumberTxt = day;
        // Three or more dash-separated parts collapse to first..last, e.g. day "12-13-14" becomes
        // "12..14"; one or two parts are shown unchanged. The weekday text follows the same rule.
        if(daysParts.length > 2){
            daysStringTxt = daysParts[0]+".."+daysParts[daysParts.length - 1];
        }
        if(dayParts.length > 2){
            daysNumberTxt = dayParts[0]+".."+dayParts[dayParts.length - 1];
        }
        
		holder.daysStringTxt.setText(daysStringTxt);
        holder.daysNumberTxt.setText(daysNumberTxt);
        holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; the listener is replaced on every
				// bind, so a recycled holder reports its current row.
				listener.onItemClick(position);
			}
		});

		// Every property changed in this branch is reset in the else branch, because recycled
		// holders would otherwise carry the highlight to another row.
		if(position == selectedPos){
			holder.dividerLayout.setVisibility(View.VISIBLE);
			holder.infoLayout.setBackgroundResource(R.color.colorAccent);
			holder.nameTxt.setTextColor(Color.WHITE);
			holder.descTxt.setTextColor(Color.BLACK);
			holder.infoImg.setBackgroundResource(R.drawable.info);
		}else{
			holder.dividerLayout.setVisibility(View.GONE);
			holder.infoLayout.setBackgroundResource(R.color.transparent);
			holder.infoImg.setBackgroundResource(R.drawable.ic_drawer_about);

			if(PrefManager.getThemeLight(holder.nameTxt.getContext())){
				holder.nameTxt.setTextColor(holder.nameTxt.getContext().getResources().getColor(R.color.darker_gray));
				holder.descTxt.setTextColor(holder.nameTxt.getContext().getResources().getColor(R.color.light_grey));
			}else{
				holder.nameTxt.setTextColor(holder.nameTxt.getContext().getResources().getColor(R.color.white));
				holder.descTxt.setTextColor(holder.nameTxt.getContext().getResources().getColor(R.color.dark_text_color_secondary));
			}
		}
	}

	@Override
	public int getItemCount() {
		return models.size();
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		}else{
			return 1;
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView daysNumberTxt, daysStringTxt, dateTxt, nameTxt, descTxt;
		public RelativeLayout infoLayout, dividerLayout;
		public View view;
		public ImageView infoImg;

		public MyViewHolder(View view) {
			super(view);
			this.view = view;
			daysNumberTxt = view.findViewById(R.id.daysNumberTxt);
			daysStringTxt = view.findViewById(R.id.daysStringTxt);
			dateTxt = view.findViewById(R.id.dateTxt);
			nameTxt = view.findViewById(R.id.nameTxt);
			descTxt = view.findViewById(R.id.descTxt);
			infoLayout = view.findViewById(R.id.infoLayout);
			dividerLayout = view.findViewById(R.id.dividerLayout);
			infoImg = view.findViewById(R.id.infoImg);
		}
	}
}
