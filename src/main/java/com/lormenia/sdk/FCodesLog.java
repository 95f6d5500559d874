/*
 * Forwards tagged messages to android.util.Log only when DEBUG is true; DEBUG starts false and
 * nothing here sets it, so all three methods log nothing.
 */
package com.lormenia.sdk;

import android.util.Log;

class FCodesLog {
    private static boolean DEBUG = false;

    protected static void d(String tag, String string) {
        if (DEBUG) {
            Log.d(tag, string);
        }
    }

    protected static void i(String tag, String string) {
        if (DEBUG) {
            Log.i(tag, string);
        }
    }

    protected static void e(String tag, String string) {
        if (DEBUG) {
            Log.e(tag, string);
        }
    }
}
