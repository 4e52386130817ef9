// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics, not available here): a kit object for Fabric, and its log call writing to the device log only.
package com.d.a;

import android.util.Log;

public class a_2 {

    public a_2() {
    }

    /**
     * Writes the line to the device log with the given priority; no crash report is kept or sent.
     */
    public static void a(int priority, String tag, String msg) {
        if (msg != null) {
            Log.println(priority, tag, msg);
        }
    }
}
