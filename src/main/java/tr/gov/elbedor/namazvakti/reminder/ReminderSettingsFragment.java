/*
 * Builds the whole screen in code rather than from XML: per prayer a category with five rows, then
 * one row leading to silent-mode settings. The rows persist straight to the shared preferences;
 * while the fragment is resumed each write comes back through onSharedPreferenceChanged, which
 * refreshes a tone's summary and starts UpdateTask to rework the alarms off the main thread and
 * toast when done. When the view appears, the tones are copied if write access is held, otherwise
 * access is requested.
 */
package tr.gov.elbedor.namazvakti.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.settings.SilentModeActivity;
import tr.gov.elbedor.namazvakti.util.AppUtil;
import tr.gov.elbedor.namazvakti.util.PermissionUtil;

/**
 * The on-time and early reminder of each prayer, stored in the default preferences under the keys
 * AlarmService reads: the switches, the early minutes (in milliseconds, as a string) and the
 * ringtone URIs. Every change schedules the alarms again. The ringtones are the ones
 * AppUtil.copyRingTonesAsync copies out once storage access is granted.
 */
public class ReminderSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * TITLES and KEYS are read with the same index, so row i of KEYS must belong to the prayer
     * named by TITLES[i]; both hold six entries.
     */
    private static final int[] TITLES = {R.string.fasting, R.string.sun, R.string.midday,
            R.string.midafternoon, R.string.night, R.string.isha};

    /**
     * Per prayer: on-time switch, its ringtone, early switch, early minutes, early ringtone.
     */
    private static final String[][] KEYS = {
            {PrefManager.ONTIME_FASTING, PrefManager.RINGTONE_ONTIME_FASTING, PrefManager.EARLY_FASTING, PrefManager.LISTVIEW_EARLY_FASTING, PrefManager.RINGTONE_EARLY_FASTING},
            {PrefManager.ONTIME_SUN, PrefManager.RINGTONE_ONTIME_SUN, PrefManager.EARLY_SUN, PrefManager.LISTVIEW_EARLY_SUN, PrefManager.RINGTONE_EARLY_SUN},
            {PrefManager.ONTIME_MIDDAY, PrefManager.RINGTONE_ONTIME_MIDDAY, PrefManager.EARLY_MIDDAY, PrefManager.LISTVIEW_EARLY_MIDDAY, PrefManager.RINGTONE_EARLY_MIDDAY},
            {PrefManager.ONTIME_MIDAFTERNOON, PrefManager.RINGTONE_ONTIME_MIDAFTERNOON, PrefManager.EARLY_MIDAFTERNOON, PrefManager.LISTVIEW_EARLY_MIDAFTERNOON, PrefManager.RINGTONE_EARLY_MIDAFTERNOON},
            {PrefManager.ONTIME_NIGHT, PrefManager.RINGTONE_ONTIME_NIGHT, PrefManager.EARLY_NIGHT, PrefManager.LISTVIEW_EARLY_NIGHT, PrefManager.RINGTONE_EARLY_NIGHT},
            {PrefManager.ONTIME_ISHA, PrefManager.RINGTONE_ONTIME_ISHA, PrefManager.EARLY_ISHA, PrefManager.LISTVIEW_EARLY_ISHA, PrefManager.RINGTONE_EARLY_ISHA}};

    /**
     * The early choices in minutes; 5 is PrefManager's default radius.
     */
    private static final int[] MINUTES = {5, 10, 15, 20, 30, 45, 60};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);

        // Entries are the labels shown and values the strings stored; the same two arrays serve
        // every prayer's list.
        String[] entries = new String[MINUTES.length];
        String[] values = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            entries[i] = getString(R.string.reminder_minutes_before, MINUTES[i]);
            // Stored as milliseconds, e.g. 15 minutes gives "900000"; the L literal makes the
            // product a long.
            values[i] = String.valueOf(MINUTES[i] * 60000L);
        }

        // One category per prayer; the order of the addPreference calls is the order of the rows
        // on screen.
        for (int i = 0; i < KEYS.length; i++) {
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setTitle(TITLES[i]);
            screen.addPreference(category);
            category.addPreference(newSwitch(activity, KEYS[i][0], R.string.reminder_on_time));
            category.addPreference(newRingtone(activity, KEYS[i][1], R.string.reminder_on_time_sound));
            category.addPreference(newSwitch(activity, KEYS[i][2], R.string.reminder_early));

            ListPreference early = new ListPreference(activity);
            early.setKey(KEYS[i][3]);
            early.setTitle(R.string.reminder_early_time);
            early.setDialogTitle(R.string.reminder_early_time);
            early.setEntries(entries);
            early.setEntryValues(values);
            // The first choice, 5 minutes ("300000"), takes effect only where the key has no
            // stored value yet.
            early.setDefaultValue(values[0]);
            // %s shows the chosen entry.
            early.setSummary("%s");
            category.addPreference(early);

            category.addPreference(newRingtone(activity, KEYS[i][4], R.string.reminder_early_sound));
        }

        // Silent mode around the prayers is reached only from here.
        Preference silent = new Preference(activity);
        silent.setTitle(R.string.subtitle_at_pray);
        // No key is set, so this row stores nothing; tapping it just starts SilentModeActivity.
        silent.setIntent(new Intent(activity, SilentModeActivity.class));
        screen.addPreference(silent);

        setPreferenceScreen(screen);

        ((AppCompatActivity) activity).getSupportActionBar().setTitle(R.string.menu_reminder);
        // Needed so that onCreateOptionsMenu below is called and can clear the host's menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without storage access the tones cannot be copied; MainActivity opens this screen again
        // once access is granted.
        if (PermissionUtil.with(getActivity()).isWritePermissionGranted()) {
            AppUtil.copyRingTonesAsync(getActivity());
        } else {
            PermissionUtil.with(getActivity()).requestPermissionForWriteStorage(view);
        }
    }

    /**
     * A switch persisting its state under key, with no default value set here.
     */
    private SwitchPreference newSwitch(Context context, String key, int title) {
        SwitchPreference preference = new SwitchPreference(context);
        preference.setKey(key);
        preference.setTitle(title);
        return preference;
    }

    /**
     * Used for both the on-time and the early tone of each prayer.
     */
    private RingtonePreference newRingtone(Context context, String key, int title) {
        RingtonePreference preference = new RingtonePreference(context);
        preference.setKey(key);
        preference.setTitle(title);
        // The copied tones lie in the Notifications folder.
        preference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        // Filled from the stored value at build time, because onSharedPreferenceChanged covers
        // only later changes; an absent key reads as an empty string and shows no summary.
        setRingtoneSummary(preference, getPreferenceManager().getSharedPreferences().getString(key, ""));
        return preference;
    }

    /**
     * Shows the title of the chosen tone; an empty value (silent) shows nothing.
     */
    private void setRingtoneSummary(Preference preference, String uri) {
        // An empty uri means silent; a uri RingtoneManager cannot load also yields null and leaves
        // the summary blank.
        Ringtone ringtone = TextUtils.isEmpty(uri) ? null : RingtoneManager.getRingtone(getActivity(), Uri.parse(uri));
        preference.setSummary(ringtone == null ? null : ringtone.getTitle(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and dropped in onPause, so writes made while the screen is
        // hidden trigger nothing from here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // For a key not on this screen findPreference gives null, the instanceof test fails, and
        // the alarms are still reworked below.
        Preference preference = findPreference(key);
        if (preference instanceof RingtonePreference) {
            setRingtoneSummary(preference, sharedPreferences.getString(key, ""));
        }
        // The application context keeps the task from holding the activity if it finishes after
        // the fragment is gone.
        new UpdateTask(getActivity().getApplicationContext()).execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This screen shows no menu entries of the host activity.
        menu.clear();
    }

    /**
     * Schedules the alarms again with the new settings, as the timetable does.
     */
    private static class UpdateTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        UpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // AlarmService.cancelOlds runs off the main thread; onPostExecute shows the toast on
            // the main thread once it returns.
            new AlarmService(context).cancelOlds();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each change starts its own task, so several quick changes show several toasts.
            Toast.makeText(context, context.getString(R.string.toast_alarm_updated), Toast.LENGTH_SHORT).show();
        }
    }
}
