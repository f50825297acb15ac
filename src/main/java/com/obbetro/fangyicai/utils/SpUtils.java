/*
 * Wraps one private SharedPreferences file for string and boolean values. Writes use apply, which
 * updates memory at once and saves to disk in the background. The static getString reads the same
 * file without creating an instance.
 */
package com.obbetro.fangyicai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，文件名 fangyicai_preference
 */
public class SpUtils {

    private static final String NAME = "fangyicai_preference";
    private SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void addMess(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void addMess(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** 没有保存过时返回 "empty" */
    public String getMessString(String key) {
        // Callers that compare with "empty" to detect a missing key cannot tell it apart from a
        // stored literal "empty".
        return sp.getString(key, "empty");
    }

    public boolean getMessBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
