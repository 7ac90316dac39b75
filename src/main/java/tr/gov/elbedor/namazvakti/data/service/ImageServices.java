/*
 * Retrofit interface for the image API. It posts a JSON body to the API_ADRESS prefix plus
 * GetImageList.
 */
package tr.gov.elbedor.namazvakti.data.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import tr.gov.elbedor.namazvakti.data.ServiceGenerator;
import tr.gov.elbedor.namazvakti.data.model.ImageRequestModel;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;

public interface ImageServices {

    @POST(ServiceGenerator.API_ADRESS + "GetImageList")
    Call<ImageResponseModel>getImages(@Body ImageRequestModel imageRequestModel);
}
