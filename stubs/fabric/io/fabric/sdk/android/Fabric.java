// Stand-in for Fabric's start-up entry point (not available here): accepts the kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    /**
     * Takes the application context and the kits to start; nothing is sent anywhere, so the
     * same instance is handed back on every call.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
