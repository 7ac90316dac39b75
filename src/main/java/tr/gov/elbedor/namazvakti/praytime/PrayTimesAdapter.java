/*
 * Binds each Day to a row that shows its times, its day and month name and its hegira date. For
 * each cell of the row's times table, onBindViewHolder joins the matching time string with the
 * day's short date, parses the pair and writes the time as hours and minutes. The date texts are
 * derived from the same parsed value. The hegira text is trimmed and, for any language but
 * Turkish, has its month names swapped for localized ones.
 */
package tr.gov.elbedor.namazvakti.praytime;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;

public class PrayTimesAdapter extends RecyclerView.Adapter<PrayTimesAdapter.MyViewHolder> {

    /**
     * Held by reference, so getItemCount reflects the caller's list at the moment it is asked.
     */
    private final ArrayList<Day> models;
    private Context context;

    public PrayTimesAdapter(Context context, ArrayList<Day> models) {
        this.context = context;
        this.models = models;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView hegiraDate;
        public TextView christianDate;
        public TableRow times;
        public View view;

        public MyViewHolder(final View view) {
            super(view);
            this.view = view;
            christianDate = view.findViewById(R.id.praytimefragment_robototextview_christiandate);
            hegiraDate = view.findViewById(R.id.praytimefragment_textview_hegiradate);
            times = view.findViewById(R.id.praytimefragment_tablerow_times);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pray_times, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Day model = models.get(position);

        // The formats are built on each bind and use the default locale, so month names follow the
        // device language.
        SimpleDateFormat formatDateTime = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatDay = new SimpleDateFormat("dd");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM");

        // The loop makes one pass per child cell of the times row, and the Day must hold at least
        // that many times because get(i) is indexed by cell.
        for (int i = 0; i < holder.times.getChildCount(); i++) {
            try {
                // Joins time and date so the pattern matches, for example "05:32:00" plus "," plus
                // a dd.MM.yyyy date, and formatTime then yields "05:32".
                Date dateTime = formatDateTime.parse(model.getTimes().get(i) + "," + model.getChristianEraDateShort());
                ((TextView) holder.times.getChildAt(i)).setText(formatTime.format(dateTime));

                if (DeviceUtil.isTablet(context)) {
                    holder.christianDate.setText(formatDay.format(dateTime) + " " + formatMonth.format(dateTime));
                } else {
                    holder.christianDate.setText(formatDay.format(dateTime) + " " + formatMonth.format(dateTime));
                }

                String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
                // Drops the last five characters of the short hegira date, so a 20-character value
                // keeps its first 15; a value shorter than five characters makes substring throw.
                String hegiraDate = model.getHegiraDateShort().substring(0, model.getHegiraDateShort().length() - 5);

                Resources res = context.getResources();

                // For every language other than Turkish, each base month name is replaced by its
                // localized string, and each replace works on the result of the one before.
                if (!currentLanguage.equals("tr")) {
                    hegiraDate = hegiraDate.replace(
                            res.getString(R.string.base_muharrem), res.getString(R.string.muharrem)).replace(
                            res.getString(R.string.base_safer), res.getString(R.string.safer)).replace(
                            res.getString(R.string.base_rebiulevvel), res.getString(R.string.rebiulevvel)).replace(
                            res.getString(R.string.base_rebiulahir), res.getString(R.string.rebiulahir)).replace(
                            res.getString(R.string.base_cemaziyelevvel), res.getString(R.string.cemaziyelevvel)).replace(
                            res.getString(R.string.base_cemaziyelahir), res.getString(R.string.cemaziyelahir)).replace(
                            res.getString(R.string.base_recep), res.getString(R.string.recep)).replace(
                            res.getString(R.string.base_saban), res.getString(R.string.saban)).replace(
                            res.getString(R.string.base_ramazan), res.getString(R.string.ramazan)).replace(
                            res.getString(R.string.base_sevval), res.getString(R.string.sevval)).replace(
                            res.getString(R.string.base_zilkade), res.getString(R.string.zilkade)).replace(
                            res.getString(R.string.base_zilhicce), res.getString(R.string.zilhicce));
                }
                holder.hegiraDate.setText(hegiraDate);
            } catch (ParseException e) {
                // A time that fails to parse leaves that cell's text as it was, and the loop goes
                // on to the next cell.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
