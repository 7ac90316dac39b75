package tr.gov.elbedor.namazvakti.model;

import java.io.Serializable;

/**
 * This model holds values of the cities.
 */
public class CountyInfo implements Serializable {

    /**
     * The county Id.
     */
    private int CountyId;

    /**
     * The geo compass degree.
     */
    private int GeoCompassDegree;

    /**
     * The compass degree.
     */
    private int CompassDegree;

    /**
     * The County name.
     */
    private String CountyName;

    /**
     * The distance.
     */
    private int Distance;


    /**
     * The city name.
     */
    private String CityName;

    /**
     * The country name.
     */
    private String CountryName;

    /**
     * The default constructor.
     */
    public CountyInfo() {
    }

    /**
     * Instantiates a new county info.
     *
     * @param countyId         the county id
     * @param geoCompassDegree the geo compass degree
     * @param countyName       the county name
     * @param distance         the distance
     * @param compassDegree    the compass degree
     * @param cityName         the city name
     * @param countryName      the country name
     */
    public CountyInfo(int countyId, int geoCompassDegree, String countyName, int distance, int compassDegree, String cityName, String countryName) {
        // Argument order differs from field order: distance comes before compassDegree. Swapping
        // these two ints, or the two degrees, still compiles and silently stores the wrong values.
        setCountyId(countyId);
        setGeoCompassDegree(geoCompassDegree);
        setCountyName(countyName);
        setDistance(distance);
        setCompassDegree(compassDegree);
        setCityName(cityName);
        setCountryName(countryName);
    }

    /**
     * Gets the geo compass degree.
     *
     * @return the geo compass degree
     */
    public int getGeoCompassDegree() {
        // Degrees are kept as whole ints, so any fractional part is lost before it reaches this
        // object.
        return GeoCompassDegree;
    }

    /**
     * Sets the geo compass degree.
     *
     * @param geoCompassDegree the new geo compass degree
     */
    public void setGeoCompassDegree(int geoCompassDegree) {
        GeoCompassDegree = geoCompassDegree;
    }

    /**
     * Gets the compass degree.
     *
     * @return the compass degree
     */
    public int getCompassDegree() {
        return CompassDegree;
    }

    /**
     * Sets the compass degree.
     *
     * @param compassDegree the new compass degree
     */
    public void setCompassDegree(int compassDegree) {
        CompassDegree = compassDegree;
    }

    /**
     * Gets the county name.
     *
     * @return the county name
     */
    public String getCountyName() {
        return CountyName;
    }

    /**
     * Sets the county name.
     *
     * @param countyName the new county name
     */
    public void setCountyName(String countyName) {
        CountyName = countyName;
    }

    /**
     * Gets the distance.
     *
     * @return the distance
     */
    public int getDistance() {
        // Distance is a plain int; its unit is whatever the caller supplied.
        return Distance;
    }

    /**
     * Sets the distance.
     *
     * @param distance the new distance
     */
    public void setDistance(int distance) {
        Distance = distance;
    }

    /**
     * Gets the city name.
     *
     * @return the city name
     */
    public String getCityName() {
        return CityName;
    }

    /**
     * Sets the city name.
     *
     * @param cityName the new city name
     */
    public void setCityName(String cityName) {
        CityName = cityName;
    }

    /**
     * Gets the country name.
     *
     * @return the country name
     */
    public String getCountryName() {
        return CountryName;
    }

    /**
     * Sets the country name.
     *
     * @param countryName the new country name
     */
    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    /**
     * @return the countyId
     */
    public int getCountyId() {
        // The no-argument constructor leaves this and the other numbers at 0, and the names null.
        return CountyId;
    }

    /**
     * @param countyId the countyId to set
     */
    public void setCountyId(int countyId) {
        CountyId = countyId;
    }

}
