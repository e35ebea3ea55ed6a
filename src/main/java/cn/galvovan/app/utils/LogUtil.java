package cn.galvovan.app.utils;

import android.util.Log;

public class LogUtil {
    /**
     * Writes msg to logcat at info level under tag; a null msg is written as "null".
     */
    public static void output(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
