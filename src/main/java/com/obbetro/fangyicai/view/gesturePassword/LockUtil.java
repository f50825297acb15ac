/*
 * Saves a gesture password as its cell numbers joined by commas and reads it back as an int array.
 * A separate boolean status flag defaults to false. For example {0,4,8} is stored as "0,4,8" and
 * read back as {0,4,8}.
 */
package com.obbetro.fangyicai.view.gesturePassword;

import android.content.Context;
import android.text.TextUtils;

/**
 * 手势密码的保存与读取，密码存成 "0,4,8" 形式的格子编号
 */
public class LockUtil {

    private static final String KEY_PWD = "gesture_pwd";
    private static final String KEY_PWD_STATUS = "gesture_pwd_status";

    /** 没有密码时返回空数组 */
    public static int[] getPwd(Context context) {
        String pwd = PreferencesUtils.getString(context, KEY_PWD, "");
        // clearPwd and setPwd with an empty array both store an empty string, which ends up here
        // and reads as no password.
        if (TextUtils.isEmpty(pwd)) {
            return new int[0];
        }
        String[] parts = pwd.split(",");
        int[] indexs = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that isn't an integer makes parseInt throw NumberFormatException.
            indexs[i] = Integer.parseInt(parts[i]);
        }
        return indexs;
    }

    public static void setPwd(Context context, int[] indexs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexs.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(indexs[i]);
        }
        PreferencesUtils.putString(context, KEY_PWD, sb.toString());
    }

    public static void clearPwd(Context context) {
        PreferencesUtils.putString(context, KEY_PWD, "");
    }

    public static void setPwdStatus(Context context, boolean status) {
        PreferencesUtils.putBoolean(context, KEY_PWD_STATUS, status);
    }

    public static boolean getPwdStatus(Context context) {
        return PreferencesUtils.getBoolean(context, KEY_PWD_STATUS, false);
    }
}
