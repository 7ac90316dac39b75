/*
 * Shows the days of a stored screen from today onward and lets the user toggle two timetable
 * alarms. onCreateView binds the views, then init starts GetScreens, which loads the stored
 * screens off the UI thread; when it finishes it calls loadViews to fill the toolbar and the
 * RecyclerView. Each toggle writes preferences, swaps its icon and runs UpdateTask to cancel and
 * set all alarms in the background. GetScreens and UpdateTask share one non-cancelable progress
 * dialog, and loadViews and initToolbar rely on GetScreens having set firstScreen first.
 */
package tr.gov.elbedor.namazvakti.timetable;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;

public class TimeTableFragment extends BaseFragment {

    @BindView(R.id.recyclerView) CustomRecyclerView recyclerView;
    @BindView(R.id.fastImg) ImageView fastingImg;
    @BindView(R.id.iftarImg) ImageView nightImg;

    private static final int TITLE = R.string.title_activity_time_table;
    private View view;
    private AppCompatActivity activity;

    /**
     * Days from today to the end of firstScreen's list, held as a subList view of that list rather
     * than a copy.
     */
    private List<Day> dayArrayList;
    private DBHelper dbHelper;
    private Screen firstScreen;
    private ProgressDialog progressDialog;

    /**
     * These flags mirror the two preferences so each click knows which way to toggle; init loads
     * them.
     */
    private boolean isFastingEnabled = false;
    private boolean isNightEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_time_table, container, false);
        // Binding must come before init, because init touches fastingImg and nightImg.
        ButterKnife.bind(this, view);
        activity = ((AppCompatActivity) getActivity());
        init();
        return view;
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable so the user cannot dismiss it while data loads or alarms are rebuilt;
        // loadViews and UpdateTask dismiss it.
        progressDialog.setCancelable(false);

        // Runs asynchronously, so the icon setup below finishes before the screens are loaded.
        new GetScreens().execute();

        if (PrefManager.getFastingFromTimetable(activity)) {
            isFastingEnabled = true;
            fastingImg.setImageResource(R.drawable.alarm_kurulu);
        } else {
            isFastingEnabled = false;
            fastingImg.setImageResource(R.drawable.alarm_kur);
        }

        if (PrefManager.getNightFromTimetable(activity)) {
            isNightEnabled = true;
            nightImg.setImageResource(R.drawable.alarm_kurulu);
        } else {
            isNightEnabled = false;
            nightImg.setImageResource(R.drawable.alarm_kur);
        }
    }

    private void loadViews() {
        initToolbar();

        //Set RecyclerView
        String today = getToday();
        // Counts up to the first day whose short date contains today's date. For example, if the
        // match is at index 3 of 30 days, todayLocation ends at 3 and the list shows 27 days. With
        // no match it ends at the list size and the sublist is empty.
        int todayLocation = 0;

        for (int i = 0; i < firstScreen.getListDays().size(); i++) {
            if (firstScreen.getListDays().get(i).getChristianEraDateShort().contains(today)) {
                break;
            }

            todayLocation++;
        }

        dayArrayList = firstScreen.getListDays().subList(todayLocation, firstScreen.getListDays().size());

        TimeTableAdapter adapter = new TimeTableAdapter(
                getActivity(),
                dayArrayList
        );

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(manager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        // With firstOnly false, items animate every time they are bound, not only when they first
        // appear; an overshoot tension of 1 gives a slight bounce past full size.
        scaleInAnimationAdapter.setFirstOnly(false);
        scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(1.f));
        recyclerView.setAdapter(scaleInAnimationAdapter);

        // Closes the dialog that GetScreens.onPreExecute showed.
        progressDialog.dismiss();
    }

    @OnClick(R.id.fastLayout)
    void onFastingClick() {
        // Each branch flips the flag, writes both the timetable and the on-time preference to the
        // new state, swaps the icon and then reschedules alarms.
        if (isFastingEnabled) {
            isFastingEnabled = false;
            PrefManager.setFastingFromTimetable(activity, false);
            PrefManager.setFastingOntimeAlarm(activity, false);

            fastingImg.setImageResource(R.drawable.alarm_kur);
            new UpdateTask().execute();
        } else {
            isFastingEnabled = true;
            PrefManager.setFastingFromTimetable(activity, true);
            PrefManager.setFastingOntimeAlarm(activity, true);

            fastingImg.setImageResource(R.drawable.alarm_kurulu);
            new UpdateTask().execute();
        }
    }

    @OnClick(R.id.iftarLayout)
    void onNightClick() {
        // Mirrors onFastingClick, using the night image and its two preferences.
        if (isNightEnabled) {
            isNightEnabled = false;
            PrefManager.setNightFromTimetable(activity, false);
            PrefManager.setNightOntimeAlarm(activity, false);

            nightImg.setImageResource(R.drawable.alarm_kur);
            new UpdateTask().execute();
        } else {
            isNightEnabled = true;
            PrefManager.setNightFromTimetable(activity, true);
            PrefManager.setNightOntimeAlarm(activity, true);

            nightImg.setImageResource(R.drawable.alarm_kurulu);
            new UpdateTask().execute();
        }
    }

    private void initToolbar() {
        // The title is the city name, a dash and the county name, all taken from firstScreen.
        activity.getSupportActionBar().setTitle(firstScreen.getCountyInfo().getCityName() + " - " +
                firstScreen.getCountyInfo().getCountyName());
        activity.getSupportActionBar().setSubtitle(R.string.title_activity_time_table);
        // Makes the system call onCreateOptionsMenu, which clears the menu so this screen shows no
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reads layout_width for the new configuration and applies it to the tablet layout,
        // centred horizontally and at full height.
        RelativeLayout rl = view.findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setLayoutParams(rlp);
    }

    private String getToday() {
        // Uses the same day.month.year pattern that loadViews matches against
        // getChristianEraDateShort, formatted in the default time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(new Date());
    }

    private class GetScreens extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.toast_retrieving_data));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the stored screens off the UI thread. When the first screen comes from GPS and
            // another follows, the second one is used instead.
            dbHelper = DBHelper.with(getActivity());
            ArrayList<Screen> screens = dbHelper.getScreens();
            // screens.get(0) needs at least one stored screen; firstScreen is then read on the UI
            // thread in onPostExecute, after this method returns.
            firstScreen = screens.get(screens.get(0).isFromGps() && screens.size() > 1 ? 1 : 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadViews();
        }
    }

    private class UpdateTask extends AsyncTask<Screen, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.toast_alarm_updating));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Screen... screen) {
            AlarmService alarmService = new AlarmService(getActivity());
            // Clears every alarm before setting them again, so the whole set is rebuilt after each
            // toggle.
            alarmService.cancelAll();
            alarmService.setAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.toast_alarm_updated), Toast.LENGTH_LONG).show();
        }
    }
}
