/*
 * Retrofit interface that posts a device registration to API_ADRESS_NOTIF plus InsertUpdateDevice
 * and reads the same model back.
 */
package tr.gov.elbedor.namazvakti.data.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import tr.gov.elbedor.namazvakti.data.ServiceGenerator;
import tr.gov.elbedor.namazvakti.data.model.NotifRequestModel;

public interface NotificationServices {
    @POST(ServiceGenerator.API_ADRESS_NOTIF + "InsertUpdateDevice")
    Call<NotifRequestModel>sendDeviceConfig(@Body NotifRequestModel notifRequestModel);
}
