// Stand-in for the chat SDK's client settings (not available here): keeps the two switches the app sets, in SharedPreferences.
package com.applozic.mobicomkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which client option each switch is in the real SDK is not known here, and this stand-in has
 * none of them, so each is only kept, under its own key.
 */
public class ApplozicClient {

    private static final String FILE = "applozic_chat_client";

    private static ApplozicClient instance;

    private final SharedPreferences preferences;

    private ApplozicClient(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized ApplozicClient getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new ApplozicClient(appContext != null ? appContext : context);
        }
        return instance;
    }

    public ApplozicClient a(boolean on) {
        preferences.edit().putBoolean("switch_a", on).apply();
        return this;
    }

    public ApplozicClient b(boolean on) {
        preferences.edit().putBoolean("switch_b", on).apply();
        return this;
    }
}
