/*
 * Sends the image-list request asynchronously and returns the Call so the caller can cancel it
 * later.
 */
package tr.gov.elbedor.namazvakti.data.call;

import android.content.Context;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import tr.gov.elbedor.namazvakti.data.ServiceGenerator;
import tr.gov.elbedor.namazvakti.data.model.ImageRequestModel;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.data.service.ImageServices;

public class ImageCalls {

    public static Call<ImageResponseModel> getImages(final Context context, List<String> paths, int countyId, Callback<ImageResponseModel> callBack) {

        // Only the paths and county id are filled, so CountryId and CityId go out as 0. The result
        // reaches callBack rather than the return value.
        Call<ImageResponseModel> call = ServiceGenerator.with(context).createService(ImageServices.class).getImages(new ImageRequestModel(paths, countyId));
        call.enqueue(callBack);

        return call;

    }
}
