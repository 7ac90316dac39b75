/*
 * Shows religious days for 2020 to 2022, one tab per year. onCreateView inflates the layout, sets
 * the toolbar title, shows a blocking progress dialog and starts a background task that parses one
 * XML asset per year. When parsing succeeds, the task builds one page fragment per year and hands
 * them to the pager adapter. The models list, the single year model it holds and the fragments
 * list are filled only by that task, so onItemClick and the options menu depend on loading having
 * finished.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class ReligiousDaysFragment extends BaseFragment implements OnItemClickListener
{


    private final static int TITLE = R.string.religious_days;
    private FragmentManager fragmentManager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ReligiousDaysPagerAdapter adapter;
    /**
     * Page fragments in tab order, with index 0 for 2020; filled only by loadViews.
     */
    private ArrayList<ReligiousDaysDeepFragment> fragments = new ArrayList<>();
    /**
     * Holds the same year model instance once per parsed file, so every entry is one object;
     * inside it, list i holds year i's days.
     */
    private ArrayList<ReligiousDaysOfYearModel> models = new ArrayList<ReligiousDaysOfYearModel>();
    private AppCompatActivity activity;
    private ProgressDialog progressDialog;
    private ReligiousDaysOfYearModel model;
    private View view;
    private Calendar calendar;

    public ReligiousDaysFragment()
    {
    }


    @Override
    public void onItemClick(int position)
    {
        Intent intent = new Intent(getActivity(), ReligiousDayDetailActivity.class);
        // The current tab index is used twice: first to pick an entry of models, then to pick the
        // list at that index inside it. For tab 1 this yields the 2021 list, and position is the
        // tapped row within that year.
        intent.putExtra("model", models.get(viewPager.getCurrentItem()).getModels().get(viewPager.getCurrentItem()).get(position));
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_religious_days, container, false);
        ButterKnife.bind(this, view);
        if (savedInstanceState == null)
            fragmentManager = getChildFragmentManager();

        // Also covers a restored state where the first branch skipped setting the field.
        if (fragmentManager == null)
            fragmentManager = getChildFragmentManager();

        this.initToolbar();
        init();
        String selectedLanguage = this.getResources().getConfiguration().locale.getLanguage();
        // The order of the asset paths fixes the year order: index i in every list is year 2020 +
        // i, which matches the adapter's titles.
        new GetDaysTask().execute("religious_days/data2020.xml", "religious_days/data2021.xml", "religious_days/data2022.xml");
        return view;
    }

    private void init()
    {
        // Recreated and cleared on each view creation, so a repeated onCreateView does not append
        // a second set of years.
        model = new ReligiousDaysOfYearModel();
        models.clear();
        fragments.clear();
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.toast_religious_day_loading));
        progressDialog.show();
        calendar = Calendar.getInstance();
    }

    private void loadViews()
    {
        // Because models holds one shared object, get(i).getModels().get(i) returns the i-th
        // parsed file; for 2021 that is the second list added in doInBackground.
        fragments.add(ReligiousDaysDeepFragment.newInstance(models.get(0).getModels().get(0), 2020));
        fragments.add(ReligiousDaysDeepFragment.newInstance(models.get(1).getModels().get(1), 2021));
        fragments.add(ReligiousDaysDeepFragment.newInstance(models.get(2).getModels().get(2), 2022));
        adapter = new ReligiousDaysPagerAdapter(fragmentManager, fragments, models);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (isTablet)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A year of 2020 or earlier opens the 2020 tab, and 2021 and 2022 open their own tabs. Any
        // later year sets no item, which leaves the pager on the page it showed after setAdapter.
        int currentYear = calendar.get(Calendar.YEAR);
        if (currentYear <= 2020)
            viewPager.setCurrentItem(0);
        else if (currentYear == 2021)
            viewPager.setCurrentItem(1);
        else if (currentYear == 2022)
            viewPager.setCurrentItem(2);
    }

    private void initToolbar()
    {
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        inflater.inflate(R.menu.menu_religious_days, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_show)
        {
            // Toggles the calendar panel of the fragment in the visible tab only; other tabs keep
            // their state, and returning true consumes the event.
            int position = viewPager.getCurrentItem();
            if (fragments.get(position).getCalendarLayout().getVisibility() == View.GONE)
            {
                fragments.get(position).getCalendarLayout().setVisibility(View.VISIBLE);
            }
            else
            {
                fragments.get(position).getCalendarLayout().setVisibility(View.GONE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads each asset on a background thread and reports back on the UI thread. The returned list
     * only signals success or failure, because the parsed data goes into the fragment's own model
     * fields.
     */
    private class GetDaysTask extends AsyncTask<String, Void, ArrayList<ReligiousDayModel>>
    {

        ArrayList<ReligiousDayModel> result;

        @Override
        protected ArrayList<ReligiousDayModel> doInBackground(String... urls)
        {
            try
            {
                SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat javaDate = new SimpleDateFormat("dd.MM.yyyy");
                for (int i = 0; i < urls.length; i++)
                {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    // A null encoding lets the parser detect the file's encoding itself.
                    parser.setInput(getActivity().getAssets().open(urls[i]), null);
                    ReligiousDayModel model = new ReligiousDayModel();
                    // tagName keeps the last start tag even after that tag's end tag, so
                    // whitespace between elements is attributed to it. The length checks below
                    // stop that whitespace from overwriting values.
                    String tagName = "";
                    // A fresh list is made per file, so after the loop result holds only the last
                    // file's days.
                    result = new ArrayList<ReligiousDayModel>();
                    while (parser.next() != XmlPullParser.END_DOCUMENT)
                    {
                        if (parser.getEventType() == XmlPullParser.START_TAG)
                            tagName = parser.getName();

                        // Each closing day element commits the current model and starts a new one;
                        // text after the last day is never added.
                        if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("day"))
                        {
                            result.add(model);
                            model = new ReligiousDayModel();
                        }
                        if (parser.getEventType() == XmlPullParser.TEXT)
                        {
                            // Text of one character or less after trimming is skipped, so a title
                            // of "a" leaves title unset.
                            if (tagName.equalsIgnoreCase("title") && parser.getText().trim().length() > 1)
                                model.title = parser.getText().trim();

                            if (tagName.equalsIgnoreCase("gregorianDate") && parser.getText().trim().length() > 1)
                                model.gregorianDate = parser.getText().trim();

                            if (tagName.equalsIgnoreCase("islamicDate") && parser.getText().trim().length() > 1)
                                model.islamicDate = parser.getText().trim();

                            if (tagName.equalsIgnoreCase("description") && parser.getText().trim().length() > 1)
                                model.description = parser.getText().trim();

                            if (tagName.equalsIgnoreCase("islamicYear") && parser.getText().trim().length() > 1)
                                model.islamicYear = parser.getText().trim();

                            if (tagName.equalsIgnoreCase("gregorianYear") && parser.getText().trim().length() > 1)
                                model.gregorianYear = parser.getText().trim();
                            if (tagName.equalsIgnoreCase("daysOfWeek") && parser.getText().trim().length() > 1)
                                model.daysOfWeek = parser.getText().trim();
                        }


                    }
                    // Appends this file's list to the single year model and adds that same object
                    // to models again, so models holds three references after three files.
                    ReligiousDaysFragment.this.model.add(result);
                    ReligiousDaysFragment.this.models.add(ReligiousDaysFragment.this.model);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ReligiousDayModel> result)
        {
            // Dismissed before either branch, so the blocking dialog never outlives the task.
            progressDialog.dismiss();
            if (result == null)
            {
                // isAdded keeps getActivity and getString from running when the fragment was
                // detached while the task ran.
                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
            }
            else
            {
                // loadViews runs only on success, so it can assume three entries.
                if (isAdded())
                    loadViews();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams layoutParams;
        // Rebuilds the centred width from the dimension resource, which is resolved again for the
        // new configuration, for example after rotation.
        RelativeLayout tabletLayout = view.findViewById(R.id.tabletLayout);
        layoutParams = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.layout_width)), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabletLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onDestroyView()
    {

        super.onDestroyView();

    }

}
