/*
 * Device-registration body posted to the notification endpoint, which also uses this class as its
 * response type.
 */
package tr.gov.elbedor.namazvakti.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifRequestModel implements Serializable {
    @SerializedName("VendorId")
    public String vendorId;
    @SerializedName("NotificationToken")
    public String token;
    /**
     * Initialised here and never set by the constructor, so every instance built through it sends
     * DeviceType 2.
     */
    @SerializedName("DeviceType")
    public int deviceType = 2;
    @SerializedName("Status")
    public boolean status;
    @SerializedName("OSVersion")
    public String osVersion;

    public NotifRequestModel(String vendorId, String token, boolean status, String osVersion) {
        this.vendorId = vendorId;
        this.token = token;
        this.status = status;
        this.osVersion = osVersion;
    }
}
