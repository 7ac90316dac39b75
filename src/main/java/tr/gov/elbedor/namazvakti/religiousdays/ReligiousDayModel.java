/*
 * Serializable holder of one religious day's texts, passed whole between the list, the calendar
 * and the detail screen.
 */
package tr.gov.elbedor.namazvakti.religiousdays;

import java.io.Serializable;

public class ReligiousDayModel implements Serializable{
	public String title;
	public String gregorianYear;
	public String gregorianDate;
	public String daysOfWeek;
	public String islamicDate;
	public String islamicYear;
	public String description;
}
