/*
 * Loads the saved screens from the local database off the main thread and shows one tab per
 * screen, each page listing that screen's days. onCreateView binds the views, sets the toolbar
 * title and calls init, which shows a non-cancelable progress dialog and runs GetScreens. The task
 * fills the screens field in the background and then, back on the main thread, calls loadViews.
 * loadViews builds the pager, links the tabs, gives each tab a custom title and finally dismisses
 * the dialog.
 */
package tr.gov.elbedor.namazvakti.praytime;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Locale;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

public class PrayTimesFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private PrayTimesPagerAdapter adapter;
    private ArrayList<Screen> screens;
    private DBHelper dbHelper;
    private ProgressDialog progressDialog;
    private static final int TITLE = R.string.title_activity_pray_times;
    private AppCompatActivity activity;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pray_times, container, false);
        ButterKnife.bind(this, view);
        initToolbar();
        init();
        return view;
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the dialog; only loadViews closes it, after the tabs are ready.
        progressDialog.setCancelable(false);
        new GetScreens().execute();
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
            dbHelper = DBHelper.with(getActivity());
            // Written on the background thread and read by loadViews only after onPostExecute,
            // which runs on the main thread once this method returns.
            screens = dbHelper.getScreens();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadViews();
        }
    }

    private void loadViews() {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        adapter = new PrayTimesPagerAdapter(getChildFragmentManager(), screens);

        viewPager.setAdapter(adapter);
        // A limit above the page count keeps every page alive; with 4 screens the limit is 5.
        viewPager.setOffscreenPageLimit(screens.size() + 1);
        // Creates one tab per page, so it must run before setTabView looks up tabs by index.
        tabLayout.setupWithViewPager(viewPager);

        // Up to three tabs stay fixed, and a fourth tab switches the layout to scrolling.
        if (screens.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        for (int i = 0; i < screens.size(); i++) {
            setTabView(tabLayout, R.layout.custom_tab_text, i, screens.get(i).getCountyInfo().getCountyName());
        }

        // When isTablet is set, tabs scroll whatever their number.
        if (isTablet) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        progressDialog.dismiss();
    }

    private void initToolbar() {
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    private void setTabView(TabLayout tabLayout, int layoutResourceId, int index, String title) {
        TextView tabTitle = (TextView) LayoutInflater.from(getActivity()).inflate(layoutResourceId, null);
        // The title is upper-cased using the device's default locale.
        tabTitle.setText(title.toUpperCase(Locale.getDefault()));
        tabLayout.getTabAt(index).setCustomView(tabTitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout layout = view.findViewById(R.id.tabletLayout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(params);
    }
}
