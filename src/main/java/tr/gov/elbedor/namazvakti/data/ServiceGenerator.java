/*
 * Builds one shared Retrofit instance for the backend and hands out typed service proxies from it.
 * Callers get the process-wide instance through with(context), then call createService with an
 * interface such as the image or device-registration API. Every proxy shares the same OkHttp
 * client, lenient Gson converter and base URL. The endpoint path prefixes live here as constants
 * so the service interfaces can build their annotations from them.
 */
package tr.gov.elbedor.namazvakti.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tr.gov.elbedor.namazvakti.BuildConfig;

public class ServiceGenerator {

    /**
     * The leading slash makes Retrofit resolve the path from the host root of BASE_URL, so the
     * image call posts to /namazvakti/api/Image/GetImageList on that host.
     */
    public static final String API_ADRESS = "/namazvakti/api/Image/";

    public static final String API_ADRESS_NOTIF = "/namazvakti/api/mobileuser/";

    public static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";

    public static final int DEFAULT_PAGE_START_INDEX = 1;

    private static final String BASE_URL = "https://api.times.example";

    private static ServiceGenerator serviceGenerator;

    private Retrofit retrofit;

    private ServiceGenerator(Context context) {
        retrofit = getRetrofitBuilder(BASE_URL);
    }

    public static ServiceGenerator with(Context context) {
        if (serviceGenerator == null) {
            serviceGenerator = new ServiceGenerator(context);
        }
        return serviceGenerator;
    }

    public <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = getRetrofitBuilder(BASE_URL);
        }
        return retrofit.create(serviceClass);
    }

    // BUILDERS

    private Retrofit getRetrofitBuilder(String baseUrl) {

        // With lenient parsing, Gson accepts slightly malformed JSON from the server instead of
        // failing the call.
        Gson gson = new GsonBuilder().setLenient().create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getDefaultClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    // OK HTTP CLIENTS

    private OkHttpClient getDefaultClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Without this the interceptor stays at its default level NONE, so release builds log
        // nothing while debug builds log full request and response bodies.
        if (BuildConfig.DEBUG_MODE)
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }
}
