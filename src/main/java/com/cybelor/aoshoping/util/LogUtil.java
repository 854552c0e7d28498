/*
 * Sends messages to logcat at error level under one fixed app tag.
 */
package com.cybelor.aoshoping.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "aoshoping";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
