/*
 * Sends error and debug messages to the Android log under the tag "print", but only while the
 * static debug flag is true.
 */
package com.selrono.ochentayocho.utils;

import android.util.Log;

/**
 * 管理log打印
 */

public class Logutil {
    private static boolean debug = true;

    public static void printE(String msg) {
        if (debug) {
            Log.e("print", msg);
        }
    }

    public static void printD(String msg) {
        if (debug) {
            Log.d("print", msg);
        }
    }
}
