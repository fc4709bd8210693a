/*
 * Static helpers that pass a tag, a message and an optional throwable unchanged to
 * android.util.Log at debug or error level.
 */
package com.lansaren.opensdk.common.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
