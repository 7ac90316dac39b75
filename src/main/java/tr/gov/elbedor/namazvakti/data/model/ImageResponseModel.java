/*
 * Holds up to three images, for city, nature and mosque. Gson leaves any of them null when its key
 * is absent.
 */
package tr.gov.elbedor.namazvakti.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageResponseModel implements Serializable {
    @SerializedName("City")
    public ImageModel city;
    @SerializedName("Nature")
    public ImageModel nature;
    @SerializedName("Mosque")
    public ImageModel mosque;
}
