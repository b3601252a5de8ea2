package com.evvolin.kiosoft2.modules;

import android.os.Handler;
import android.os.Looper;

import com.evvolin.kiosoft2.responseModels.LanguageResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The calls to the app's server.
 */
public class WbApiModule {
    /**
     * The server's address; here it is the server stand-in on this machine (see README).
     */
    public static final String BASE_URL = "http://localhost:18089/";

    interface WbApi {
        @FormUrlEncoded
        @POST("api/signin")
        Call<ResponseBody> signin(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("api/register")
        Call<ResponseBody> register(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("api/balance")
        Call<ResponseBody> getNewBalance(@FieldMap Map<String, String> params);

        @GET("api/languages")
        Call<LanguageResponse> checkLanguage();
    }

    private static WbApi api;

    private static WbApi api() {
        if (api == null) {
            // Replies are handled on the main thread, where the screens' callbacks run.
            api = new Retrofit.Builder().baseUrl(BASE_URL).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(WbApi.class);
        }
        return api;
    }

    /** Signs in with e-mail, password, src and uuid. */
    public static void signin(Callback<ResponseBody> callback, Map<String, String> params) {
        api().signin(params).enqueue(callback);
    }

    /** Registers with e-mail, password, src and uuid. */
    public static void register(Callback<ResponseBody> callback, Map<String, String> params) {
        api().register(params).enqueue(callback);
    }

    public static void getNewBalance(Callback<ResponseBody> callback, Map<String, String> params) {
        api().getNewBalance(params).enqueue(callback);
    }

    public static void checkLanguage(Callback<LanguageResponse> callback) {
        api().checkLanguage().enqueue(callback);
    }

    /** The server's page where a user resets a forgotten password. */
    public static String getResetPasswordUrl() {
        return BASE_URL + "password/reset";
    }
}
