/*
 * Shows the days of one Screen, from today onward, as an animated vertical list. newInstance
 * stores the Screen in the arguments under "model". onCreateView binds the recycler view, and
 * loadViews reads the Screen back, filters out past days and hands the rest to a PrayTimesAdapter
 * wrapped in a scale-in animation adapter.
 */
package tr.gov.elbedor.namazvakti.praytime;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;

public class PrayTimesDeepFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    private PrayTimesAdapter adapter;
    private Screen screen;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pray_times_deep, container, false);
        ButterKnife.bind(this, view);
        loadViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadViews() {
        // Reads the Screen stored by newInstance, so the key must match the one used there.
        screen = (Screen) getArguments().getSerializable("model");

        // The adapter receives a new filtered list, not the Screen's own list.
        adapter = new PrayTimesAdapter(getActivity(), removeBeforeDays(screen.getListDays()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        // Rows animate on every bind, not only the first time.
        scaleInAnimationAdapter.setFirstOnly(false);
        scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(1f));
        recyclerView.setAdapter(scaleInAnimationAdapter);
    }

    private ArrayList<Day> removeBeforeDays(ArrayList<Day> listDays) {
        ArrayList<Day> days = new ArrayList<>();
        for (int i = 0; i < listDays.size(); i++) {
            // Stays null when parsing fails, which the finally block uses to skip that day.
            Date date = null;
            try {
                // Parsing a dd.MM.yyyy string yields midnight at the start of that day in the
                // default time zone.
                date = new SimpleDateFormat("dd.MM.yyyy").parse(listDays.get(i).getChristianEraDateShort());
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                // Keep today and later days; days that failed to parse are skipped
                if (date != null) {
                    // Integer division truncates toward zero. At 10:00, today's midnight is 10
                    // hours back, which gives 0 and keeps the day; yesterday's midnight is 34
                    // hours back, which gives -1 and drops it.
                    long daysFromToday = (date.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000);
                    if (daysFromToday >= 0) {
                        days.add(listDays.get(i));
                    }
                }
            }
        }
        return days;
    }

    public static Fragment newInstance(Screen screen) {
        Fragment fragment = new PrayTimesDeepFragment();
        Bundle bundle = new Bundle();
        // Screen must be Serializable to be put in the bundle this way.
        bundle.putSerializable("model", screen);
        fragment.setArguments(bundle);
        return fragment;
    }
}
