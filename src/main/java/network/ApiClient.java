package network;

import android.os.Handler;
import android.os.Looper;

import app.remote.AppApi;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.TokenInterceptor;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app: base URL from the server setting, the stored token on every
 * request, callbacks on the main thread.
 */
public final class ApiClient {
    private static ApiClient instance;
    private final AppApi service;

    private ApiClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        service = new Retrofit.Builder()
                .baseUrl(APP.instance.getString(R.string.server_url))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppApi.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public AppApi getService() {
        return service;
    }

    /**
     * The map as a JSON body.
     */
    public RequestBody toRequestBody(Map<?, ?> params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
    }
}
