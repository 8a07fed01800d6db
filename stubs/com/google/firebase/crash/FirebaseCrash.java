// Stand-in for Firebase Crash reporting: while collection is enabled, each message is written to
// the log (tag "FirebaseCrash").
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static boolean enabled = true;

    public static void setCrashCollectionEnabled(boolean enabled) {
        FirebaseCrash.enabled = enabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.i("FirebaseCrash", message);
        }
    }
}
