/*
 * Builds one Retrofit instance lazily and hands out ApiService proxies from it. The instance uses
 * the base URL from UrlConstants and the library's default OkHttp client. RxJava2 call adapters
 * let service methods return Rx types, and the custom Gson converter clears data from answers
 * whose code is not 200.
 */
package com.fenvilin.delivery.driver.api;

import com.google.gson.Gson;
import com.fenvilin.strong.library.api.ARetrofitManager;
import com.fenvilin.strong.library.api.CustomGsonConverterFactory;
import com.fenvilin.strong.library.constants.UrlConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络工具: the driver ApiService, on the library's HTTP client.
 */
public class RetrofitManager {

    /**
     * volatile, so that the double-checked lock in getSingleton hands other threads a fully built
     * instance.
     */
    private static volatile RetrofitManager singleton;
    private Retrofit retrofit;

    private RetrofitManager() {
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstants.getBaseUrl())
                .client(ARetrofitManager.getSingleton().getDefaultOkHttp())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create(new Gson()))
                .build();
    }

    public static RetrofitManager getSingleton() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each building an instance.
        if (singleton == null) {
            synchronized (RetrofitManager.class) {
                if (singleton == null) {
                    singleton = new RetrofitManager();
                }
            }
        }
        return singleton;
    }

    public ApiService getApiService() {
        // Each call asks Retrofit for a new proxy, while the client and converters behind it are
        // shared.
        return retrofit.create(ApiService.class);
    }
}
