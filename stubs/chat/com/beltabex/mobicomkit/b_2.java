// Stand-in for the chat SDK's client settings (not available here): keeps the two switches the app sets, in SharedPreferences.
package com.beltabex.mobicomkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which client option each switch is in the real SDK is not known here, and this stand-in has
 * none of them, so each is only kept, under its own key.
 */
public class b_2 {

    private static final String FILE = "beltabex_chat_client";

    private static b_2 instance;

    private final SharedPreferences preferences;

    private b_2(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new b_2(appContext != null ? appContext : context);
        }
        return instance;
    }

    public b_2 a(boolean on) {
        preferences.edit().putBoolean("switch_a", on).apply();
        return this;
    }

    public b_2 b(boolean on) {
        preferences.edit().putBoolean("switch_b", on).apply();
        return this;
    }
}
