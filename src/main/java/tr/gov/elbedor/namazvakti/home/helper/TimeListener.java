/*
 * Works out which of a day's times comes next and reports it through TimeInterface. init is called
 * once with a Day to pick the first target from the current clock; listen is then polled with the
 * same Day and fires the next callback only at the second a time is reached. targetIndex holds the
 * last reported target and keeps listen from reporting the same one twice. Both methods parse each
 * time string joined with the day's short date using the pattern HH:mm:ss,dd.MM.yyyy, in the
 * default time zone.
 */
package tr.gov.elbedor.namazvakti.home.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import tr.gov.elbedor.namazvakti.home.interfaces.TimeInterface;
import tr.gov.elbedor.namazvakti.model.Day;

public class TimeListener {

    /**
     * These are the target codes stored in targetIndex. TIME_NEXT_FASTING means all of today's
     * times have passed and the next day's first time is awaited.
     */
    public static final int TIME_FASTING = 0;
    public static final int TIME_SUN = 1;
    public static final int TIME_MIDDAY = 2;
    public static final int TIME_MIDAFTERNOON = 3;
    public static final int TIME_NIGHT = 4;
    public static final int TIME_ISHA = 5;
    public static final int TIME_NEXT_FASTING = 6;

    private final TimeInterface mInterface;
    private int targetIndex;

    public TimeListener(TimeInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Scans the day's times in order and picks the first one still in the future. If the clock is
     * 05:30, times[0] is 05:10 and times[1] is 06:40, index 1 is chosen and onTargetSun fires.
     * Only indices 0 to 5 map to callbacks. If nothing matches, no callback fires and targetIndex
     * keeps its previous value.
     */
    public void init(Day day) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");

        Date date = null;

        for (int i = 0; i < day.getTimes().size(); i++) {

            date = sdf.parse(day.getTimes().get(i) + "," + day.getChristianEraDateShort());
            // The isha check runs on every pass before the index test. Once the isha time is past,
            // the next fasting target is chosen on the first iteration, whatever the list holds.
            Date targetDate = sdf.parse(day.getIsha() + "," + day.getChristianEraDateShort());

            //Program yenisabahi bekliyor
            if (System.currentTimeMillis() > targetDate.getTime()) {
                mInterface.onTargetNextFasting();
                targetIndex = TIME_NEXT_FASTING;
                return;
            }

            if (System.currentTimeMillis() < date.getTime()) {

                switch (i) {
                    case 0:
                        mInterface.onTargetFasting();
                        targetIndex = TIME_FASTING;
                        return;

                    case 1:
                        mInterface.onTargetSun();
                        targetIndex = TIME_SUN;
                        return;

                    case 2:
                        mInterface.onTargetMidday();
                        targetIndex = TIME_MIDDAY;
                        return;

                    case 3:
                        mInterface.onTargetMidafternoon();
                        targetIndex = TIME_MIDAFTERNOON;
                        return;

                    case 4:
                        mInterface.onTargetNight();
                        targetIndex = TIME_NIGHT;
                        return;

                    case 5:
                        mInterface.onTargetIsha();
                        targetIndex = TIME_ISHA;
                        return;
                }

            }
        }
    }

    /**
     * Meant to be called repeatedly. It fires only when the current second exactly equals one of
     * the day's times, so a poll that skips that second misses the change. Reaching time i moves
     * the target to i+1: reaching index 0 sets TIME_SUN, and reaching index 5 sets
     * TIME_NEXT_FASTING.
     */
    public void listen(Day day) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");

        Calendar time = Calendar.getInstance();

        // At exactly 00:00:00 local time the day change is reported and no time is checked, so the
        // caller can supply a new Day.
        if (time.get(Calendar.HOUR_OF_DAY) == 0 && time.get(Calendar.MINUTE) == 0 && time.get(Calendar.SECOND) == 0) {
            mInterface.onDayChanged();
            return;
        }

        Date date = null;

        for (int i = 0; i < day.getTimes().size(); i++) {

            date = sdf.parse(day.getTimes().get(i) + "," + day.getChristianEraDateShort());

            // Both sides are truncated to whole seconds, so a match lasts a whole second; the
            // targetIndex guard below stops a repeat callback within it.
            if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) ==
                    (TimeUnit.MILLISECONDS.toSeconds(date.getTime()))) {
                switch (i) {
                    case 0:
                        if (targetIndex != TIME_SUN) {
                            mInterface.onTargetSun();
                            targetIndex = TIME_SUN;
                        }
                        return;
                    case 1:
                        if (targetIndex != TIME_MIDDAY) {
                            mInterface.onTargetMidday();
                            targetIndex = TIME_MIDDAY;
                        }
                        return;

                    case 2:
                        if (targetIndex != TIME_MIDAFTERNOON) {
                            mInterface.onTargetMidafternoon();
                            targetIndex = TIME_MIDAFTERNOON;
                        }
                        return;

                    case 3:
                        if (targetIndex != TIME_NIGHT) {
                            mInterface.onTargetNight();
                            targetIndex = TIME_NIGHT;
                        }
                        return;

                    case 4:
                        if (targetIndex != TIME_ISHA) {
                            mInterface.onTargetIsha();
                            targetIndex = TIME_ISHA;
                        }
                        return;

                    case 5:
                        if (targetIndex != TIME_NEXT_FASTING) {
                            mInterface.onTargetNextFasting();
                            targetIndex = TIME_NEXT_FASTING;
                        }
                        return;
                }
            }
        }
    }

    public int getTargetIndex() {
        return targetIndex;
    }
}
