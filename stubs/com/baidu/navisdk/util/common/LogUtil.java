// Stand-in for the map app's navigation host: the debug log.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {
    public static boolean LOGGABLE = false;

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
