/*
 * Logging shortcuts that write everything under one tag.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L
{
    private static final String TAG = "JavaTutorial";

    public static void e(Throwable t)
    {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String format, Object... args)
    {
        // The message is formatted even when debug logging is off.
        Log.d(TAG, String.format(format, args));
    }
}
