/*
 * Application class that keeps a static handle to itself and builds one OkHttpClient used by both
 * OkHttpUtils and Glide. getInstance returns null until onCreate has run. The client's interceptor
 * swaps scheme, host and port of every outgoing request for those of the server_url resource.
 */
package com.obbetro.fangyicai.utils;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.obbetro.fangyicai.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用入口：保存前台界面数量，并建立全应用共用的 OkHttpClient
 */
public class MApp extends Application {

    private static MApp instance;
    /** 处于前台的界面数量，0 表示应用在后台 */
    public int count;

    public static MApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so activities created afterwards can reach count through getInstance.
        instance = this;
        // Parsed once; HttpUrl.parse returns null for an invalid URL, and then the first request
        // fails inside the interceptor.
        final HttpUrl server = HttpUrl.parse(getString(R.string.server_url));
        // 所有请求都发往 server_url 指定的服务器，保留路径和参数
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl url = request.url().newBuilder()
                                .scheme(server.scheme())
                                .host(server.host())
                                .port(server.port())
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .build();
        OkHttpUtils.initClient(client);
        // Glide image loads go through the same client, so image URLs are sent to the same server.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
