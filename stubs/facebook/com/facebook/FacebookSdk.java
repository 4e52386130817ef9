// Stand-in for the Facebook Android SDK's FacebookSdk: SDK start-up, which only keeps the
// application context for the other Facebook stand-ins.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
