/*
 * Top-level payload that the wear service turns into the "wearData" JSON string with Gson: the
 * date string, per-screen city times, the day's texts and the send time in milliseconds.
 */
package tr.gov.elbedor.namazvakti.wear;

import java.io.Serializable;
import java.util.List;

public class WearDataModel implements Serializable {

    public String date;
    public List<WearCityModel> cities;
    public WearPrayModel wearPrayModel;
    public long time;

    public WearDataModel(String date, List<WearCityModel> cities, WearPrayModel wearPrayModel, long time) {
        this.date = date;
        this.cities = cities;
        this.wearPrayModel = wearPrayModel;
        this.time = time;
    }

}
