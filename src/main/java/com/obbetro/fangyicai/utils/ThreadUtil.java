/*
 * Posts a task to the main thread after delay milliseconds; each call makes its own Handler, and
 * no reference to it is kept.
 */
package com.obbetro.fangyicai.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /** delay 毫秒后在主线程执行 */
    public static void runInUIThread(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }
}
