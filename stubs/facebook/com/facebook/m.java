// Stand-in for the Facebook Android SDK's FacebookSdk (written by the app as com.facebook.m): SDK
// start-up, which only keeps the application context for the other Facebook stand-ins.
package com.facebook;

import android.content.Context;

public final class m {

    private static Context applicationContext;

    private m() {
    }

    /** sdkInitialize(Context). */
    public static synchronized void a(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
