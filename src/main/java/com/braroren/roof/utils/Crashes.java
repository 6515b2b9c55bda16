package com.braroren.roof.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports exceptions to the crash reporting service.
 */
public class Crashes {

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * An error that should never happen; it is only recorded, never thrown.
     */
    public static class WtfException extends Exception {
        private static final long serialVersionUID = 1L;

        public WtfException(String message) {
            super(message);
        }
    }
}
