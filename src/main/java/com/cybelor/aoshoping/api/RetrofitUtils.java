/*
 * Holds one Retrofit-backed ApiService and rebuilds it when RequestUrls.BASE_URL changes.
 * Responses are parsed by CustomGsonConverterFactory, and callbacks are posted to the main thread.
 */
package com.cybelor.aoshoping.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

public class RetrofitUtils {
    private static RetrofitUtils instance;
    private final String baseUrl;
    private final ApiService service;

    private RetrofitUtils(String baseUrl) {
        this.baseUrl = baseUrl;
        // The executor posts each callback through this main-looper Handler, so Callback methods
        // may touch views directly.
        Handler handler = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(CustomGsonConverterFactory.create())
                //回调在主线程
                .callbackExecutor(handler::post)
                .build()
                .create(ApiService.class);
    }

    /** BASE_URL改变时重新创建 */
    public static synchronized RetrofitUtils getInstance(Context context, Dialog dialog) {
        // Synchronized, so concurrent callers share one instance; a changed BASE_URL string causes
        // a fresh Retrofit and service.
        if (instance == null || !instance.baseUrl.equals(RequestUrls.BASE_URL)) {
            instance = new RetrofitUtils(RequestUrls.BASE_URL);
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
