package com.example.nexusfinancas.model;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single Retrofit instance for the app. The server's base URL is the system property
 * "nexus.api.url"; replies are handed to the main thread, where the screens touch their views.
 */
public class RetrofitClient {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        if (api == null) {
            Handler main = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("nexus.api.url", "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
