package cn.galvovan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galvovan.app.MyApplication;

/**
 * Reads and writes the "user_info" preferences, the same file login writes userGuid, UserName and
 * the rest into. It takes no Context, so it uses MyApplication.applicationContext and must not be
 * called before MyApplication.onCreate.
 */
public class SharePreUtil {
    private static final String NAME = "user_info";

    private static SharedPreferences sp() {
        return MyApplication.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a missing key gives "", so callers may call equals/isEmpty on the result.
     */
    public static String get(String key) {
        return sp().getString(key, "");
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }
}
