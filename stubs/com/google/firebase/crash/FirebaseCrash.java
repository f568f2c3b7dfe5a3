/*
 * Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting), which is served
 * only by Google's Maven repository and cannot be had here. Instead of sending a non-fatal report it
 * logs the throwable.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String LOG_TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(LOG_TAG, "non-fatal report", throwable);
    }
}
