/*
 * Holds int codes for list levels, prayer-time targets and status results, plus one mutable
 * current value. Codes overlap between groups (EXIST and TARGET_ISHA are both 5), so they are
 * meaningful only within their own group.
 */
package tr.gov.elbedor.namazvakti.helper;

public class Navigation {
	
	public static final int LIST_INIT = 1;
	public static final int LIST_COUNTRY = 2;
	public static final int LIST_CITY = 3;
	public static final int LIST_COUNTY = 4;

	public static final int TARGET_SUN = 1;
	public static final int TARGET_MIDDAY = 2;
	public static final int TARGET_MIDAFTERNOON = 3;
	public static final int TARGET_NIGHT = 4;
	public static final int TARGET_ISHA = 5;
	public static final int TARGET_FASTING = 0;
	public static final int TARGET_NEXT_FASTING = 6;

    public static final int EXIST = 5;
    public static final int NOT_ASSIGNED = 7;
    public static final int EXCEPTION = 6;
	
	/**
	 * Starts at 0, which is also the value of TARGET_FASTING.
	 */
	private int mCurrent = 0;
	
	public int getCurrent() {
		return mCurrent;
	}
	
	public void setCurrent(int current) {
		mCurrent = current;
	}

}
