/*
 * Builds reminder alarms from the saved prayer-time screens and registers them with the system
 * AlarmManager as broadcast PendingIntents. setAll and setAllForSilent pick one screen, turn its
 * first days into AlarmModel lists through the per-day builders, number the models from a fixed
 * base code, store how many there are in PrefManager and then register each one. cancelAll and
 * cancelAllSilent read that stored count back to rebuild the same request codes and cancel them,
 * so the count written by one batch is what lets the next batch clear it. Daily content alarms are
 * keyed by a type string and repeat every day from the next 08:00. The static count is shared by
 * all instances; it goes up when alarms are set and down when they are cancelled.
 */
package tr.gov.elbedor.namazvakti.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.settings.SilentModeFinishReceiver;
import tr.gov.elbedor.namazvakti.settings.SilentModeStartReceiver;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;

/**
 * Schedules prayer-time notifications, silent-mode start and finish alarms, one refresh alarm and
 * the daily content alarms. Each kind has its own PendingIntent request codes so one kind does not
 * replace another: notifications start at 1000, silent starts at 2000 with finishes
 * SILENT_FINISH_OFFSET higher, refresh uses 90000, daily alarms use 50001 to 50003.
 */
public class AlarmService {

    private static final int START_INDEX = 1000;
    private static final int START_INDEX_SILENT = 2000;
    /**
     * Added to a silent start code to get its finish code, so the start at 2003 pairs with the
     * finish at 3003.
     */
    public static final int SILENT_FINISH_OFFSET = 1000;
    private Context context;
    private AlarmManager alarmManager;
    /**
     * Running tally shared by every instance: set adds one, setSilent adds two, and cancel,
     * cancelSilentStart and cancelSilentFinish each subtract one. cancelUpdate and cancelOld leave
     * it unchanged.
     */
    public static int count;

    public AlarmService(Context context) {
        this.context = context;
        // The AlarmManager is fetched once here and used by every set and cancel call below.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * before is the minutes before each prayer time when silent mode starts, and after is the
     * minutes after it when silent mode ends. Old silent alarms are cancelled first, so calling
     * with 0 and 0 only clears them.
     */
    public void setAllForSilent(int before, int after) {
        // Cancelling uses the count stored by the previous run, and that count is then reset to 0.
        cancelAllSilent();
        if (before == 0 && after == 0) return;


        ArrayList<AlarmModel> modelList = new ArrayList<>();
        ArrayList<Screen> screenList = DBHelper.with(context).getScreens();
        // With no screens there is nothing to schedule, but the old silent alarms have already
        // been cancelled.
        if (screenList == null || screenList.size() == 0) return;

        Screen screen;
        // When the first saved screen is the GPS one and another follows, the second screen is
        // used instead.
        if (screenList.get(0).isFromGps() && screenList.size() > 1) {
            screen = screenList.get(1);
        } else {
            screen = screenList.get(0);
        }

        // At most 20 days are used. With six times per day that is up to 120 start alarms and 120
        // finish alarms, and times already past add nothing.
        if (screen.getListDays().size() > 20) {
            for (int i = 0; i < 20; i++) {
                modelList.addAll(getAlarmsForDaySilent(screen.getListDays().get(i), screen.getCountyInfo()));
            }
        } else {
            for (Day day : screen.getListDays()) {
                modelList.addAll(getAlarmsForDaySilent(day, screen.getCountyInfo()));
            }
        }

        // The count is stored before anything is registered, so cancelAllSilent can later rebuild
        // codes 2000 to 2000 + count - 1 and their finish codes.
        PrefManager.setAlarmCountSilent(context, modelList.size());
        for (int i = 0; i < modelList.size(); i++) {
            AlarmModel alarmModel = modelList.get(i);
            // Codes follow list order, so the third model gets 2002 and its finish alarm gets
            // 3002.
            alarmModel.id = START_INDEX_SILENT + i;
            setSilent(alarmModel, before, after);

        }
    }

    /**
     * Schedules the on-time and early notifications for the chosen screen, then one refresh alarm.
     * It does not cancel anything first, so callers such as cancelOlds and BootReceiver call
     * cancelAll before it; codes left over from a longer earlier list would otherwise stay
     * registered once the stored count is overwritten.
     */
    public void setAll() {
        ArrayList<AlarmModel> modelList = new ArrayList<>();
        ArrayList<Screen> screenList = DBHelper.with(context).getScreens();
        if (screenList == null || screenList.size() == 0) return;

        Screen screen;
        // Same screen choice as for silent mode: the second screen is used when the first comes
        // from GPS and another one exists.
        if (screenList.get(0).isFromGps() && screenList.size() > 1) {
            screen = screenList.get(1);
        } else {
            screen = screenList.get(0);
        }

        // Notifications cover at most 15 days, fewer than the 20 used for silent mode. Each day
        // gives up to 12 models, six on time and six early.
        if (screen.getListDays().size() > 15) {
            for (int i = 0; i < 15; i++) {
                modelList.addAll(getAlarmsForDay(screen.getListDays().get(i), screen.getCountyInfo()));
            }
        } else {
            for (Day day : screen.getListDays()) {
                modelList.addAll(getAlarmsForDay(day, screen.getCountyInfo()));
            }
        }

        // cancelAll reads this count to know which codes from 1000 upward to cancel.
        PrefManager.setAlarmCount(context, modelList.size());
        try {
            for (int i = 0; i < modelList.size(); i++) {
                AlarmModel alarmModel = modelList.get(i);
                alarmModel.id = START_INDEX + i;
                Log.e("Alarm Set", "id: " + alarmModel.id);
                set(alarmModel);
            }
            if (modelList.size() > 0) {
                // The last model in list order comes from the last day built, and within a day
                // from the night-prayer entries. Its time plus 10 seconds becomes the refresh
                // time, so a model at 20:15:00 gives 20:15:10. The model is changed in place only
                // after set has already registered its notification with the original time.
                AlarmModel alarmModel = modelList.get(modelList.size() - 1);
                alarmModel.triggerAtMillis += 10000L;
                // Fixed code 90000 with UpdaterAlarmReceiver; cancelUpdate must use the same code
                // and receiver to match this alarm.
                alarmModel.id = 90000;
                setUpdate(alarmModel);
                Log.e("Update Alarm Set", "id: " + 90000);
            }

        } catch (SecurityException se) {
            // A SecurityException from AlarmManager stops the loop, so models after it are not
            // registered, although the count stored above includes them.
            se.printStackTrace();
        }
    }

    /**
     * No preference flags are checked here, so each of the six times of the day that is still
     * ahead yields one model. The silent receivers later get the whole model as the data extra.
     */
    private ArrayList<AlarmModel> getAlarmsForDaySilent(Day day, CountyInfo countyInfo) {
        ArrayList<AlarmModel> modelList = new ArrayList<>();
        try {
            String countyName = countyInfo.getCountyName();
            String title = context.getString(R.string.app_name);

            // Each time is parsed from the short date plus the time text. Any exception ends the
            // try block and returns the models added so far, so the later times of that day are
            // dropped.
            Date dateImsak = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getFasting());
            // Times already past are skipped. At 13:30 with midday at 13:05, midday gives no model
            // while a midafternoon time of 16:30 is kept.
            if (dateImsak.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateImsak.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.fasting_title)),
                        PrefManager.getFastingOntimeRingtone(context)));
            }

            Date dateGunes = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getSun());
            if (dateGunes.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateGunes.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.morning_title)),
                        PrefManager.getSunOntimeRingtone(context)));
            }

            Date dateOgle = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getMidday());
            if (dateOgle.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateOgle.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.midday_title)),
                        PrefManager.getMiddayOntimeRingtone(context)));
            }

            Date dateIkindi = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getMidafternoon());
            if (dateIkindi.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateIkindi.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.midafternoon_title)),
                        PrefManager.getMiddayAfternoonOntimeRingtone(context)));
            }

            Date dateAksam = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getNight());
            if (dateAksam.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateAksam.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.night_title)),
                        PrefManager.getNightOntimeRingtone(context)));
            }

            Date dateYatsi = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getIsha());
            if (dateYatsi.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateYatsi.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.isha)),
                        PrefManager.getIshaOntimeRingtone(context)));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return modelList;
    }

    /**
     * For each of the six times, an on-time model is added when its on-time preference is on and
     * the time is still ahead. An early model is added when its early preference is on and the
     * time minus the early radius is still ahead. The radius is in milliseconds and appears in the
     * text as whole minutes after dividing by 60000.
     */
    private ArrayList<AlarmModel> getAlarmsForDay(Day day, CountyInfo countyInfo) {
        ArrayList<AlarmModel> modelList = new ArrayList<>();
        try {
            String countyName = countyInfo.getCountyName();
            String title = context.getString(R.string.app_name);

            Date dateImsak = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getFasting());
            if (PrefManager.getFastingOntimeAlarm(context) && dateImsak.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateImsak.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.fasting_title)),
                        PrefManager.getFastingOntimeRingtone(context)));
            }
            // With fasting at 05:00 and a radius of 900000 ms, the early alarm fires at 04:45 and
            // the text says 15. It is dropped once 04:45 has passed, even though 05:00 is still
            // ahead.
            if (PrefManager.getFastingEarlyAlarm(context) && (dateImsak.getTime() - PrefManager.getFastingEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateImsak.getTime() - PrefManager.getFastingEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.fasting_title), (PrefManager.getFastingEarlyRadius(context) / 60000L)),
                        PrefManager.getFastingEarlyRingtone(context)));
            }

            Date dateGunes = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getSun());
            if (PrefManager.getSunOntimeAlarm(context) && dateGunes.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateGunes.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.morning_title)),
                        PrefManager.getSunOntimeRingtone(context)));
            }
            if (PrefManager.getSunEarlyAlarm(context) && (dateGunes.getTime() - PrefManager.getSunEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateGunes.getTime() - PrefManager.getSunEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.morning_title), (PrefManager.getSunEarlyRadius(context) / 60000L)),
                        PrefManager.getSunEarlyRingtone(context)));
            }

            Date dateOgle = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getMidday());
            if (PrefManager.getMiddayOntimeAlarm(context) && dateOgle.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateOgle.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.midday_title)),
                        PrefManager.getMiddayOntimeRingtone(context)));
            }
            if (PrefManager.getMiddayEarlyAlarm(context) && (dateOgle.getTime() - PrefManager.getMiddayEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateOgle.getTime() - PrefManager.getMiddayEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.midday_title), (PrefManager.getMiddayEarlyRadius(context) / 60000L)),
                        PrefManager.getMiddayEarlyRingtone(context)));
            }

            Date dateIkindi = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getMidafternoon());
            if (PrefManager.getMiddayAfternoonOntimeAlarm(context) && dateIkindi.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateIkindi.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.midafternoon_title)),
                        PrefManager.getMiddayAfternoonOntimeRingtone(context)));
            }
            if (PrefManager.getMiddayAfternoonEarlyAlarm(context) && (dateIkindi.getTime() - PrefManager.getMiddayAfternoonEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateIkindi.getTime() - PrefManager.getMiddayAfternoonEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.midafternoon_title), (PrefManager.getMiddayAfternoonEarlyRadius(context) / 60000L)),
                        PrefManager.getMiddayAfternoonEarlyRingtone(context)));
            }

            Date dateAksam = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getNight());
            if (PrefManager.getNightOntimeAlarm(context) && dateAksam.getTime() > System.currentTimeMillis()) {
                // The on-time night text uses the iftar title when getNightFromTimetable is true
                // and the night title otherwise; the early night text always uses the night title.
                AlarmModel alarmModel = new AlarmModel(dateAksam.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, PrefManager.getNightFromTimetable(context) ? context.getString(R.string.iftar_title) : context.getString(R.string.night_title)),
                        PrefManager.getNightOntimeRingtone(context));
                modelList.add(alarmModel);
            }
            if (PrefManager.getNightEarlyAlarm(context) && (dateAksam.getTime() - PrefManager.getNightEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateAksam.getTime() - PrefManager.getNightEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.night_title), (PrefManager.getNightEarlyRadius(context) / 60000L)),
                        PrefManager.getNightEarlyRingtone(context)));
            }

            Date dateYatsi = DateHelper.StringToDate(day.getChristianEraDateShort() + " " + day.getIsha());
            if (PrefManager.getIshaOntimeAlarm(context) && dateYatsi.getTime() > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateYatsi.getTime(),
                        title,
                        getOnTimeNotifTxt(countyName, context.getString(R.string.isha)),
                        PrefManager.getIshaOntimeRingtone(context)));
            }
            if (PrefManager.getIshaEarlyAlarm(context) && (dateYatsi.getTime() - PrefManager.getIshaEarlyRadius(context)) > System.currentTimeMillis()) {
                modelList.add(new AlarmModel(dateYatsi.getTime() - PrefManager.getIshaEarlyRadius(context),
                        title,
                        getOnEarlyNotifTxt(countyName, context.getString(R.string.isha), (PrefManager.getIshaEarlyRadius(context) / 60000L)),
                        PrefManager.getIshaEarlyRingtone(context)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return modelList;
    }

    private String getOnTimeNotifTxt(String county, String prayer) {
        // For English the prayer comes first and the county second in the format arguments; every
        // other language gets the county first.
        return context.getResources().getConfiguration().locale.getLanguage().equals("en") ? context.getString(R.string.alarm_on_time, prayer, county) : context.getString(R.string.alarm_on_time, county, prayer);
    }

    private String getOnEarlyNotifTxt(String county, String prayer, long minute) {
        // Here Turkish is the one language with the county first; any other language, English
        // included, gets prayer, county, then minutes.
        return context.getResources().getConfiguration().locale.getLanguage().equals("tr") ? context.getString(R.string.alarm_before_time, county, prayer, minute) : context.getString(R.string.alarm_before_time, prayer, county, minute);
    }

    /**
     * Rebuilds each start code from 2000 and its finish code 1000 higher, up to the stored count.
     * Both are cancelled in AlarmManager, the PendingIntents themselves are cancelled, and the
     * count is reset to 0. The intents must name the same receiver classes as setSilent, because
     * extras take no part in PendingIntent matching.
     */
    public void cancelAllSilent() {
        int alarmCount = PrefManager.getAlarmCountSilent(context);
        for (int i = START_INDEX_SILENT; i < START_INDEX_SILENT + alarmCount; i++) {
            cancelSilentStart(i);
            Log.e("Alarm Cancel", "id: " + i);
            cancelSilentFinish(i + SILENT_FINISH_OFFSET);
            Log.e("Alarm Cancel", "id: " + (i + SILENT_FINISH_OFFSET));

        }
        PrefManager.setAlarmCountSilent(context, 0);
    }

    /**
     * Cancels notification codes 1000 to 1000 + count - 1 and the refresh alarm at 90000, then
     * resets the stored count. With a count of 0, only the refresh alarm is cancelled.
     */
    public void cancelAll() {
        int alarmCount = PrefManager.getAlarmCount(context);
        for (int i = START_INDEX; i < START_INDEX + alarmCount; i++) {
            cancel(i);
            Log.e("Alarm Cancel", "id: " + i);

        }
        cancelUpdate();
        Log.e("Update Alarm Cancel", "id: " + 90000);
        PrefManager.setAlarmCount(context, 0);
    }

    private void cancelUpdate() {
        try {
            Intent intent = new Intent(context, UpdaterAlarmReceiver.class);
            // getBroadcast with FLAG_UPDATE_CURRENT returns a PendingIntent even when none
            // existed, so this runs the same whether or not the refresh alarm was set.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 90000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancel(int id) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pIntent);
            pIntent.cancel();
            // The tally drops on every call, whether or not an alarm existed under this code.
            count--;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancelSilentStart(int id) {
        Intent intent = new Intent(context, SilentModeStartReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
        pIntent.cancel();
        count--;
    }

    private void cancelSilentFinish(int id) {
        Intent intent = new Intent(context, SilentModeFinishReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
        pIntent.cancel();
        count--;
    }

    /**
     * The refresh broadcast carries no extras; only the receiver class and the code 90000 identify
     * it.
     */
    private void setUpdate(AlarmModel model) {
        Intent intent = new Intent(context, UpdaterAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, model.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This is a one-shot wake-up at wall-clock time, and newer Android versions may deliver it
        // later than requested.
        alarmManager.set(AlarmManager.RTC_WAKEUP, model.triggerAtMillis, pIntent);
    }

    /**
     * Maps the type to its request code, with any unknown type sharing code 0, then sets a daily
     * repeating alarm starting at the next 08:00:00. At 07:30 the first run is today at 08:00; at
     * 08:00 or later it is tomorrow at 08:00.
     */
    public void setDaily(String type) {
        int REQUEST_CODE;
        switch (type) {
            case "verse":
                REQUEST_CODE = 50001;
                break;
            case "hadith":
                REQUEST_CODE = 50002;
                break;
            case "invocation":
                REQUEST_CODE = 50003;
                break;
            default:
                REQUEST_CODE = 0;
                break;
        }
        Date date = new Date();
        long dateLong;
        // Today's 08:00 is built from the date-only string plus a fixed clock time and then parsed
        // back into a Date.
        Date after8Date = DateHelper.StringToDate(DateHelper.getDateWithoutHour(date) + " 08:00:00");
        if (date.before(after8Date)) {
            dateLong = after8Date.getTime();
        } else {
            // Adds one day, 86,400,000 ms, to today's 08:00.
            dateLong = after8Date.getTime() + AlarmManager.INTERVAL_DAY;
        }

        Intent intent = new Intent(context, DailyAlarmReceiver.class);
        // The type extra lets DailyAlarmReceiver tell the three kinds apart. The distinct request
        // codes keep their PendingIntents separate, because extras alone would not.
        intent.putExtra("type", type);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, dateLong, AlarmManager.INTERVAL_DAY, pIntent);
    }

    public void cancelDaily(String type) {
        // Must produce the same request code and receiver as setDaily, or the cancel will not
        // match the repeating alarm.
        int REQUEST_CODE;
        switch (type) {
            case "verse":
                REQUEST_CODE = 50001;
                break;
            case "hadith":
                REQUEST_CODE = 50002;
                break;
            case "invocation":
                REQUEST_CODE = 50003;
                break;
            default:
                REQUEST_CODE = 0;
                break;
        }

        Intent intent = new Intent(context, DailyAlarmReceiver.class);
        intent.putExtra("type", type);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pIntent);
        pIntent.cancel();
    }

    /**
     * Passes the model's texts, ringtone and id to AlarmReceiver as extras. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing PendingIntent with the same code, so rerunning setAll
     * overwrites alarms rather than duplicating them.
     */
    private void set(AlarmModel model) {
        // set the alarm date
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("title", model.title);
        intent.putExtra("message", model.message);
        intent.putExtra("soundURI", model.soundURI);
        intent.putExtra("id", model.id);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, model.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, model.triggerAtMillis, pIntent);
        count++;
    }

    /**
     * Start fires before minutes ahead of the model time and finish fires after minutes past it.
     * For example, 12:30 with before 10 and after 20 gives 12:20 and 12:50.
     */
    private void setSilent(AlarmModel model, int before, int after) {
        // set the alarm date
        Intent intent;

        // The whole model is passed as the data extra, so putExtra needs AlarmModel to be
        // Serializable or Parcelable.
        intent = new Intent(context, SilentModeStartReceiver.class).putExtra("data", model);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, model.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        intent = new Intent(context, SilentModeFinishReceiver.class).putExtra("data", model);
        PendingIntent pIntent2 = PendingIntent.getBroadcast(context, model.id + SILENT_FINISH_OFFSET, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, model.triggerAtMillis - TimeUnit.MINUTES.toMillis(before), pIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, model.triggerAtMillis + TimeUnit.MINUTES.toMillis(after), pIntent2);

        Log.e("Alarm Set", "id: " + model.id);
        Log.e("Alarm Set", "id: " + (model.id + SILENT_FINISH_OFFSET));
        count += 2;
    }

    /**
     * Clears the notification and refresh alarms by the stored count and rebuilds them from the
     * current data and preferences; silent and daily alarms are left as they are.
     */
    public void cancelOlds() {
        cancelAll();
        setAll();
    }

    /**
     * Cancels a single notification code. Unlike cancel, it changes neither the static tally nor
     * the stored count.
     */
    public void cancelOld(int id) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
