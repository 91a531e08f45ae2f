package com.veltaren.android.helper;

import android.util.Log;

/**
 * Logs under one shared tag.
 */
public class L {

    private static final String TAG = "Veltaren";

    public static void e(Throwable t) {
        // String.valueOf turns a null message into "null", because Android's Log rejects a null
        // message.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String format, Object... args) {
        // A format string that does not match args throws IllegalFormatException before anything
        // is logged.
        Log.d(TAG, String.format(format, args));
    }
}
