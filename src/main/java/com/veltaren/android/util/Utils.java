/*
 * Rate-limits repeated work with a per-key timestamp in the "UserInfo" preferences, so a true
 * answer also restarts the interval for that key.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True when nothing is stored under the key or at least the given minutes have passed since;
     * then the current time is stored.
     */
    public static boolean isJobTimeoutReached(String key, int minutes) {
        SharedPreferences preferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The long literal keeps the multiplication from overflowing int; with 30 minutes,
        // 1,800,000 ms, a time stored at 10:00 and checked at 10:20 gives false and stays stored.
        if (preferences.contains(key) && now - preferences.getLong(key, 0L) < minutes * 60000L) {
            return false;
        }
        // commit writes before returning, so a second call right after this one sees the new time
        // and returns false.
        preferences.edit().putLong(key, now).commit();
        return true;
    }
}
