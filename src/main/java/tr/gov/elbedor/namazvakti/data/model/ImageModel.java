/*
 * Gson maps one image entry from the server onto this class: a name, a path, and English and
 * Turkish place names.
 */
package tr.gov.elbedor.namazvakti.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {
    @SerializedName("Name")
    public String name;
    @SerializedName("Path")
    public String path;
    @SerializedName("ENG")
    public String placeNameEN;
    @SerializedName("TR")
    public String placeNameTR;
}
