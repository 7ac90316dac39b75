/*
 * Stores the app's settings and small caches through static helpers; every method is static and
 * needs a Context. Most flags, counters, the locale, message text, order lists, the last location
 * and image metadata go to one private preferences file named by PREFERENCE_PACKAGE_NAME. The
 * per-prayer alarm switches, ringtones and radius values are read from the default shared
 * preferences, which is a separate store. City and county lists are written as Java-serialized
 * files in the app's files directory, and image metadata is kept as Gson JSON strings. Writes use
 * apply(), so they return before the data reaches disk, and reads fall back to fixed defaults for
 * keys that were never written.
 */
package tr.gov.elbedor.namazvakti.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.model.City;
import tr.gov.elbedor.namazvakti.model.County;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.model.ScreenEditModel;
import tr.gov.elbedor.namazvakti.model.ShortCut;

/**
 * Holds no instance state. Its fields are the key constants, the preferences file name and the
 * default radius.
 */
public class PrefManager {

    /**
     * Early-alarm switch keys. The getters below read them from the default shared preferences,
     * not from the private file, so a value only shows up there if it was written to that default
     * store.
     */
    public static final String EARLY_MIDAFTERNOON = "EARLY_MIDAFTERNOON";
    /**
     * LISTVIEW_ keys hold each early-alarm radius as a string, which the radius getters turn into
     * a long with Long.parseLong.
     */
    public static final String LISTVIEW_EARLY_MIDAFTERNOON = "LISTVIEW_EARLY_MIDAFTERNOON";
    public static final String LISTVIEW_EARLY_NIGHT = "LISTVIEW_EARLY_NIGHT";
    public static final String LISTVIEW_EARLY_FASTING = "LISTVIEW_EARLY_FASTING";
    public static final String LISTVIEW_EARLY_ISHA = "LISTVIEW_EARLY_ISHA";
    public static final String LISTVIEW_EARLY_MIDDAY = "LISTVIEW_EARLY_MIDDAY";
    public static final String LISTVIEW_EARLY_SUN = "LISTVIEW_EARLY_SUN";
    public static final String EARLY_MIDDAY = "EARLY_MIDDAY";
    public static final String EARLY_NIGHT = "EARLY_NIGHT";
    public static final String EARLY_ISHA = "EARLY_ISHA";
    public static final String EARLY_SUN = "EARLY_SUN";
    public static final String EARLY_FASTING = "EARLY_FASTING";

    /**
     * Ringtone keys for early alarms. An unset ringtone reads as an empty string.
     */
    public static final String RINGTONE_EARLY_FASTING = "RINGTONE_EARLY_FASTING";
    public static final String RINGTONE_EARLY_SUN = "RINGTONE_EARLY_SUN";
    public static final String RINGTONE_EARLY_MIDDAY = "RINGTONE_EARLY_MIDDAY";
    public static final String RINGTONE_EARLY_NIGHT = "RINGTONE_EARLY_NIGHT";
    public static final String RINGTONE_EARLY_MIDAFTERNOON = "RINGTONE_EARLY_MIDAFTERNOON";
    public static final String RINGTONE_EARLY_ISHA = "RINGTONE_EARLY_ISHA";

    /**
     * On-time alarm switch keys, read from the default shared preferences with a default of false.
     */
    public static final String ONTIME_FASTING = "ONTIME_FASTING";
    public static final String ONTIME_SUN = "ONTIME_SUN";
    public static final String ONTIME_MIDDAY = "ONTIME_MIDDAY";
    public static final String ONTIME_MIDAFTERNOON = "ONTIME_MIDAFTERNOON";
    public static final String ONTIME_NIGHT = "ONTIME_NIGHT";
    public static final String ONTIME_ISHA = "ONTIME_ISHA";

    /**
     * Ringtone keys for on-time alarms, also defaulting to an empty string.
     */
    public static final String RINGTONE_ONTIME_FASTING = "RINGTONE_ONTIME_FASTING";
    public static final String RINGTONE_ONTIME_SUN = "RINGTONE_ONTIME_SUN";
    public static final String RINGTONE_ONTIME_MIDDAY = "RINGTONE_ONTIME_MIDDAY";
    public static final String RINGTONE_ONTIME_MIDAFTERNOON = "RINGTONE_ONTIME_MIDAFTERNOON";
    public static final String RINGTONE_ONTIME_NIGHT = "RINGTONE_ONTIME_NIGHT";
    public static final String RINGTONE_ONTIME_ISHA = "RINGTONE_ONTIME_ISHA";

    /**
     * Unlike the alarm keys above, this key and the daily and widget keys below are kept in the
     * private file.
     */
    public static final String APP_LOCALE = "APP_LOCALE";

    public static final String VERSE_DAILY = "VERSE_DAILY";
    public static final String HADITH_DAILY = "HADITH_DAILY";
    public static final String INVOCATION_DAILY = "INVOCATION_DAILY";

    /**
     * Widget flags, each read with a default of false, so a widget counts as inactive until its
     * setter stores true.
     */
    public static final String WIDGET_ONE_HADITH = "WIDGET_ONE_HADITH";
    public static final String WIDGET_ONE_PRAY = "WIDGET_ONE_PRAY";
    public static final String WIDGET_ONE_VERSE = "WIDGET_ONE_VERSE";

    public static final String WIDGET_PRAYER_NO_COUNTER = "WIDGET_PRAYER_NO_COUNTER";
    public static final String WIDGET_PRAYER_COUNTER = "WIDGET_PRAYER_COUNTER";
    public static final String WIDGET_PRAYER_COUNTER_SECONDS = "WIDGET_PRAYER_COUNTER_SECONDS";
    public static final String WIDGET_PRAYER_MEDIUM = "WIDGET_PRAYER_MEDIUM";
    public static final String WIDGET_PRAYER_SMALL = "WIDGET_PRAYER_SMALL";


    /**
     * Timetable flags for the night and fasting on-time alarms, kept in the default store next to
     * ONTIME_NIGHT and ONTIME_FASTING.
     */
    public static final String ONTIME_NIGHT_TIMETABLE = "ONTIME_NIGHT_TIMETABLE";
    public static final String ONTIME_FASTING_TIMETABLE = "ONTIME_FASTING_TIMETABLE";

    /**
     * Name of the private preferences file used by every getSharedPreferences call here. Changing
     * it would leave earlier values in the old file, and all getters would then return their
     * defaults.
     */
    private static String PREFERENCE_PACKAGE_NAME = "elbedor_namazvakti";

    /**
     * An empty string means no locale has been saved yet.
     */
    public static String getAppLocale(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString(APP_LOCALE, "");
    }

    public static void setAppLocale(Context context, String appLocale) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putString(APP_LOCALE, appLocale).apply();
    }

    /**
     * Each daily-content setter and getter pair shares one key constant. The getters default to
     * false, so a feature stays off until true is stored.
     */
    public static void setVerseDailyActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(VERSE_DAILY, value).apply();
    }

    public static boolean isVerseDailyActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(VERSE_DAILY, false);
    }

    public static void setHadithDailyActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(HADITH_DAILY, value).apply();
    }

    public static boolean isHadithDailyActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(HADITH_DAILY, false);
    }

    public static void setInvocationDailyActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(INVOCATION_DAILY, value).apply();
    }

    public static boolean isInvocationDailyActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(INVOCATION_DAILY, false);
    }

    public static void setWidgetOneHadithActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_ONE_HADITH, value).apply();
    }

    public static boolean isWidgetOneHadithActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_ONE_HADITH, false);
    }

    public static void setWidgetOnePrayActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_ONE_PRAY, value).apply();
    }

    public static boolean isWidgetOnePrayActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_ONE_PRAY, false);
    }

    public static void setWidgetOneVerseActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_ONE_VERSE, value).apply();
    }

    public static boolean isWidgetOneVerseActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_ONE_VERSE, false);
    }

    /**
     * The prayer widget variants each have their own key, so enabling one does not change the
     * others.
     */
    public static void setWidgetPrayerNoCounterActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_PRAYER_NO_COUNTER, value).apply();
    }

    public static boolean isWidgetPrayerNoCounterActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_PRAYER_NO_COUNTER, false);
    }

    public static void setWidgetPrayerCounterActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_PRAYER_COUNTER, value).apply();
    }

    public static boolean isWidgetPrayerCounterActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_PRAYER_COUNTER, false);
    }

    public static void setWidgetPrayerCounterSecondsActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_PRAYER_COUNTER_SECONDS, value).apply();
    }

    public static boolean isWidgetPrayerCounterSecondsActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_PRAYER_COUNTER_SECONDS, false);
    }

    public static void setWidgetPrayerMediumActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_PRAYER_MEDIUM, value).apply();
    }

    public static boolean isWidgetPrayerMediumActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_PRAYER_MEDIUM, false);
    }

    public static void setWidgetPrayerSmallActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean(WIDGET_PRAYER_SMALL, value).apply();
    }

    public static boolean isWidgetPrayerSmallActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean(WIDGET_PRAYER_SMALL, false);
    }

    /**
     * Setter and getter both use the literal key WIZARD_SHOWN_V3, and the two strings must stay
     * identical. With any other key the getter reads false and the wizard counts as not shown.
     */
    public static void setWizardShown(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("WIZARD_SHOWN_V3", value).apply();
    }

    public static boolean getWizardShown(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("WIZARD_SHOWN_V3", false);
    }

    /**
     * Same pattern with the literal LANGUAGES_SHOWN, which defaults to false.
     */
    public static void setLanguagesShown(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("LANGUAGES_SHOWN", value).apply();
    }

    public static boolean getLanguagesShown(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("LANGUAGES_SHOWN", false);
    }

    /**
     * The literal key OLD_ALARMS_CANCEL_V3_0_10 is shared by this setter and isOldAlarmsCancelled.
     * It reads false until true is stored.
     */
    public static void setOldAlarmsCancelled(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("OLD_ALARMS_CANCEL_V3_0_10", value).apply();
    }

    public static boolean isOldAlarmsCancelled(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("OLD_ALARMS_CANCEL_V3_0_10", false);
    }

    /**
     * The silent-mode switch is stored under the key PRAY_SETTINGS, not a name matching the
     * method.
     */
    public static void setSilentActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("PRAY_SETTINGS", value).apply();
    }

    public static boolean getSilentActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("PRAY_SETTINGS", false);
    }

    /**
     * CALL_BLOCK_SETTINGS is a different key from the CALL_BLOCK used by setCallBlock, so the two
     * call-block flags are stored independently.
     */
    public static void setCallBlockActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("CALL_BLOCK_SETTINGS", value).apply();
    }

    public static boolean getCallBlockActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("CALL_BLOCK_SETTINGS", false);
    }

    /**
     * AUTO_MESSAGE_SETTINGS and the MESSAGE_SETTINGS key below are separate entries, both
     * defaulting to false.
     */
    public static void setAutoMessage(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("AUTO_MESSAGE_SETTINGS", value).apply();
    }

    public static boolean getAutoMessage(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("AUTO_MESSAGE_SETTINGS", false);
    }

    public static void setMessageActive(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("MESSAGE_SETTINGS", value).apply();
    }

    public static boolean getMessageActive(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("MESSAGE_SETTINGS", false);
    }

    public static void setMessageText(Context context, String value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putString("MESSAGE_SETTINGS_TEXT", value).apply();
    }

    /**
     * The fallback text comes from the string resource send_message_text. It is resolved through
     * the context at read time, so an unsaved message follows the context's current resources.
     */
    public static String getMessageText(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString("MESSAGE_SETTINGS_TEXT", context.getString(R.string.send_message_text));
    }

    /**
     * Joins the two parts with a hyphen, so date "d" and lastFajr 1500 are stored as "d-1500". A
     * null lastFajr is concatenated as the text null.
     */
    public static void setLastMessageTime(Context context, String date, Long lastFajr) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putString("SENT_LAST_MESSAGE_TIME", date + "-" + lastFajr).apply();
    }


    /**
     * The default "0-0" has the same two-part hyphen layout as values written by
     * setLastMessageTime.
     */
    public static String getLastMessageTime(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString("SENT_LAST_MESSAGE_TIME", "0-0");
    }

    public static void setCallBlock(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("CALL_BLOCK", value).apply();
    }

    /**
     * Reads the CALL_BLOCK key, distinct from CALL_BLOCK_SETTINGS read by getCallBlockActive.
     */
    public static boolean getCallBlock(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("CALL_BLOCK", false);
    }

    public static void setLocationFinding(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("LOCATION_FINDING_AUTOMATIC", value).apply();
    }

    /**
     * Defaults to true, and any exception while reading also returns true, so automatic location
     * finding is on unless false has been stored.
     */
    public static boolean getLocationFinding(Context context) {
        try {
            return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                    Context.MODE_PRIVATE).getBoolean("LOCATION_FINDING_AUTOMATIC", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Default radius, 300 * 1000 = 300000, passed as the string "300000" when a LISTVIEW_ key is
     * unset. The field is not final, so assigning it would change the default of every radius
     * getter.
     */
    private static long defaultRadius = 300 * 1000;

    /**
     * Writes the same DRIVE_AUTOMATIC key as setDriveAutomatic, so "connected" and "automatic" are
     * one stored value.
     */
    public static void setDriveConnected(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("DRIVE_AUTOMATIC", value).apply();
    }

    /**
     * Reads false when the key is unset, but returns true if reading throws, for example with a
     * ClassCastException when the key holds a non-boolean value.
     */
    public static boolean getDriveConnected(Context context) {
        try {
            return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                    Context.MODE_PRIVATE).getBoolean("DRIVE_AUTOMATIC", false);
        } catch (Exception e) {
            return true;
        }
    }

    public static void setDriveAutomatic(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("DRIVE_AUTOMATIC", value).apply();
    }

    /**
     * Same key and fallbacks as getDriveConnected, so the two getters always agree.
     */
    public static boolean getDriveAutomatic(Context context) {
        try {
            return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                    Context.MODE_PRIVATE).getBoolean("DRIVE_AUTOMATIC", false);
        } catch (Exception e) {
            return true;
        }
    }

    public static void setNotifEnabled(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("NOTIFICATION_BAR", value).apply();
    }

    /**
     * The notification bar flag defaults to true and also returns true when reading throws.
     */
    public static boolean getNotifEnabled(Context context) {
        try {
            return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                    Context.MODE_PRIVATE).getBoolean("NOTIFICATION_BAR", true);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Theme type is a plain int that reads 0 until set. The light theme flag below defaults to
     * true.
     */
    public static int getThemeType(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getInt("ThemeType", 0);
    }

    public static void setThemeType(Context context, int value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putInt("ThemeType", value).apply();
    }

    public static boolean getThemeLight(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getBoolean("LightTheme", true);
    }

    public static void setThemeLight(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).edit().putBoolean("LightTheme", value).apply();
    }

    /**
     * Splits the stored semicolon-separated string into integers in stored order. When unset it
     * gives the eleven ids 0 through 10. Every token must be an integer, because parseInt here has
     * no catch and a bad token throws NumberFormatException to the caller.
     */
    public static ArrayList<Integer> getShortcutOrder(Context context) {
        String tempString = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString("ShortCutOrder", "0;1;2;3;4;5;6;7;8;9;10");
        String[] separated = tempString.split(";");
        ArrayList<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < separated.length; i++) {
            numbers.add(Integer.parseInt(separated[i]));
        }
        return numbers;
    }

    /**
     * Joins ShortCut ids with semicolons and no trailing separator, so ids 3, 1, 2 become "3;1;2",
     * the format getShortcutOrder splits.
     */
    public static void setShortcutOrder(Context context, ArrayList<ShortCut> orderList) {
        String number = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        for (int i = 0; i < orderList.size(); i++) {
            if (i == orderList.size() - 1) {
                number = number + orderList.get(i).getId();
            } else {
                number = number + orderList.get(i).getId() + ";";
            }
        }
        prefs.edit().putString("ShortCutOrder", number).apply();
    }

    /**
     * The key is suffixed with V3, matching both setters below. The default list skips 3.
     */
    public static ArrayList<Integer> getOrderList(Context context, String key) {
        String tempString = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString(key + "V3", "0;1;2;4;5;6");
        String[] separated = tempString.split(";");
        ArrayList<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < separated.length; i++) {
            try {
                numbers.add(Integer.parseInt(separated[i]));
            } catch (Exception e) {
                numbers.add(99);
            }
        }

        return numbers;
    }

    /**
     * Stores the ScreenEditModel ids in list order under key + "V3", in the same format
     * getOrderList parses.
     */
    public static void setOrderList(Context context, ArrayList<ScreenEditModel> orderList, String key) {
        String number = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        for (int i = 0; i < orderList.size(); i++) {
            if (i == orderList.size() - 1) {
                number = number + orderList.get(i).getId();
            } else {
                number = number + orderList.get(i).getId() + ";";
            }
        }
        prefs.edit().putString(key + "V3", number).apply();
    }

    /**
     * Saves only the middle of the adapter list. The first two elements and the last are set
     * aside, the rest are joined and stored, then those three are put back so the caller's list
     * ends as it began. The list needs at least three items, or get(1) or a removal throws
     * IndexOutOfBoundsException. With exactly three items the stored string is empty.
     */
    public static void setOrderListFromAdapter(Context context, ArrayList<Integer> orderList, String key) {

        Integer firstId = orderList.get(0);
        Integer secondId = orderList.get(1);
        Integer lastId = orderList.get(orderList.size() - 1);

        // remove(0) with an int argument resolves to ArrayList.remove(int index), not
        // remove(Object), so positions are removed rather than matching values. After the first
        // removal the former second element sits at index 0.
        orderList.remove(0);
        orderList.remove(0);
        // Example: [7, 8, 1, 2, 9] becomes [1, 2] at this point and is stored as "1;2".
        orderList.remove(orderList.size() - 1);

        String number = "";
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        for (int i = 0; i < orderList.size(); i++) {
            if (i == orderList.size() - 1) {
                number = number + String.valueOf(orderList.get(i));
            } else {
                number = number + String.valueOf(orderList.get(i)) + ";";
            }
        }
        prefs.edit().putString(key + "V3", number).apply();

        // Reinsert secondId at 0 first and then firstId at 0, so firstId ends up before secondId
        // as it started.
        orderList.add(0, secondId);
        orderList.add(0, firstId);
        // Appending lastId completes the restore, giving back [7, 8, 1, 2, 9] in the example.
        orderList.add(lastId);

    }

    /**
     * Builds a Location with the provider name "shared provider" from the two stored floats. With
     * nothing saved both coordinates are 0.0, the same as a saved null location. Only latitude and
     * longitude are set.
     */
    public static Location getLastLocation(Context context) {
        Location position = new Location("shared provider");

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        float latitude = prefs.getFloat("lastLatitude", 0.0f);
        float longitude = prefs.getFloat("lastLongitude", 0.0f);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        return position;
    }

    /**
     * Coordinates are narrowed from double to float, which keeps about seven significant digits,
     * so a latitude like 41.0123456 is read back only approximately. A null location stores 0 for
     * both.
     */
    public static void setLastLocation(Context context, Location loc) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("lastLatitude", loc == null ? 0 : (float) loc.getLatitude());
        editor.putFloat("lastLongitude", loc == null ? 0 : (float) loc.getLongitude());
        editor.apply();
    }

    /**
     * Reads the list that setCityList serialized to cities.bin in the files directory. Any
     * failure, such as a missing file before the first save or data written by an incompatible
     * City class, is logged and returns a new empty list, so callers never get null.
     */
    public static ArrayList<City> getCityList(Context context) {

        ArrayList<City> cityList;
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        try {

            String path = context.getFilesDir() + "/" + "cities.bin";
            fileStream = new FileInputStream(new File(path));
            inputStream = new ObjectInputStream(fileStream);
            // Unchecked cast: the file holds whatever object setCityList wrote, and the element
            // types are not checked here.
            cityList = (ArrayList<City>) inputStream.readObject();
            inputStream.close();
            return cityList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TEST", String.valueOf(e.getMessage()));
        } finally {
            // Closes the file stream on every path. If the object stream already closed it, this
            // call has no further effect.
            try {
                if (fileStream != null) fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Overwrites cities.bin with the serialized list. Exceptions are printed and not rethrown, so
     * the caller gets no signal that a save failed.
     */
    public static void setCityList(Context context, ArrayList<City> cityList){
        ObjectOutputStream outputStream = null;
        try {
            String path = context.getFilesDir() + "/" + "cities.bin";
            outputStream = new ObjectOutputStream(new FileOutputStream(new File(path)));
            outputStream.writeObject(cityList);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each city has its own file named cityName + ".bin", so a county list is found only by the
     * exact name used when it was saved. Failures return an empty list, as in getCityList.
     */
    public static ArrayList<County> getCountyList(Context context, String cityName) {

        ArrayList<County> countyList;
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        try {

            String path = context.getFilesDir() + "/" + cityName + ".bin";
            fileStream = new FileInputStream(new File(path));
            inputStream = new ObjectInputStream(fileStream);
            countyList = (ArrayList<County>) inputStream.readObject();
            inputStream.close();
            return countyList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TEST", String.valueOf(e.getMessage()));
        } finally {
            try {
                if (fileStream != null) fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Writes the county list to the same per-city file name that getCountyList reads.
     */
    public static void setCountyList(Context context, String cityName, ArrayList<County> countyList){
        ObjectOutputStream outputStream = null;
        try {
            String path = context.getFilesDir() + "/" + cityName + ".bin";
            outputStream = new ObjectOutputStream(new FileOutputStream(new File(path)));
            outputStream.writeObject(countyList);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alarm getters from here on read the default shared preferences. Switches default to false
     * and ringtones to an empty string.
     */
    public static boolean getFastingEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_FASTING, false);
    }

    public static String getFastingEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_FASTING, "");
    }

    /**
     * The radius is stored as a string and parsed here. An unset value yields defaultRadius,
     * 300000, while a stored non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public static long getFastingEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_FASTING, "" + defaultRadius));
    }

    public static boolean getFastingOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_FASTING, false);
    }

    /**
     * Only the fasting and night on-time switches and their timetable flags have setters in this
     * class.
     */
    public static void setFastingOntimeAlarm(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ONTIME_FASTING, value).apply();
    }

    /**
     * The timetable flag has its own key, so it is independent of the on-time switch and reads
     * false until set.
     */
    public static boolean getFastingFromTimetable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_FASTING_TIMETABLE, false);
    }

    public static void setFastingFromTimetable(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ONTIME_FASTING_TIMETABLE, value).apply();
    }

    public static String getFastingOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_FASTING, "");
    }

    public static boolean getSunEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_SUN, false);
    }

    public static String getSunEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_SUN, "");
    }

    /**
     * Same string-to-long parse and 300000 default as getFastingEarlyRadius, using its own
     * LISTVIEW_ key.
     */
    public static long getSunEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_SUN, "" + defaultRadius));
    }

    public static boolean getSunOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_SUN, false);
    }

    public static String getSunOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_SUN, "");
    }

    public static boolean getMiddayEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_MIDDAY, false);
    }

    public static String getMiddayEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_MIDDAY, "");
    }

    public static long getMiddayEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_MIDDAY, "" + defaultRadius));
    }

    public static boolean getMiddayOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_MIDDAY, false);
    }

    public static String getMiddayOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_MIDDAY, "");
    }

    /**
     * The MiddayAfternoon methods use the MIDAFTERNOON keys.
     */
    public static boolean getMiddayAfternoonEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_MIDAFTERNOON, false);
    }

    public static String getMiddayAfternoonEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_MIDAFTERNOON, "");
    }

    public static long getMiddayAfternoonEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_MIDAFTERNOON, "" + defaultRadius));
    }

    public static boolean getMiddayAfternoonOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_MIDAFTERNOON, false);
    }

    public static String getMiddayAfternoonOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_MIDAFTERNOON, "");
    }

    public static boolean getNightEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_NIGHT, false);
    }

    public static String getNightEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_NIGHT, "");
    }

    public static long getNightEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_NIGHT, "" + defaultRadius));
    }

    public static boolean getNightOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_NIGHT, false);
    }

    /**
     * Writes the on-time switch that getNightOntimeAlarm reads, in the default store.
     */
    public static void setNightOntimeAlarm(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ONTIME_NIGHT, value).apply();
    }

    public static boolean getNightFromTimetable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_NIGHT_TIMETABLE, false);
    }

    public static void setNightFromTimetable(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ONTIME_NIGHT_TIMETABLE, value).apply();
    }

    public static String getNightOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_NIGHT, "");
    }

    public static boolean getIshaEarlyAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EARLY_ISHA, false);
    }

    public static String getIshaEarlyRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_EARLY_ISHA, "");
    }

    /**
     * Parsed like the other radius getters, so a non-numeric stored value throws here as well.
     */
    public static long getIshaEarlyRadius(Context context) {
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LISTVIEW_EARLY_ISHA, "" + defaultRadius));
    }

    public static boolean getIshaOntimeAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ONTIME_ISHA, false);
    }

    public static String getIshaOntimeRingtone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RINGTONE_ONTIME_ISHA, "");
    }

    /**
     * Counter kept in the private file under "count". getAlarmCount reads 500 until a value is
     * stored.
     */
    public static void setAlarmCount(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("count", value);
        editor.apply();
    }

    public static int getAlarmCount(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getInt("count", 500);
    }

    /**
     * Separate counter under alarmCountSilent, defaulting to 0. It does not share values with the
     * "count" entry.
     */
    public static void setAlarmCountSilent(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("alarmCountSilent", value);
        editor.apply();
    }

    public static int getAlarmCountSilent(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getInt("alarmCountSilent", 0);
    }

    /**
     * One key per silent-mode alarm id, so alarm 3 is stored under "ringer_mode_3". An unset alarm
     * reads 2.
     */
    public static void setRingerMode(Context context, int alarmId, int ringerMode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ringer_mode_" + alarmId, ringerMode);
        editor.apply();
    }

    /**
     * The default is AudioManager.RINGER_MODE_NORMAL, so looking up an id that was never stored
     * reports normal ringing.
     */
    public static int getRingerMode(Context context, int alarmId) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getInt("ringer_mode_" + alarmId, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Stored as one string. getBeforeAfter returns "0-0" when nothing has been saved.
     */
    public static void setBeforeAfter(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("before_and_after", value);
        editor.apply();
    }

    public static String getBeforeAfter(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString("before_and_after", "0-0");
    }

    /**
     * Serializes the model to JSON with Gson under "Image_" + placeId; place 34, for example, goes
     * to "Image_34" and replaces any earlier entry for that place.
     */
    public static void saveImagePath(Context context, int placeId, ImageResponseModel model){
        Gson gson = new Gson();
        String json = gson.toJson(model, ImageResponseModel.class);

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("Image_" + placeId, json);
        editor.apply();
    }

    /**
     * Returns null when the key is missing or holds an empty string. Otherwise Gson rebuilds the
     * model from the stored JSON.
     */
    public static ImageResponseModel getImagePath(Context context, int placeId){
        Gson gson = new Gson();
        String json = context.getSharedPreferences(PREFERENCE_PACKAGE_NAME,
                Context.MODE_PRIVATE).getString("Image_" + placeId, null);

        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, ImageResponseModel.class);
        }
    }

    /**
     * Collects three names for each screen that has saved image data, in the order mosque, nature,
     * city, looked up by the screen's county id. Screens without saved data add nothing.
     */
    public static List<String> getImagePathList(Context context, ArrayList<Screen> screenList){
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < screenList.size(); i++) {
            ImageResponseModel model = getImagePath(context, screenList.get(i).getCountyInfo().getCountyId());
            if(model != null) {
                // If a nested part is null, the NullPointerException is caught after the earlier
                // names were added, so a model with a mosque but no nature contributes only the
                // mosque name.
                try {
                    imagePaths.add(model.mosque.name);
                    imagePaths.add(model.nature.name);
                    imagePaths.add(model.city.name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePaths;
    }

    /**
     * Flag in the private file that reads false until true is stored.
     */
    public static void setPathsDownloaded(Context context, boolean value) {
        context.getSharedPreferences(PREFERENCE_PACKAGE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("IMAGE_PATHS_DOWNLOADED", value).apply();
    }

    public static boolean getPathsDownloaded(Context context) {
        return context.getSharedPreferences(PREFERENCE_PACKAGE_NAME, Context.MODE_PRIVATE)
                .getBoolean("IMAGE_PATHS_DOWNLOADED", false);
    }
}
