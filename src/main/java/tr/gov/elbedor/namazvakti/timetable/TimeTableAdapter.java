/*
 * Shows a list of Day records in a RecyclerView, one row per day. onCreateViewHolder inflates the
 * row layout, and the holder binds its text views. onBindViewHolder then fills those views with
 * the day's Gregorian date and weekday, two times cut to hours and minutes, and the Hijri date.
 * The Hijri date's Turkish month names are swapped for localized strings unless the device
 * language is Turkish.
 */
package tr.gov.elbedor.namazvakti.timetable;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.model.Day;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.MyViewHolder> {

    /**
     * Both formats use the default locale, so month and weekday names follow the device language;
     * withoutYear drops the year for the enlarged date label.
     */
    private SimpleDateFormat withoutYear = new SimpleDateFormat("dd MMMM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
    /**
     * Backs the row count; the adapter keeps the caller's list, so position indexes it directly.
     */
    private final List<Day> models;
    /**
     * Used at bind time to read the current locale and the month-name string resources.
     */
    private Context context;

    public TimeTableAdapter(Context context, List<Day> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_table, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Day day = models.get(position);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
        Date date = null;
        try {
            // Joins the fasting time and the short Gregorian date to match the pattern above, a
            // time such as 05:12:00, a comma, then dd.MM.yyyy; the labels below use only the day,
            // month and weekday of the result.
            date = simpleDateFormat.parse(day.getFasting() + "," + day.getChristianEraDateShort());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Keeps the first five characters, the HH:mm part, so 05:12:00 shows as 05:12; the fajr
        // label is cut from the night value the same way.
        holder.fastTxt.setText(day.getFasting().substring(0, 5));
        holder.fajrTxt.setText(day.getNight().substring(0, 5));
        String modText = withoutYear.format(date);
        SpannableString sTxt = new SpannableString(modText);
        // Characters 0 to 3 are the two-digit day and the space after it, drawn at twice the
        // normal size.
        sTxt.setSpan(new RelativeSizeSpan(2f), 0, 3, 0); // enlarge the day number
        holder.dateTxt.setText(sTxt);
        holder.dayTxt.setText(dayFormat.format(date));

        String lang = context.getResources().getConfiguration().locale.getLanguage();
        String hegiraDate;
        String hegiraDateShort = day.getHegiraDateShort();
        Resources res = context.getResources();
        // Turkish text is shown as it is; for other languages each base month name is replaced by
        // its translated string resource, and text containing no matching name passes through
        // unchanged.
        if (lang.equals("tr")) {
            hegiraDate = hegiraDateShort;
        }
        else {
            // translate the Turkish Hijri month names into the current locale
            hegiraDate = hegiraDateShort.replace(res.getString(R.string.base_muharrem), res.getString(R.string.muharrem))
                    .replace(res.getString(R.string.base_safer), res.getString(R.string.safer))
                    .replace(res.getString(R.string.base_rebiulevvel), res.getString(R.string.rebiulevvel))
                    .replace(res.getString(R.string.base_rebiulahir), res.getString(R.string.rebiulahir))
                    .replace(res.getString(R.string.base_cemaziyelevvel), res.getString(R.string.cemaziyelevvel))
                    .replace(res.getString(R.string.base_cemaziyelahir), res.getString(R.string.cemaziyelahir))
                    .replace(res.getString(R.string.base_recep), res.getString(R.string.recep))
                    .replace(res.getString(R.string.base_saban), res.getString(R.string.saban))
                    .replace(res.getString(R.string.base_ramazan), res.getString(R.string.ramazan))
                    .replace(res.getString(R.string.base_sevval), res.getString(R.string.sevval))
                    .replace(res.getString(R.string.base_zilkade), res.getString(R.string.zilkade))
                    .replace(res.getString(R.string.base_zilhicce), res.getString(R.string.zilhicce));
        }
        holder.hegiraDateTxt.setText(hegiraDate);

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dateTxt)
        public TextView dateTxt;
        @BindView(R.id.hegiraDateTxt)
        public TextView hegiraDateTxt;
        @BindView(R.id.dayTxt)
        public TextView dayTxt;
        @BindView(R.id.fajrTxt)
        public TextView fajrTxt;
        @BindView(R.id.fastTxt)
        public TextView fastTxt;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
