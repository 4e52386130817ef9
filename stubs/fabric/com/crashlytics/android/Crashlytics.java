// Stand-in for the Crashlytics kit (not available here): a kit object for Fabric, and its log call writing to the device log only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public Crashlytics() {
    }

    /**
     * Writes the line to the device log with the given priority; no crash report is kept or sent.
     */
    public static void log(int priority, String tag, String msg) {
        if (msg != null) {
            Log.println(priority, tag, msg);
        }
    }
}
