package com.braroren.roof.utils;

import android.util.Log;

/**
 * Builds log tags for android.util.Log and slf4j loggers, and traces method entry and exit.
 */
public class LogUtils {

    private static final String PREFIX = "roof_";

    public static String makeLogTag(Class<?> cls) {
        return PREFIX + cls.getSimpleName();
    }

    public static String makeLogTag(String prefix, String name) {
        return prefix + "_" + name;
    }

    public static void entryMethod(String tag) {
        Log.v(tag, "> " + Thread.currentThread().getStackTrace()[3].getMethodName());
    }

    public static void exitMethod(String tag) {
        Log.v(tag, "< " + Thread.currentThread().getStackTrace()[3].getMethodName());
    }
}
