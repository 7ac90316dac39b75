/*
 * Gson serializes this class into the JSON body of the image-list request.
 */
package tr.gov.elbedor.namazvakti.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageRequestModel implements Serializable {
    @SerializedName("CountryId")
    public int countryId;
    @SerializedName("CityId")
    public int cityId;
    /**
     * The JSON key is TownId while the field is countyId. The constructor sets only this field and
     * paths, so the other ids stay at 0.
     */
    @SerializedName("TownId")
    public int countyId;
    @SerializedName("Path")
    public List<String> paths;

    public ImageRequestModel(List<String> paths, int countyId) {
        this.paths = paths;
        this.countyId = countyId;
    }
}
