/*
 * A timer kept in shared preferences that lets a periodic job pass at most once per period.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils
{
    /**
     * True when the job under keyPrefix last ran at least periodHours ago, or never; the run then
     * starts a new period.
     */
    public static boolean isJobTimeoutReached(String keyPrefix, int periodHours)
    {
        SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With nothing stored, the last run reads as 0, so the first call passes. For example,
        // periodHours 24 gives 86,400,000 ms, and a run 23 hours ago returns false.
        if (now - prefs.getLong(keyPrefix + "_last_run", 0) < periodHours * 3600000L)
        {
            return false;
        }
        // The time is recorded here, at the check, and not when the job finishes.
        prefs.edit().putLong(keyPrefix + "_last_run", now).commit();
        return true;
    }
}
