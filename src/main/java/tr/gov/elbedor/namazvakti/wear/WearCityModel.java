/*
 * Holds one screen's prayer times for a single day as preformatted strings, plus its id, city,
 * county and short date; the wear service fills imsak through yatsi from the day's fasting, sun,
 * midday, midafternoon, night and isha values.
 */
package tr.gov.elbedor.namazvakti.wear;

import java.io.Serializable;

public class WearCityModel implements Serializable {
    
    public int id;
    public String city;
    public String county;
    public String imsak;
    public String gunes;
    public String ogle;
    public String ikindi;
    public String aksam;
    public String yatsi;
    public String date;

    public WearCityModel(int id, String city, String county, String imsak, String gunes, String ogle, String ikindi, String aksam, String yatsi, String date) {
        this.id = id;
        this.city = city;
        this.county = county;
        this.imsak = imsak;
        this.gunes = gunes;
        this.ogle = ogle;
        this.ikindi = ikindi;
        this.aksam = aksam;
        this.yatsi = yatsi;
        this.date = date;
    }
}
