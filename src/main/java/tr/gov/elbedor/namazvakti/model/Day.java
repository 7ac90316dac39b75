package tr.gov.elbedor.namazvakti.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The model which represents a day.
 */
public class Day implements Serializable {

    /**
     * The Fasting prayer time.
     */
    private String Fasting;


    /**
     * The Sun prayer time.
     */
    private String Sun;

    /**
     * The Sunrise prayer time.
     */
    private String Sunrise;

    /**
     * The Sunset prayer time.
     */
    private String Sunset;

    /**
     * The Midday prayer time.
     */
    private String Midday;

    /**
     * The Midafternoon prayer time.
     */
    private String Midafternoon;

    /**
     * The Night prayer time.
     */
    private String Night;

    /**
     * The Isha prayer time.
     */
    private String Isha;

    /**
     * The dates in Christian Era.
     */
    private String ChristianEraDateShort;

    /**
     * The dates in Christian Era.
     */
    private String ChristianEraDateLong;

    /**
     * The times in Mecca.
     */
    private String TimeOfMecca;

    /**
     * The moon shape U R L.
     */
    private String MoonShapeURL;

    /**
     * The Hegira Date.
     */
    private String HegiraDateShort;

    /**
     * The Hegira Date.
     */
    private String HegiraDateLong;

    /**
     * Instantiates a new day.
     */
    public Day() {

    }

    /**
     * Instantiates a new day.
     *
     * @param fasting             the fasting
     * @param sun                 the sun
     * @param midday              the midday
     * @param midafternoon        the midafternoon
     * @param night               the night
     * @param isha                the isha
     */
    public Day(String fasting, String sun, String midday, String midafternoon, String night,
               String isha, String christianEraDateShort, String christianEraDateLong,
               String sunrise, String sunset, String moonShapeURL, String timeOfMecca, String hegiraDateShort, String hegiraDateLong) {
        // Every argument is a String, so a misplaced one still compiles. The order is: six prayer
        // times, then two Christian-era dates, sunrise, sunset, moon shape URL, Mecca time and two
        // Hegira dates.
        setFasting(fasting);
        setSun(sun);
        setMidday(midday);

        setMidafternoon(midafternoon);
        setNight(night);
        setIsha(isha);

        setChristianEraDateShort(christianEraDateShort);
        setChristianEraDateLong(christianEraDateLong);
        setSunrise(sunrise);

        setSunset(sunset);
        setMoonShapeURL(moonShapeURL);
        setTimeOfMecca(timeOfMecca);

        setHegiraDateShort(hegiraDateShort);
        setHegiraDateLong(hegiraDateLong);
    }

    public String getNight() {
        return Night;
    }

    public void setNight(String night) {
        this.Night = night;
    }

    public String getMoonShapeURL() {
        return MoonShapeURL;
    }

    public void setMoonShapeURL(String moonShapeURL) {
        this.MoonShapeURL = moonShapeURL;
    }

    /**
     * Sun is a separate value from Sunrise; only Sun is part of getTimes.
     */
    public String getSun() {
        return Sun;
    }

    public void setSun(String sun) {
        this.Sun = sun;
    }

    public String getSunset() {
        return Sunset;
    }

    public void setSunset(String sunset) {
        this.Sunset = sunset;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String sunrise) {
        this.Sunrise = sunrise;
    }

    public String getHegiraDateShort() {
        return HegiraDateShort;
    }

    public void setHegiraDateShort(String hegiraDateShort) {
        this.HegiraDateShort = hegiraDateShort;
    }

    public String getHegiraDateLong() {
        return HegiraDateLong;
    }

    public void setHegiraDateLong(String hegiraDateLong) {
        this.HegiraDateLong = hegiraDateLong;
    }

    public String getMidafternoon() {
        return Midafternoon;
    }

    public void setMidafternoon(String midafternoon) {
        this.Midafternoon = midafternoon;
    }

    public String getFasting() {
        return Fasting;
    }

    public void setFasting(String fasting) {
        this.Fasting = fasting;
    }

    public String getTimeOfMecca() {
        return TimeOfMecca;
    }

    public void setTimeOfMecca(String timeOfMecca) {
        this.TimeOfMecca = timeOfMecca;
    }

    public String getChristianEraDateShort() {
        return ChristianEraDateShort;
    }

    public void setChristianEraDateShort(String ChristianEraDateShort) {
        this.ChristianEraDateShort = ChristianEraDateShort;
    }

    public String getChristianEraDateLong() {
        return ChristianEraDateLong;
    }

    public void setChristianEraDateLong(String ChristianEraDateLong) {
        this.ChristianEraDateLong = ChristianEraDateLong;
    }

    public String getMidday() {
        return Midday;
    }

    public void setMidday(String midday) {
        this.Midday = midday;
    }

    public String getIsha() {
        return Isha;
    }

    public void setIsha(String isha) {
        this.Isha = isha;
    }

    /**
     * Gets the times array.
     *
     * @return the times
     */
    public ArrayList<String> getTimes() {
        // A fresh list is built on every call, in a fixed order: index 0 Fasting, 1 Sun, 2 Midday,
        // 3 Midafternoon, 4 Night, 5 Isha. Null values are added as null entries, so the size is
        // always 6.
        ArrayList<String> times = new ArrayList<>();

        times.add(getFasting());
        times.add(getSun());
        times.add(getMidday());
        times.add(getMidafternoon());
        times.add(getNight());
        times.add(getIsha());

        // Trims capacity to the six entries; the list stays modifiable, and changing it does not
        // affect this Day.
        times.trimToSize();
        return times;
    }

}
