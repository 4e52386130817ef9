// Stand-in for the Facebook Android SDK's AppEventsLogger: app activation is recorded nowhere,
// since no analytics leave the device.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp: " + (application != null ? application.getPackageName() : null));
    }
}
