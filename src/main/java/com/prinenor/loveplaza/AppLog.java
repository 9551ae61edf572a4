/*
 * Writes debug log lines only while AppConfig reports debug enabled, under the fixed tag or one
 * the caller passes.
 */
package com.prinenor.loveplaza;

import android.util.Log;

public class AppLog {
    private static final String TAG = "a2";

    public static void logDebug(String text) {
        if (AppConfig.isDebugEnabled()) {
            Log.d(TAG, text);
        }
    }

    public static void logDebugWithTag(String tag, String text) {
        if (AppConfig.isDebugEnabled()) {
            Log.d(tag, text);
        }
    }

}
