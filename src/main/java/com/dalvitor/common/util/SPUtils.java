/*
 * Reads and writes booleans, longs and strings in one private SharedPreferences file.
 */
package com.dalvitor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具
 */
public class SPUtils {

    public static final SPUtils INSTANCE = new SPUtils();

    private static final String SP_NAME = "dalvitor_sp";

    private SPUtils() {
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, boolean value) {
        // apply saves in the background, and a read right after still sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public void put(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return sp(context).getBoolean(key, false);
    }

    public String getString(Context context, String key) {
        // A key that was never written reads as an empty string rather than null.
        return sp(context).getString(key, "");
    }
}
