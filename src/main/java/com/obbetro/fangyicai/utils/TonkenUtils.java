/*
 * Builds a fresh header map for each request from the stored Token and Area, the device model and
 * OS release, a nanoTime nonce and the current time in milliseconds. Stored values are replaced by
 * "guest" and "empty" when missing.
 */
package com.obbetro.fangyicai.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求带的头：Token、Area、Client、Nonce、Time 和签名 Sign
 */
public class TonkenUtils {

    public static Map<String, String> getHeaders(Context context) {
        String Token = SpUtils.getString(context, "Token", "guest");
        String Area = SpUtils.getString(context, "Area", "empty");
        String Client = Build.MODEL + "," + Build.VERSION.RELEASE;
        String Nonce = System.nanoTime() + "";
        String Time = System.currentTimeMillis() + "";
        // Signed order is Token, Area, Nonce, Client, Time, which differs from the order the
        // headers are put into the map.
        String Sign = MD5Utils.md5(Token + Area + Nonce + Client + Time);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", Token);
        headerMap.put("Area", Area);
        headerMap.put("Client", Client);
        headerMap.put("Nonce", Nonce);
        headerMap.put("Time", Time);
        headerMap.put("Sign", Sign);
        return headerMap;
    }
}
