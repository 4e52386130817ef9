// Stand-in for Firebase's FirebaseInstanceId: the app instance's push token, made once (a random id)
// and kept in SharedPreferences. When the token is first made, the app's FirebaseInstanceIdService
// is told (action com.google.firebase.INSTANCE_ID_EVENT), as Firebase does on a token refresh.
// The application context comes from FirebaseInitProvider, or else from the running application.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String KEY_TOKEN = "token";

    private static Context appContext;
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    /** Called by FirebaseInitProvider with the application context. */
    public static synchronized void init(Context context) {
        if (appContext == null && context != null)
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** The running Application when no provider has given a context (e.g. providers not installed). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    public String getToken() {
        Context context;
        synchronized (FirebaseInstanceId.class) {
            if (appContext == null)
                init(currentApplication());
            context = appContext;
        }
        if (context == null)
            return null;
        String token;
        boolean created = false;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "")
                        + ":" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
                created = true;
            }
        }
        if (created) {
            try {
                context.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // No service declared for the event, or the app may not start one now.
                Log.w("FirebaseInstanceId", "Token refresh not delivered: " + e);
            }
        }
        return token;
    }
}
