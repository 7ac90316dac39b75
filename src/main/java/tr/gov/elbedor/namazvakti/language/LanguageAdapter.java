/*
 * Shows each LanguageModel as a row with its name, and tapping a row applies that item's prefix as
 * the app language. The click saves the locale through DeviceUtil and PrefManager, sets the
 * languages-shown flag, restarts the prayer-time service, refreshes widgets, then launches
 * SplashActivity and finishes the current activity. The list is held by reference, so getItemCount
 * reflects the caller's list.
 */
package tr.gov.elbedor.namazvakti.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.util.DeviceUtil;
import tr.gov.elbedor.namazvakti.widget.PrayerTimeService;
import tr.gov.elbedor.namazvakti.widget.WidgetUpdaterService;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it for setDate and finish; any other
     * Context throws ClassCastException on tap.
     */
    private Context context;
    private final ArrayList<LanguageModel> models;


    public LanguageAdapter(Context context, ArrayList<LanguageModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final LanguageModel item = models.get(position);
        holder.languageTxt.setText(item.name);
        // Each bind sets a new listener that captures that position's item and replaces the
        // listener left by the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtil.setLang(context, item.prefix);
                DeviceUtil.setDate((Activity) context, item.prefix);
                PrefManager.setAppLocale(context, item.prefix);
                PrefManager.setLanguagesShown(context, true);
                PrayerTimeService.restartService(context);
                WidgetUpdaterService.refreshWidgets(context);
                // Relaunching and finishing come last, so every setting above is stored before the
                // app starts again.
                context.startActivity(new Intent(context, SplashActivity.class));
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.languageTxt)
        public TextView languageTxt;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
