/*
 * Shows one year's religious days as a month calendar above a list, both inside one
 * NestedScrollView. The day list and the year arrive in the fragment arguments. setCalendarDays
 * turns each model's date text into CalendarDay entries in calendarDays, which the two decorators
 * and the date listener then read. Tapping a marked date scrolls to the matching row and
 * highlights it through the adapter. Tapping a row opens ReligiousDayDetailActivity with that
 * model.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.DividerItemDecoration;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class ReligiousDaysDeepFragment extends BaseFragment implements OnItemClickListener{

    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;

    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R.id.calendarLayout)
    RelativeLayout calendarLayout;

    private View view;
    private ArrayList<ReligiousDayModel> religiousDays;
    private ReligiousDaysAdapter adapter;
    /**
     * The year being shown; it bounds the calendar and is compared with the current year.
     */
    private int year;
    private AppCompatActivity activity;
    private Calendar calendar;
    /**
     * One entry per listed day number, with months numbered 1 to 12 as getMonthOfYear returns
     * them, not in the widget's numbering.
     */
    private List<CalendarDay> calendarDays;
    /**
     * The keys used here must match those read back in init.
     */
    public static ReligiousDaysDeepFragment newInstance(ArrayList<ReligiousDayModel> religiousDayModels, int year) {
        ReligiousDaysDeepFragment fragment = new ReligiousDaysDeepFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", religiousDayModels);
        args.putInt("year", year);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_religious_days_deep, container, false);

        // Binding has to come before any use of the fields, and init has to run before loadViews,
        // which reads religiousDays and year.
        ButterKnife.bind(this, view);
        // The calendar layout starts hidden; nothing in this class makes it visible again.
        calendarLayout.setVisibility(View.GONE);
        init();
        loadViews();

        return view;
    }

    public RelativeLayout getCalendarLayout() {
        return calendarLayout;
    }

    private void init() {
        calendarDays = new ArrayList<>();
        religiousDays = (ArrayList<ReligiousDayModel>) getArguments().getSerializable("model");
        year = getArguments().getInt("year");
        // calendar holds the time of creation and is used only for its year.
        calendar = Calendar.getInstance();
    }

    /**
     * Clears calendarDays first, so calling it again with a new list keeps no old days.
     */
    private void setCalendarDays(ArrayList<ReligiousDayModel> models) {
        calendarDays.clear();
        for (int i = 0; i < models.size(); i++) {
            ReligiousDayModel model = models.get(i);
            // The date text is split on spaces: part 0 holds day numbers joined by dashes, part 1
            // the month name. For "12-13 Nisan" with a numeric year this adds two days, 12 and 13
            // of month 4. Any non-numeric day or year text makes parseInt throw.
            String gregorianDay = model.gregorianDate.split(" ")[0];
            String[] gregorianDaysSplit = gregorianDay.split("-");
            String gregorianMonth = model.gregorianDate.split(" ")[1];
            String gregorianYear = model.gregorianYear;
            // Both branches add one CalendarDay per dash-separated part; a single part takes the
            // else branch.
            if (gregorianDaysSplit.length > 1) {
                for (int k = 0; k < gregorianDaysSplit.length; k++) {
                    CalendarDay calendarDay = new CalendarDay(Integer.parseInt(gregorianYear), getMonthOfYear(gregorianMonth), Integer.parseInt(gregorianDaysSplit[k]));
                    calendarDays.add(calendarDay);
                }
            } else {
                CalendarDay calendarDay = new CalendarDay(Integer.parseInt(gregorianYear), getMonthOfYear(gregorianMonth), Integer.parseInt(gregorianDaysSplit[0]));
                calendarDays.add(calendarDay);
            }
        }
    }

    /**
     * Matches the month name case-insensitively; any text not matched by the eleven checks above,
     * including unknown or misspelled names, returns 12.
     */
    private int getMonthOfYear(String month) {
        if (month.equalsIgnoreCase("ocak")) {
            return 1;
        } else if (month.equalsIgnoreCase("şubat")) {
            return 2;
        } else if (month.equalsIgnoreCase("mart")) {
            return 3;
        } else if (month.equalsIgnoreCase("nisan")) {
            return 4;
        } else if (month.equalsIgnoreCase("mayıs")) {
            return 5;
        } else if (month.equalsIgnoreCase("haziran")) {
            return 6;
        } else if (month.equalsIgnoreCase("temmuz")) {
            return 7;
        } else if (month.equalsIgnoreCase("ağustos")) {
            return 8;
        } else if (month.equalsIgnoreCase("eylül")) {
            return 9;
        } else if (month.equalsIgnoreCase("ekim")) {
            return 10;
        } else if (month.equalsIgnoreCase("kasım")) {
            return 11;
        } else {
            return 12;
        }
    }

    private void setupCalendar() {
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The widget's month is shifted by one to match the 1 to 12 months in
                // calendarDays, so the contains check compares like with like.
                CalendarDay clickedDay = new CalendarDay(date.getYear(), date.getMonth() + 1, date.getDay());
                if (calendarDays.contains(clickedDay)) {
                    for (int i = 0; i < religiousDays.size(); i++) {
                        ReligiousDayModel model = religiousDays.get(i);
                        // A row matches when its date text contains the day number as a substring,
                        // its month name maps to the tapped month and its year text contains the
                        // year. The loop stops at the first match, so i is that row's index.
                        if (model.gregorianDate.contains(clickedDay.getDay() + "")
                                && getMonthOfYear(model.gregorianDate.split(" ")[1]) == clickedDay.getMonth()
                                && model.gregorianYear.contains(clickedDay.getYear() + "")) {

                            // The offset is the calendar height plus i row heights. For row 3 that
                            // is calendar height + 3 × item height. scrollTo goes to it from
                            // wherever the view is scrolled.
                            nestedScrollView.scrollTo(0, (int) getResources().getDimension(R.dimen.religious_calendar_height) + (int) getResources().getDimension(R.dimen.religious_item_height) * i);

                            // Marks row i and redraws all rows, so the previous highlight is
                            // cleared too.
                            adapter.setSelectedPos(i);
                            adapter.notifyDataSetChanged();

                            break;
                        }
                    }
                }
            }
        });
        // The allowed range runs from 30 December of the year before to 30 December of year;
        // Calendar.DECEMBER gives the month in the widget's numbering.
        CalendarDay min = new CalendarDay(year - 1, Calendar.DECEMBER, 30);
        CalendarDay max = new CalendarDay(year, Calendar.DECEMBER, 30);

        calendarView.state().edit().setMinimumDate(min).setMaximumDate(max).commit();
        // When the device's current year differs from year, the calendar moves to and selects 1
        // January of year instead of staying where it starts.
        if(calendar.get(Calendar.YEAR) != year){
            calendarView.setCurrentDate(new CalendarDay(year,Calendar.JANUARY,1));
            calendarView.setSelectedDate(new CalendarDay(year,Calendar.JANUARY,1));
        }
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                CalendarDay calendarDay = new CalendarDay(day.getYear(), day.getMonth() + 1, day.getDay());
                // Religious days get the orange circle except when the day is today, which the
                // second decorator draws instead, so the two never apply to the same day.
                return !DateUtils.isToday(day.getDate().getTime()) && calendarDays.contains(calendarDay);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_orange_background));
            }
        });
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                CalendarDay calendarDay = new CalendarDay(day.getYear(), day.getMonth() + 1, day.getDay());
                // Marks only today's date, whether or not it is a religious day.
                if (DateUtils.isToday(day.getDate().getTime())) {
                    return true;
                }
                return false;
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle));
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            }
        });


        calendarView.invalidate();
    }

    private void loadViews() {
        // The date text style follows the theme setting: dark unless the light theme is on.
        if (!PrefManager.getThemeLight(getActivity())) {
            calendarView.setDateTextAppearance(R.style.CalendarDateTextDark);
        } else {
            calendarView.setDateTextAppearance(R.style.CalendarDateTextLight);
        }
        // calendarDays has to be filled before setupCalendar adds the decorators and the listener
        // that read it.
        setCalendarDays(religiousDays);
        setupCalendar();

        // The adapter gets the same list object, so adapter positions index religiousDays directly
        // in onItemClick and the date listener.
        adapter = new ReligiousDaysAdapter(religiousDays, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the NestedScrollView scrolls the calendar and list as one.
        // The scrollTo offset in the date listener relies on this.
        recyclerView.setNestedScrollingEnabled(false);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        recyclerView.setAdapter(adapter);
    }
   
    /**
     * Converts dp using the screen's horizontal dpi over the 160 baseline: at an xdpi of 320, 10
     * dp gives round(10 × 2) = 20 px.
     */
    public int dpToPx(int dp) {
        final float xdpi = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), ReligiousDayDetailActivity.class);
        // Passes the model under the "model" key that ReligiousDayDetailActivity reads in its
        // init.
        intent.putExtra("model", religiousDays.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
