// Stand-in for Fabric's start-up entry point (io.fabric.sdk.android.Fabric, not available here): accepts the kits and starts nothing.
package io.a.a.a;

import android.content.Context;

public class c {

    private static c instance;

    private c() {
    }

    /**
     * Takes the application context and the kits to start; nothing is sent anywhere, so the
     * same instance is handed back on every call.
     */
    public static synchronized c a(Context context, Object... kits) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }
}
