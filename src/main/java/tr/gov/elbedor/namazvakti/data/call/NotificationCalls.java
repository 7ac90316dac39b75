/*
 * Registers this device for notifications by posting its Android ID, push token and OS release
 * version, without waiting for the answer.
 */
package tr.gov.elbedor.namazvakti.data.call;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import retrofit2.Call;
import retrofit2.Callback;

import tr.gov.elbedor.namazvakti.data.ServiceGenerator;
import tr.gov.elbedor.namazvakti.data.model.NotifRequestModel;
import tr.gov.elbedor.namazvakti.data.service.NotificationServices;

public class NotificationCalls {

    public static Call<NotifRequestModel> sendDeviceConfig(Context context, String token, Callback<NotifRequestModel> callback) {
        Call<NotifRequestModel> call;

        // ANDROID_ID becomes the VendorId of the request, and Status is always sent as true from
        // here.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        call = ServiceGenerator.with(context).createService(NotificationServices.class)
                .sendDeviceConfig(new NotifRequestModel(androidId, token, true, Build.VERSION.RELEASE));
        // enqueue runs the request off the calling thread, and the returned Call lets the caller
        // cancel it.
        call.enqueue(callback);

        return call;
    }

}
