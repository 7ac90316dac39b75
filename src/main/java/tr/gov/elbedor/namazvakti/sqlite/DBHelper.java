/*
 * Stores screens of prayer-time data in a local SQLite file across three tables: one screen row,
 * one county row and any number of day rows, all tied together by a shared objId value. Writes fan
 * out from the screen: insertScreen adds the screen row and then calls insertCountyInfo and
 * insertDays, and deleteScreen removes matching rows from all three tables. Reads run the other
 * way: getScreens walks the screen rows and calls getCountyInfo and getListDays to rebuild each
 * Screen. Every method gets its connection from the one cached by SQLiteOpenHelper behind a single
 * shared instance, and none of them opens a transaction, so each insert, update or delete commits
 * on its own.
 */
package tr.gov.elbedor.namazvakti.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.model.CountyInfo;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;

/**
 * Singleton helper: the constructor is private, so instances come only from with().
 */
public class DBHelper extends SQLiteOpenHelper {
    
	private static final String DAY_COLUMN_CHRISTIAN_DATE_LONG = "christianDateLong";

	private static final String DAY_COLUMN_CHRISTIAN_DATE_SHORT = "christianDateShort";

	private static final String DAY_COLUMN_HEGIRA_DATE_LONG = "hegiraDateLong";

	private static final String DAY_COLUMN_HEGIRA_DATE_SHORT = "hegiraDateShort";

	private static final String DAY_COLUMN_TIME_OF_MECA = "timeOfMeca";

	private static final String DAY_COLUMN_MOON_SHAPE_URL = "moonShapeUrl";

	private static final String COUNTY_COLUMN_COUNTRY_NAME = "countryName";

	private static final String COUNTY_COLUMN_CITY_NAME = "cityName";

	private static final String COUNTY_COLUMN_COMPASS_DEGREE = "compassDegree";

	private static final String COUNTY_COLUMN_DISTANCE = "distance";

	private static final String COUNTY_COLUMN_COUNTY_NAME = "countyName";

	private static final String COUNTY_COLUMN_GEO_COMPASS_DEGREE = "geoCompassDegree";

	/**
	 * Created lazily by with(); the synchronized modifier on that method guards its first
	 * assignment.
	 */
	private static DBHelper instance;

	private static final String DAY_COLUMN_SUNSET = "sunset";

	private static final String DAY_COLUMN_SUNRISE = "sunrise";

	private static final String DAY_COLUMN_NIGHT = "night";

	private static final String DAY_COLUMN_MIDAFTERNOON = "midafternoon";

	private static final String DAY_COLUMN_MIDDAY = "midday";

	private static final String DAY_COLUMN_SUN = "sun";

	private static final String DAY_COLUMN_FASTING = "fasting";

	/**
	 * Holds the same column name as SCREEN_COLUMN_CONTENT_ORDER, so both constants address the one
	 * contentOrder column.
	 */
	private static final String SCREEN_COLUMN_ORDER = "contentOrder";

	/**
	 * objId links the tables: a screen row, its county row and its day rows share this value,
	 * while each table's id column is its own row key.
	 */
	private static final String COUNTY_COLUMN_OBJ_ID = "objId";

	private static final String SCREEN_COLUMN_OBJ_ID = "objId";

	private static final String DAY_COLUMN_ISHA = "isha";

	private static final String DAY_COLUMN_OBJ_ID = "objId";

	private static final String DAY_COLUMN_ID = "id";

	private static final String SCREEN_COLUMN_FROM_GPS = "isFromGPS";

	private static final String SCREEN_TABLE_NAME = "screens";
	
	private static final String DAY_TABLE_NAME = "day";
	
	private static final String COUNTY_TABLE_NAME = "county";
	
	private static final String SCREEN_COLUMN_ID = "id";

	private static final String COUNTY_COLUMN_ID = "id";
	
	private static final String DB_NAME ="NamazVakti.db";
	
	private static final String  SCREEN_COLUMN_CONTENT_ORDER = "contentOrder";

    /**
     * Returns the shared helper, building it on the first call; the context of that first call is
     * the one used, and contexts passed later are ignored. synchronized keeps two threads from
     * creating two helpers.
     */
    public static synchronized DBHelper with(Context context) {
        if (instance == null) instance = new DBHelper(context);
        return instance;
    }
    
    /**
     * Schema version 1 with the default cursor factory; since onUpgrade is empty, raising this
     * number would run no migration and leave the tables as they are.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }
    
	/**
	 * SQLiteOpenHelper calls this only when the database file is first created. The tables get no
	 * foreign keys or unique constraints, so the schema itself does not stop two rows sharing an
	 * objId.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// contentOrder has TEXT affinity, so integers written to it are stored as text and later
		// sorted as strings; isFromGPS gets numeric affinity and holds 1 or 0 from the Boolean
		// that is put.
		db.execSQL("create table " + SCREEN_TABLE_NAME + " (" 
						+SCREEN_COLUMN_ID+" integer primary key," 
						+SCREEN_COLUMN_OBJ_ID+" integer," 
						+SCREEN_COLUMN_FROM_GPS+" boolean," 
						+SCREEN_COLUMN_CONTENT_ORDER + " text)");
		
		db.execSQL("create table " + COUNTY_TABLE_NAME + " (" 
						+COUNTY_COLUMN_ID + " integer primary key,"
						+COUNTY_COLUMN_OBJ_ID +" integer," 
						+COUNTY_COLUMN_GEO_COMPASS_DEGREE + " integer," 
						+COUNTY_COLUMN_COUNTY_NAME + " text,"
						+COUNTY_COLUMN_DISTANCE + " integer," 
						+COUNTY_COLUMN_COMPASS_DEGREE + " integer,"
						+COUNTY_COLUMN_CITY_NAME + " text,"
						+COUNTY_COLUMN_COUNTRY_NAME + " text)");
		
		db.execSQL("create table " + DAY_TABLE_NAME + " ("
                        + DAY_COLUMN_ID + " integer primary key, "
                        + DAY_COLUMN_OBJ_ID + " integer, "
                        + DAY_COLUMN_FASTING + " text, "
                        + DAY_COLUMN_SUN + " text, "
                        + DAY_COLUMN_MIDDAY + " text, "
                        + DAY_COLUMN_MIDAFTERNOON + " text, "
                        + DAY_COLUMN_NIGHT + " text, "
                        + DAY_COLUMN_ISHA + " text, "
                        + DAY_COLUMN_CHRISTIAN_DATE_SHORT + " text, "
                        + DAY_COLUMN_CHRISTIAN_DATE_LONG + " text, "
                        + DAY_COLUMN_SUNRISE + " text, "
                        + DAY_COLUMN_SUNSET + " text, "
                        + DAY_COLUMN_MOON_SHAPE_URL + " text, "
                        + DAY_COLUMN_TIME_OF_MECA + " text, "
                        + DAY_COLUMN_HEGIRA_DATE_SHORT + " text, "
                        + DAY_COLUMN_HEGIRA_DATE_LONG + " text) ");
	}

	/**
	 * Empty, so an existing file keeps the tables exactly as onCreate made them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Inserts each screen in list order; every call writes its own rows, so a throw part way
	 * leaves the screens before it stored.
	 */
	public void insertScreens(ArrayList<Screen> screens){
		for (int i = 0; i < screens.size(); i++) {
			insertScreen(screens.get(i));
		}
		
	}

	/**
	 * Adds the screen row, then its county row and day rows under the same objId. No check is made
	 * for an existing objId, so inserting the same screen twice yields two screen rows, which
	 * getScreens then returns twice.
	 */
	public void insertScreen(Screen screen) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(SCREEN_COLUMN_OBJ_ID, screen.getObjId());
		contentValues.put(SCREEN_COLUMN_FROM_GPS, screen.isFromGps());
		contentValues.put(SCREEN_COLUMN_CONTENT_ORDER, screen.getContentOrderString());
		// Replaces the value put just above under the same key, so the contentOrder column ends up
		// holding getOrder().
		contentValues.put(SCREEN_COLUMN_ORDER, screen.getOrder());
		// insert returns the new row id, or -1 on failure; the result is not checked, and the
		// county and day writes below run either way.
		db.insert(SCREEN_TABLE_NAME, null, contentValues);
		
		insertCountyInfo(screen.getObjId(), screen.getCountyInfo());
		insertDays(screen.getObjId(), screen.getListDays());
		// Does not close the connection; it only ends a transaction if one is open.
		closeDb(db);
		
	}

	/**
	 * Writes one county row under objId; countyInfo must not be null, since each of its getters is
	 * called.
	 */
	public void insertCountyInfo(int objId, CountyInfo countyInfo){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COUNTY_COLUMN_OBJ_ID,objId);
		contentValues.put(COUNTY_COLUMN_GEO_COMPASS_DEGREE,countyInfo.getGeoCompassDegree());
		contentValues.put(COUNTY_COLUMN_COUNTY_NAME,countyInfo.getCountyName());
		contentValues.put(COUNTY_COLUMN_DISTANCE,countyInfo.getDistance());
		contentValues.put(COUNTY_COLUMN_COMPASS_DEGREE,countyInfo.getCompassDegree());
		contentValues.put(COUNTY_COLUMN_CITY_NAME,countyInfo.getCityName());
		contentValues.put(COUNTY_COLUMN_COUNTRY_NAME,countyInfo.getCountryName());
		db.insert(COUNTY_TABLE_NAME, null, contentValues);
		closeDb(db);
	}
	
	/**
	 * Appends one day row per list entry without removing existing rows for objId; an empty list
	 * writes nothing. updateDays is the method that replaces a screen's days.
	 */
	public void insertDays(int objId, ArrayList<Day> listDays) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < listDays.size(); i++) {
			Day day = listDays.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(DAY_COLUMN_OBJ_ID, objId);
			contentValues.put(DAY_COLUMN_FASTING, day.getFasting());
			contentValues.put(DAY_COLUMN_SUN, day.getSun());
			contentValues.put(DAY_COLUMN_MIDDAY, day.getMidday());
			contentValues.put(DAY_COLUMN_MIDAFTERNOON, day.getMidafternoon());
			contentValues.put(DAY_COLUMN_NIGHT, day.getNight());
			contentValues.put(DAY_COLUMN_ISHA, day.getIsha());
			contentValues.put(DAY_COLUMN_CHRISTIAN_DATE_SHORT, day.getChristianEraDateShort());
			contentValues.put(DAY_COLUMN_CHRISTIAN_DATE_LONG, day.getChristianEraDateLong());
			contentValues.put(DAY_COLUMN_SUNRISE, day.getSunrise());
			contentValues.put(DAY_COLUMN_SUNSET, day.getSunset());
			contentValues.put(DAY_COLUMN_MOON_SHAPE_URL, day.getMoonShapeURL());
			contentValues.put(DAY_COLUMN_TIME_OF_MECA, day.getTimeOfMecca());
			contentValues.put(DAY_COLUMN_HEGIRA_DATE_SHORT, day.getHegiraDateShort());
			contentValues.put(DAY_COLUMN_HEGIRA_DATE_LONG, day.getHegiraDateLong());
			db.insert(DAY_TABLE_NAME, null, contentValues);
		}
		closeDb(db);
	}

	/**
	 * Updates the screen rows whose objId matches and then replaces that objId's days; the county
	 * row is left alone and is changed only through updateCountyInfo. If no screen row matches,
	 * the update changes nothing, yet the days are still rewritten.
	 */
	public void updateScreen(Screen screen) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(SCREEN_COLUMN_OBJ_ID, screen.getObjId());
		contentValues.put(SCREEN_COLUMN_FROM_GPS, screen.isFromGps());
		contentValues.put(SCREEN_COLUMN_CONTENT_ORDER, screen.getContentOrderString());
		contentValues.put(SCREEN_COLUMN_ORDER, screen.getOrder());
		db.update(SCREEN_TABLE_NAME, contentValues, SCREEN_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(screen.getObjId() )});
		updateDays(screen.getObjId(), screen.getListDays());
		closeDb(db);
		
	}
	
	/**
	 * Overwrites every county row with this objId; when none exists nothing is written, because
	 * update never inserts.
	 */
	public void updateCountyInfo(int objId, CountyInfo countyInfo){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COUNTY_COLUMN_OBJ_ID,objId);
		contentValues.put(COUNTY_COLUMN_GEO_COMPASS_DEGREE,countyInfo.getGeoCompassDegree());
		contentValues.put(COUNTY_COLUMN_COUNTY_NAME,countyInfo.getCountyName());
		contentValues.put(COUNTY_COLUMN_DISTANCE,countyInfo.getDistance());
		contentValues.put(COUNTY_COLUMN_COMPASS_DEGREE,countyInfo.getCompassDegree());
		contentValues.put(COUNTY_COLUMN_CITY_NAME,countyInfo.getCityName());
		contentValues.put(COUNTY_COLUMN_COUNTRY_NAME,countyInfo.getCountryName());
		db.update(COUNTY_TABLE_NAME, contentValues,COUNTY_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(objId )});
		closeDb(db);
	}

	/**
	 * Replaces the day set wholesale: all rows for objId are deleted first and the list is then
	 * inserted, so an empty list leaves the screen with no days.
	 */
	public void updateDays(int objId, ArrayList<Day> listDays) {
		
		deleteDays(objId);
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < listDays.size(); i++) {
			Day day = listDays.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(DAY_COLUMN_OBJ_ID, objId);
			contentValues.put(DAY_COLUMN_FASTING, day.getFasting());
			contentValues.put(DAY_COLUMN_SUN, day.getSun());
			contentValues.put(DAY_COLUMN_MIDDAY, day.getMidday());
			contentValues.put(DAY_COLUMN_MIDAFTERNOON, day.getMidafternoon());
			contentValues.put(DAY_COLUMN_NIGHT, day.getNight());
			contentValues.put(DAY_COLUMN_ISHA, day.getIsha());
			contentValues.put(DAY_COLUMN_CHRISTIAN_DATE_SHORT, day.getChristianEraDateShort());
			contentValues.put(DAY_COLUMN_CHRISTIAN_DATE_LONG, day.getChristianEraDateLong());
			contentValues.put(DAY_COLUMN_SUNRISE, day.getSunrise());
			contentValues.put(DAY_COLUMN_SUNSET, day.getSunset());
			contentValues.put(DAY_COLUMN_MOON_SHAPE_URL, day.getMoonShapeURL());
			contentValues.put(DAY_COLUMN_TIME_OF_MECA, day.getTimeOfMecca());
			contentValues.put(DAY_COLUMN_HEGIRA_DATE_SHORT, day.getHegiraDateShort());
			contentValues.put(DAY_COLUMN_HEGIRA_DATE_LONG, day.getHegiraDateLong());
			
			db.insert(DAY_TABLE_NAME, null, contentValues);
		}
		closeDb(db);
	}

	/**
	 * Removes the screen row, its county row and its day rows, each through a separate delete.
	 */
	public void deleteScreen(int objId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(SCREEN_TABLE_NAME, SCREEN_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(objId )});
		deleteCountyInfo(objId);
		deleteDays(objId);
		closeDb(db);
	}
	
	public void deleteCountyInfo(int objId){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(COUNTY_TABLE_NAME, COUNTY_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(objId )});
		closeDb(db);
	}
	
	public void deleteDays(int objId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DAY_TABLE_NAME, DAY_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(objId )});
		closeDb(db);
	}

    /**
     * Rebuilds every stored Screen: for each screen row, taken in contentOrder order, it loads the
     * county and the days by objId. Any exception, including a locked database, is printed and
     * makes the whole result null rather than a partial list, so callers get either a full list,
     * an empty list or null.
     */
    public ArrayList<Screen> getScreens() {
        try {
            ArrayList<Screen> arr = new ArrayList<Screen>();
            SQLiteDatabase db = this.getReadableDatabase();
            // Sorting is textual because contentOrder has TEXT affinity: orders 2 and 10 are
            // stored as '2' and '10', and '10' sorts first.
            Cursor res =  db.rawQuery( "select * from "+SCREEN_TABLE_NAME +" order by "+SCREEN_COLUMN_CONTENT_ORDER, null );
            try {
                res.moveToFirst();

                while(res.isAfterLast() == false){
                    int objId = res.getInt(res.getColumnIndex(SCREEN_COLUMN_OBJ_ID));
                    // These nested reads use the same cached connection while this cursor is still
                    // open.
                    CountyInfo ciDto = getCountyInfo(objId);
                    ArrayList<Day> listDays = getListDays(objId);
                    // Read as an int, 1 for true and 0 for false, because the Boolean was stored
                    // as a number.
                    int isFromGPS = res.getInt(res.getColumnIndex(SCREEN_COLUMN_FROM_GPS));
                    String contentOrderString = res.getString(res.getColumnIndex(SCREEN_COLUMN_CONTENT_ORDER));
                    // Reads the same contentOrder column as contentOrderString, since both
                    // constants name it.
                    int order = res.getInt(res.getColumnIndex(SCREEN_COLUMN_ORDER));

                    arr.add(new Screen(objId, ciDto, listDays, isFromGPS, contentOrderString, order));
                    res.moveToNext();
                }
            } finally {
                res.close();
            }

            closeDb(db);
            return arr;
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Leaves the connection open and only ends a pending transaction; endTransaction without
	 * setTransactionSuccessful rolls that transaction back. Errors from this step are printed and
	 * swallowed.
	 */
	private void closeDb(SQLiteDatabase db){
        try {
            if(db.inTransaction()){
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the county for objId, or null when no row matches; if several rows share the objId
	 * the loop keeps overwriting ci, so the last row read wins. There is no try here, so an
	 * exception propagates, for example into getScreens, which then returns null.
	 */
	public CountyInfo getCountyInfo(int objId){
		SQLiteDatabase db = this.getReadableDatabase();
		// objId is an int, so the quoted literal holds only digits, and the integer affinity of
		// the column turns '5' into 5 for the comparison.
		String query = "select * from "+ COUNTY_TABLE_NAME+ " where "+COUNTY_COLUMN_OBJ_ID+ " = '"+objId+"' ";
		Cursor res =  db.rawQuery( query, null );
		res.moveToFirst();
		
		CountyInfo ci=null;
		
		while(res.isAfterLast() == false){
			// Reassigns the parameter with the stored value, which equals the id that was queried.
			objId = res.getInt(res.getColumnIndex(COUNTY_COLUMN_OBJ_ID));
			int geoCompassDegree = res.getInt(res.getColumnIndex(COUNTY_COLUMN_GEO_COMPASS_DEGREE));
			String countyName = res.getString(res.getColumnIndex(COUNTY_COLUMN_COUNTY_NAME));
			int distance = res.getInt(res.getColumnIndex(COUNTY_COLUMN_DISTANCE));
			int compassDegree = res.getInt(res.getColumnIndex(COUNTY_COLUMN_COMPASS_DEGREE));
			String cityName = res.getString(res.getColumnIndex(COUNTY_COLUMN_CITY_NAME));
			String countryName = res.getString(res.getColumnIndex(COUNTY_COLUMN_COUNTRY_NAME));
			
			ci=new CountyInfo(objId, geoCompassDegree, countyName, distance, compassDegree, cityName, countryName);
			
			res.moveToNext();	
		}

		res.close();
		closeDb(db);
		
		return ci;
	}

	/**
	 * Returns all day rows for objId in the order SQLite yields them, as the query has no ORDER
	 * BY. An exception is printed and the list built so far is returned, so a failure can look
	 * like a shorter or empty list.
	 */
	public  ArrayList<Day> getListDays(int objId) {
		ArrayList<Day> listDays = new ArrayList<Day>();
		 
		try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from " +DAY_TABLE_NAME+ " where "+DAY_COLUMN_OBJ_ID+" = '"+objId+"' ", null );
            res.moveToFirst();
            while(res.isAfterLast() == false){

            	String fasting = res.getString(res.getColumnIndex(DAY_COLUMN_FASTING));
            	String sun = res.getString(res.getColumnIndex(DAY_COLUMN_SUN));
            	String midday = res.getString(res.getColumnIndex(DAY_COLUMN_MIDDAY));
            	String midafternoon = res.getString(res.getColumnIndex(DAY_COLUMN_MIDAFTERNOON));
            	String night = res.getString(res.getColumnIndex(DAY_COLUMN_NIGHT));
            	String isha = res.getString(res.getColumnIndex(DAY_COLUMN_ISHA));
            	String christianDateShort = res.getString(res.getColumnIndex(DAY_COLUMN_CHRISTIAN_DATE_SHORT));
            	String christianDateLong = res.getString(res.getColumnIndex(DAY_COLUMN_CHRISTIAN_DATE_LONG));
            	String sunrise = res.getString(res.getColumnIndex(DAY_COLUMN_SUNRISE));
            	String sunset = res.getString(res.getColumnIndex(DAY_COLUMN_SUNSET));
            	String moonShapeUrl = res.getString(res.getColumnIndex(DAY_COLUMN_MOON_SHAPE_URL));
            	String timeOfMeca = res.getString(res.getColumnIndex(DAY_COLUMN_TIME_OF_MECA));
            	String hegiraDateShort = res.getString(res.getColumnIndex(DAY_COLUMN_HEGIRA_DATE_SHORT));
            	String hegiraDateLong = res.getString(res.getColumnIndex(DAY_COLUMN_HEGIRA_DATE_LONG));
            	
            	Day day = new Day(fasting, sun, midday, midafternoon, night, isha, christianDateShort, christianDateLong, sunrise, sunset, moonShapeUrl, timeOfMeca, hegiraDateShort, hegiraDateLong);
                listDays.add(day);
            res.moveToNext();
            }
           
            res.close();
            closeDb(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return listDays;
	}

	/**
	 * Clears all three tables with three separate deletes; the tables themselves and the shared
	 * helper remain.
	 */
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(SCREEN_TABLE_NAME, null, null);
		db.delete(COUNTY_TABLE_NAME, null, null);
		db.delete(DAY_TABLE_NAME, null, null);
		closeDb(db);
	}

    /**
     *
     * @return true if gps was active
     */
    public boolean deleteAllButGPS() {
        // The screen list is read before the tables are cleared so the first screen (lowest
        // contentOrder as text) can be written back; with none stored there is nothing to keep.
        ArrayList<Screen> screens = getScreens();
        if (screens.isEmpty()) return false;
        Screen firstScreen= screens.get(0);

        // firstScreen already holds its county and days, loaded by getScreens, so the rows can be
        // cleared before it is written back.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SCREEN_TABLE_NAME, null, null);
        db.delete(COUNTY_TABLE_NAME, null, null);
        db.delete(DAY_TABLE_NAME, null, null);

        boolean wasGpsActive = false;

        // Only a first screen flagged as GPS survives; any other first screen is dropped with the
        // rest and false is returned.
        if (firstScreen.isFromGps()) {
            // insertScreen writes the screen, county and day rows again; the rows receive new id
            // values while objId stays the same.
            insertScreen(firstScreen);
            wasGpsActive = true;
        }

        closeDb(db);

        return wasGpsActive;
    }

    /**
     * Rewrites the objId, GPS flag and order of each screen row matched by objId, in list order;
     * county and day rows are untouched, unlike updateScreen, which also replaces the days.
     */
    public void updateScreenOrders(ArrayList<Screen> listScreens) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < listScreens.size(); i++) {
            Screen screen = listScreens.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(SCREEN_COLUMN_OBJ_ID, screen.getObjId());
            contentValues.put(SCREEN_COLUMN_FROM_GPS, screen.isFromGps());
            contentValues.put(SCREEN_COLUMN_CONTENT_ORDER, screen.getContentOrderString());
            // As in insertScreen, this replaces the contentOrder value put just above, so
            // getOrder() is what gets stored.
            contentValues.put(SCREEN_COLUMN_ORDER, screen.getOrder());
            db.update(SCREEN_TABLE_NAME, contentValues, SCREEN_COLUMN_OBJ_ID+" = ? ", new String[] { Integer.toString(screen.getObjId() )});
        }
        closeDb(db);
    }


}
