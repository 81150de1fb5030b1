/*
 * Holds one lazily created Retrofit instance for AApiService, built with the UrlConstants base
 * URL, an RxJava2 call adapter and CustomGsonConverterFactory. Its OkHttp client logs request and
 * response headers and takes its socket factory and hostname verifier from SSLSocketClient.
 */
package com.fenvilin.strong.library.api;

import com.google.gson.Gson;
import com.fenvilin.strong.library.constants.UrlConstants;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络工具
 */
public class ARetrofitManager {

    /**
     * volatile makes the instance fully built before other threads can see it through the unlocked
     * first check.
     */
    private static volatile ARetrofitManager singleton;
    private Retrofit retrofit;

    private ARetrofitManager() {
        initRetrofit();
    }

    public static ARetrofitManager getSingleton() {
        if (singleton == null) {
            synchronized (ARetrofitManager.class) {
                // The second check stops two threads that both passed the first check from
                // building two instances.
                if (singleton == null) {
                    singleton = new ARetrofitManager();
                }
            }
        }
        return singleton;
    }

    private void initRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConstants.getBaseUrl())
                    .client(getDefaultOkHttp())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(CustomGsonConverterFactory.create(new Gson()))
                    .build();
        }
    }

    /**
     * Builds a new client on each call; initRetrofit calls it once.
     */
    public OkHttpClient getDefaultOkHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                //设置OKhttp日志拦截
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();
        return client;
    }

    public AApiService getApiService() {
        // Creates a new service proxy on each call, all sharing the one Retrofit instance.
        return retrofit.create(AApiService.class);
    }
}
