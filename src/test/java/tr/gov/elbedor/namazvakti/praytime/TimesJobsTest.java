/*
 * Robolectric tests for the monthly times, imsak/iftar timetable and religious-days screens, each
 * reached through MainActivity's drawer after locations have been added by tapping through
 * AddLocationActivity's list. Expected values come from the Day data stored by DBHelper, alarms
 * from the shadow AlarmManager and calendar cells found by reflection. The local settle helper
 * advances the main looper in 100 ms steps with short real sleeps so that background work can
 * finish, and stops early once its condition holds.
 */
package tr.gov.elbedor.namazvakti.praytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import tr.gov.elbedor.namazvakti.AppHost;
import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.MainActivity;
import tr.gov.elbedor.namazvakti.addlocation.AddLocationActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.reminder.AlarmReceiver;
import tr.gov.elbedor.namazvakti.religiousdays.ReligiousDayDetailActivity;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

/** Jobs 15-17: monthly prayer times, the imsak/iftar timetable, religious days (from the drawer). */
@RunWith(RobolectricTestRunner.class)
public class TimesJobsTest {

    /**
     * Formatted once at class load in the default locale, with the full month name the rows use; a
     * run that crosses midnight would leave it stale.
     */
    private static final String TODAY = new SimpleDateFormat("dd MMMM").format(new Date());

    @Test
    public void monthlyTimesShowATabPerLocationFromToday() throws Exception {
        // Two city/county pairs give two screens, and each tab is named by its county.
        MainActivity main = mainWith("İSTANBUL", "KADIKÖY", "ANKARA", "ÇANKAYA");
        open(main, R.id.nav_monthly_times);

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("KADIKÖY", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("ÇANKAYA", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // Each pair maps the month name as stored in the hijri date to the name shown on screen.
        int[][] months = {{R.string.base_muharrem, R.string.muharrem}, {R.string.base_safer, R.string.safer},
                {R.string.base_rebiulevvel, R.string.rebiulevvel}, {R.string.base_rebiulahir, R.string.rebiulahir},
                {R.string.base_cemaziyelevvel, R.string.cemaziyelevvel}, {R.string.base_cemaziyelahir, R.string.cemaziyelahir},
                {R.string.base_recep, R.string.recep}, {R.string.base_saban, R.string.saban},
                {R.string.base_ramazan, R.string.ramazan}, {R.string.base_sevval, R.string.sevval},
                {R.string.base_zilkade, R.string.zilkade}, {R.string.base_zilhicce, R.string.zilhicce}};
        List<String> firstRows = new ArrayList<>();
        // The pages are child fragments of the fragment in frame_content; any child that is not a
        // PrayTimesDeepFragment is skipped.
        for (Fragment page : main.getFragmentManager().findFragmentById(R.id.frame_content).getChildFragmentManager().getFragments()) {
            if (!(page instanceof PrayTimesDeepFragment)) {
                continue;
            }
            // Each page gets its own Screen through the "model" argument, so the expected row
            // comes from that page's data.
            Screen screen = (Screen) page.getArguments().getSerializable("model");
            Day today = today(screen.getListDays());
            // The first laid-out row must be today's, because the list starts from today even when
            // the stored month begins earlier.
            View row = ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getChildAt(0);
            assertEquals(TODAY, text(row, R.id.praytimefragment_robototextview_christiandate));
            // The short hijri date is split on spaces: part 0 is the day and part 1 is the stored
            // month name, which is swapped for its display name.
            String[] hijri = today.getHegiraDateShort().split(" ");
            for (int[] month : months) {
                if (main.getString(month[0]).equals(hijri[1])) {
                    hijri[1] = main.getString(month[1]);
                }
            }
            assertEquals(hijri[0] + " " + hijri[1], text(row, R.id.praytimefragment_textview_hegiradate));
            TableRow times = row.findViewById(R.id.praytimefragment_tablerow_times);
            StringBuilder shown = new StringBuilder();
            StringBuilder stored = new StringBuilder();
            // Stored times carry more than hours and minutes; the first five characters, HH:mm,
            // are what the table shows.
            for (int i = 0; i < 6; i++) {
                shown.append(((TextView) times.getChildAt(i)).getText()).append(' ');
                stored.append(today.getTimes().get(i), 0, 5).append(' ');
            }
            assertEquals(stored.toString(), shown.toString());
            firstRows.add(shown.toString());
        }
        assertEquals(2, firstRows.size());
        // Different first rows show that each page renders its own location rather than a shared
        // one.
        assertFalse(firstRows.get(0).equals(firstRows.get(1)));

        // The pages go with their screen when another one opens.
        open(main, R.id.nav_about);
        // None of the activity's top-level fragments may still be a PrayTimesDeepFragment.
        for (Fragment left : main.getFragmentManager().getFragments()) {
            assertFalse(left instanceof PrayTimesDeepFragment);
        }
    }

    @Test
    public void timetableSwitchesArmAndCancelOnTimeAlarms() throws Exception {
        MainActivity main = mainWith("İSTANBUL", "KADIKÖY");
        open(main, R.id.nav_timetable);
        assertEquals("İSTANBUL - KADIKÖY", main.getSupportActionBar().getTitle().toString());
        // Expected rows are read back from the same database the screen uses.
        List<Day> days = DBHelper.with(main).getScreens().get(0).getListDays();
        Day today = today(days);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Every stored day from today on is listed, the last one too.
        assertEquals(days.size() - days.indexOf(today), list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(TODAY, text(row, R.id.dateTxt));
        // The fasting time is shown in fastTxt and the night time in fajrTxt, each cut to HH:mm.
        assertEquals(today.getFasting().substring(0, 5), text(row, R.id.fastTxt));
        assertEquals(today.getNight().substring(0, 5), text(row, R.id.fajrTxt));
        // The empty word matches every message, so no AlarmReceiver alarm is armed before the
        // switches are touched.
        assertTrue(alarms(main, "").isEmpty());

        // The condition never holds, so all 30 rounds run and give the scheduling time to finish.
        main.findViewById(R.id.fastLayout).performClick();
        settle(() -> false, 30);
        assertTrue(PrefManager.getFastingOntimeAlarm(main));
        TreeSet<Long> imsak = new TreeSet<>();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // Expected imsak alarms come from the first 15 stored days, keeping only times still in
        // the future. Sets make the comparison ignore order and duplicates.
        for (Day day : DBHelper.with(main).getScreens().get(0).getListDays().subList(0, 15)) {
            long at = format.parse(day.getChristianEraDateShort() + " " + day.getFasting()).getTime();
            if (at > System.currentTimeMillis()) {
                imsak.add(at);
            }
        }
        assertEquals(imsak, new TreeSet<>(alarms(main, main.getString(R.string.fasting_title))));

        main.findViewById(R.id.iftarLayout).performClick();
        settle(() -> false, 30);
        assertTrue(PrefManager.getNightOntimeAlarm(main));
        assertFalse(alarms(main, main.getString(R.string.iftar_title)).isEmpty());

        // A second tap switches fasting off, which must cancel only the fasting alarms; everything
        // left then equals the iftar alarms.
        main.findViewById(R.id.fastLayout).performClick();
        settle(() -> false, 30);
        assertFalse(PrefManager.getFastingOntimeAlarm(main));
        assertTrue(alarms(main, main.getString(R.string.fasting_title)).isEmpty());
        assertEquals(alarms(main, ""), alarms(main, main.getString(R.string.iftar_title)));

        // The only saved screen is the GPS one: its table is shown.
        Screen only = DBHelper.with(main).getScreens().get(0);
        // Marking the only screen as the GPS one and reopening the timetable checks that its table
        // still starts at today.
        only.setFromGps(true);
        DBHelper.with(main).updateScreen(only);
        open(main, R.id.nav_timetable);
        assertEquals(TODAY, text(((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0), R.id.dateTxt));
    }

    @Test
    public void religiousDaysMarkScrollAndOpenTheDayWithBothYears() throws Exception {
        MainActivity main = mainWith("İSTANBUL", "KADIKÖY");
        open(main, R.id.nav_religious_days);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Three year tabs, the first being the year whose page is used below.
        assertEquals("2020 2021 2022", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        View page = null;
        for (Fragment fragment : main.getFragmentManager().findFragmentById(R.id.frame_content).getChildFragmentManager().getFragments()) {
            // Fragments without arguments are skipped, and the page is the one whose "year"
            // argument matches the first tab.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("year") == 2020) {
                page = fragment.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first row's date shows the month and the year on two lines.
        assertEquals("Şubat\n2020", text(list.getChildAt(0), R.id.dateTxt));

        // The calendar stays hidden until the menu item shows it.
        assertEquals(View.GONE, page.findViewById(R.id.calendarLayout).getVisibility());
        shadowOf(main).clickMenuItem(R.id.menu_show);
        assertEquals(View.VISIBLE, page.findViewById(R.id.calendarLayout).getVisibility());
        MaterialCalendarView calendar = page.findViewById(R.id.calendarView);
        // The range starts on 30 December of the year before.
        calendar.goToPrevious();
        settle(() -> false, 5);
        // CalendarDay months are zero-based, so 11 is the last month of the year before.
        assertEquals(CalendarDay.from(2019, 11, 1), calendar.getCurrentDate());
        calendar.goToNext();
        calendar.goToNext();
        settle(() -> false, 5);
        // Marked days get a custom background and unmarked ones keep it null, so the two cells are
        // told apart by that private field.
        assertNotNull(field(dayView(calendar, 2020, 1, 25), "customBackground"));
        assertNull(field(dayView(calendar, 2020, 1, 26), "customBackground"));
        // Three more months forward reach month 4, where the tapped day lies.
        for (int i = 0; i < 3; i++) {
            calendar.goToNext();
        }
        settle(() -> false, 5);
        // Tapping a marked day scrolls the nested scroll view down to that day's row.
        dayView(calendar, 2020, 4, 24).performClick();
        settle(() -> false, 5);
        int scrolled = page.findViewById(R.id.nestedScrollView).getScrollY();
        assertTrue(scrolled > 0);
        // The eighth row, index 7, is that day's, and it shows its divider.
        View row = list.getChildAt(7);
        assertEquals("Ramazan Bayramı", text(row, R.id.nameTxt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.dividerLayout).getVisibility());
        // An earlier day's row lies above the one scrolled to.
        dayView(calendar, 2020, 4, 19).performClick();
        settle(() -> false, 5);
        assertTrue(page.findViewById(R.id.nestedScrollView).getScrollY() < scrolled);

        row.performClick();
        // The row's click is recorded as a started intent, and the detail activity is built from
        // that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ReligiousDayDetailActivity.class, next).setup().get();
        assertEquals("Ramazan Bayramı", text(detail, R.id.religious_day_title));
        // The detail shows both calendars: Gregorian days and weekdays, then the hijri days and
        // year.
        assertEquals("24-25-26 Mayıs\nPazar-Pazartesi-Salı", text(detail, R.id.gregorian));
        assertEquals("2020", text(detail, R.id.gregorianYear));
        assertEquals("1-2-3 Şevval", text(detail, R.id.nameTxt));
        assertEquals("1441", text(detail, R.id.islamicYear));
    }

    /** Adds each city/county pair through AddLocationActivity, then starts MainActivity. */
    private static MainActivity mainWith(String... places) throws Exception {
        // Each pair goes through its own AddLocationActivity; the first is opened as if from the
        // wizard and the rest as if from home.
        AppHost.prepare();
        for (int i = 0; i < places.length; i += 2) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class)
                    .putExtra(i == 0 ? "fromWizard" : "fromHome", true);
            Activity add = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();
            ListView list = add.findViewById(R.id.locationadd_listview_location);
            // Country, city and county are tapped in turn. Each name is awaited for up to 100
            // rounds because the list fills asynchronously.
            for (String name : new String[]{"TÜRKİYE", places[i], places[i + 1]}) {
                settle(() -> row(list, name) != null, 100);
                View child = row(list, name);
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, position);
            }
            // The activity finishing is taken as the sign that the location was stored.
            settle(add::isFinishing, 100);
        }
        // MainActivity is only built after every location is stored, so it sees all of them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> false, 20);
        return main;
    }

    /** The stored day of today; the stored month may begin before it. */
    private static Day today(List<Day> days) {
        // Days are matched by their dd.MM.yyyy string; if today is not stored the result is null
        // and the caller's next use throws.
        String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        for (Day day : days) {
            if (day.getChristianEraDateShort().equals(date)) {
                return day;
            }
        }
        return null;
    }

    private static View row(ListView list, String name) {
        // Only laid-out children are searched, so a caller polls until the name appears.
        for (int k = 0; k < list.getChildCount(); k++) {
            if (((TextView) list.getChildAt(k)).getText().toString().equals(name)) {
                return list.getChildAt(k);
            }
        }
        return null;
    }

    /** Taps a drawer item: NavigationView hands it to the menu as a tap does. */
    private static void open(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Thirty rounds with a condition that never holds give the new screen about three seconds
        // of clock to load.
        settle(() -> false, 30);
    }

    private static void settle(BooleanSupplier done, int rounds) throws InterruptedException {
        // The condition is checked before every round, so one that already holds skips the wait
        // entirely.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results before the clock
            // moves again.
            Thread.sleep(30);
        }
    }

    private static String text(Object parent, int id) {
        // Accepts either an activity or a view as the place to look.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Trigger times of the armed AlarmReceiver alarms whose message holds the given word. */
    private static List<Long> alarms(Context context, String word) {
        List<Long> times = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm without a PendingIntent is treated as an empty intent, so the component
            // check below skips it.
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            // Only AlarmReceiver alarms count; an empty word matches every message.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && intent.getStringExtra("message").contains(word)) {
                times.add(alarm.getTriggerAtMs());
            }
        }
        return times;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // throws if the field is not declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The calendar's day cell of the given date (month 0-based), among the cells shown. */
    private static View dayView(View view, int year, int month, int day) throws Exception {
        // Depth-first search for a shown DayView whose private date matches. isShown skips cells
        // on pages that are not visible, since the same date can sit on a neighbouring month's
        // page too.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()
                && field(view, "date").equals(CalendarDay.from(year, month, day))) {
            return view;
        }
        // The instanceof check runs on every pass, so a plain View ends the loop at once and gives
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayView(((ViewGroup) view).getChildAt(i), year, month, day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
