/*
 * Wraps one private SharedPreferences file named gesture_password. Each call fetches the file by
 * name, and each put opens its own editor and writes one key.
 */
package com.obbetro.fangyicai.view.gesturePassword;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码等用的偏好存储（单独的文件）
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "gesture_password";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write reached storage, so callers
        // can check the result.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Returns the default when the key has never been written.
        return getPrefs(context).getString(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getPrefs(context).edit().putLong(key, value).commit();
    }
}
