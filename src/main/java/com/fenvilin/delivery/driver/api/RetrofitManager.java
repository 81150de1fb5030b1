package com.fenvilin.delivery.driver.api;

import com.google.gson.Gson;
import com.fenvilin.strong.library.api.CustomGsonConverterFactory;
import com.fenvilin.strong.library.api.SSLSocketClient;
import com.fenvilin.strong.library.constants.UrlConstants;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络工具
 */
public class RetrofitManager {

    private static volatile RetrofitManager singleton;
    private Retrofit retrofit;

    private RetrofitManager() {
        initRetrofit();
    }

    public static RetrofitManager getSingleton() {
        if (singleton == null) {
            synchronized (RetrofitManager.class) {
                if (singleton == null) {
                    singleton = new RetrofitManager();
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

    public OkHttpClient getDefaultOkHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                //设置OKhttp日志拦截
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build();
        return client;
    }

    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }
}
