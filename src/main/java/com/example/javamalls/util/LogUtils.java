package com.example.javamalls.util;

import android.util.Log;

public class LogUtils {

    /** Debug log under the tag "zw", written only while UrlUtil.TOAST_LOG_ON_Off is on. */
    public static void zw(String message) {
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.i("zw", message);
        }
    }
}
