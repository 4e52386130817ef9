// Stand-in for the Facebook Android SDK's AppEventsLogger (written by the app as com.facebook.a.g):
// app activation is recorded nowhere, since no analytics leave the device.
package com.facebook.a;

import android.app.Application;
import android.util.Log;

public final class g {

    private g() {
    }

    /** activateApp(Application). */
    public static void a(Application application) {
        Log.d("AppEventsLogger", "activateApp: " + (application != null ? application.getPackageName() : null));
    }
}
