/*
 * Converts between the app's date strings and Date values and formats prayer times and countdowns
 * for display. Dates are written as "dd.MM.yyyy" and times as "HH:mm:ss". Countdown helpers
 * measure the time from now to a given time on a given day and print the result as HH:mm:ss, with
 * hours not wrapped at 24.
 */
package tr.gov.elbedor.namazvakti.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tr.gov.elbedor.namazvakti.model.Day;

public class DateHelper {
	
	/**
	 * This formatter is shared by every call to StringToDate, and through it getDayOfYear.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private static final SimpleDateFormat dateFormatWithoutHour = new SimpleDateFormat("dd.MM.yyyy");

	public static String getDateWithoutHour(Date date) {
		return dateFormatWithoutHour.format(date);
	}
	
	/**
	 * @param val date in "dd.MM.yyyy HH:mm:ss" form
	 * @return the parsed Date, or null if it cannot be parsed
	 */
	public static Date StringToDate(String val) {
		try {
			return dateFormat.parse(val);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}catch (java.lang.StackOverflowError e) {
			return null;
		}
	}


	/**
	 * Formats current as "dd.MM.yyyy" in Turkish locale and returns the index of the first day
	 * whose short date matches. It returns 999 when no day matches or when reading the list
	 * throws, for example on a null entry.
	 */
	public static int findItemPosition(final ArrayList<Day> days, final Date current){
		int position = 999;

		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr", "TR"));
		String data = format.format(current);
		try {
			for (int i = 0; i < days.size(); i++) {
				if (days.get(i).getChristianEraDateShort().equals(data))
					return i;
			}
		} catch (Exception ex) {
			return 999;
		}
		return position;
	}

    /**
     * Turns "dd.MM.yyyy" into day number, full month name and full weekday, for example "05 March
     * Tuesday", using the default locale. It returns null if parsing fails.
     */
    public static String formatDate(String date) {
		SimpleDateFormat inf = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
		SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
		Date inputDate = null;
		try {
			inputDate = inf.parse(date);

			return dayFormat.format(inputDate) + " " + monthFormat.format(inputDate) + " " + weekdayFormat.format(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the abbreviated weekday name in the given language code, or null when the date does
	 * not parse.
	 */
	public static String formatDay(String date, String locale) {
		SimpleDateFormat inf = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat opf = new SimpleDateFormat("EEE", new Locale(locale));

		try {
			Date inputDate = inf.parse(date);

			return opf.format(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Drops the seconds, so "05:42:10" becomes "05:42". It returns null on parse failure.
     */
    public static String formatTime(String time) {
		SimpleDateFormat inf = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat opf = new SimpleDateFormat("HH:mm");
		Date inputTime = null;
		try {
            inputTime = inf.parse(time);
            return opf.format(inputTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Expects the full "dd.MM.yyyy HH:mm:ss" form, because it goes through StringToDate. If that
	 * returns null, Calendar.setTime throws NullPointerException.
	 */
	public static int getDayOfYear(String date) {
		Calendar now = new GregorianCalendar();
		Date eDate = StringToDate(date);
		now.setTime(eDate);
		return now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Joins the time and day into one string so that a single pattern parses both. A diff of
	 * 3,725,000 ms gives 1 h, then 62 − 60 = 2 min, then 3725 − 3720 = 5 s, which prints
	 * "01:02:05". A time already passed gives negative fields.
	 */
	public static String formatCountdown(String prayTime, String today) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
		Date prayTimeDate = sdf.parse(prayTime + "," + today);
		long diff = prayTimeDate.getTime() - System.currentTimeMillis();
		return String.format("%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(diff),
				TimeUnit.MILLISECONDS.toMinutes(diff) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
				TimeUnit.MILLISECONDS.toSeconds(diff) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
	}

	/**
	 * Returns the milliseconds from now until prayTime on today, in the same form formatCountdown
	 * uses.
	 */
	public static long getDiff(String prayTime, String today) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,dd.MM.yyyy");
		Date prayTimeDate = null;
		try {
			prayTimeDate = sdf.parse(prayTime + "," + today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return prayTimeDate.getTime() - System.currentTimeMillis();
	}

	/**
	 * Uses the same arithmetic as formatCountdown, applied to a precomputed diff. For example,
	 * 90,000,000 ms prints "25:00:00", because hours are not wrapped.
	 */
	public static String formatDiff(long diff) {
		return String.format("%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(diff),
				TimeUnit.MILLISECONDS.toMinutes(diff) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
				TimeUnit.MILLISECONDS.toSeconds(diff) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
	}

	/**
	 * Maps a full Turkish or English weekday name to its short form. The match is exact and
	 * case-sensitive.
	 */
	public static String shortanceDay(String day) {
		if(day.equals("Pazartesi"))
			return "Pzt";
		else if(day.equals("Salı"))
			return "Sl";
		else if(day.equals("Çarşamba"))
			return "Çrş";
		else if(day.equals("Perşembe"))
			return "Prş";
		else if(day.equals("Cuma"))
			return "Cm";
		else if(day.equals("Cumartesi"))
			return "Cts";
		else if(day.equals("Pazar"))
			return "Pz";
		else if(day.equals("Monday"))
			return "Mon";
		else if(day.equals("Tuesday"))
			return "Tue";
		else if(day.equals("Wednesday"))
			return "Wed";
		else if(day.equals("Thursday"))
			return "Thu";
		else if(day.equals("Friday"))
			return "Fri";
		else if(day.equals("Saturday"))
			return "Sat";
		else if(day.equals("Sunday"))
			return "Sun";

		// Any name not matched above is returned unchanged.
		return day;
	}
	
}
