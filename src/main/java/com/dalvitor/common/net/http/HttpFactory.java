/*
 * Builds the Retrofit client for ScbApi with 15 second timeouts, Gson parsing and RxJava2
 * Observables, and keeps one cached instance for the current base URL.
 */
package com.dalvitor.common.net.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务工厂
 */
public class HttpFactory {

    //手抄报接口地址
    public static String API_IP_SCB_URL = "https://www.zhidiy.com/";

    /**
     * The cached service and the URL it was built for, kept together so a URL change can be
     * detected.
     */
    private static ScbApi sScbApi;
    private static String sScbUrl;

    /**
     * 地址未变时复用同一个实例，地址改变后重建
     */
    public static synchronized ScbApi API_IP_SCB(Context context) {
        String url = API_IP_SCB_URL;
        if (sScbApi == null || !url.equals(sScbUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            sScbApi = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ScbApi.class);
            sScbUrl = url;
        }
        return sScbApi;
    }
}
