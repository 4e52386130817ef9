// Stand-in for the chat SDK's screen settings (not available here): keeps the settings the app turns on, in SharedPreferences.
package com.beltabex.mobicomkit.uiwidgets;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app turns these on after signing in to chat. Which screen option each one is in the real SDK
 * is not known here, and this stand-in's screens have none of them, so each is only kept, under
 * its own key.
 */
public class b_2 {

    private static final String FILE = "beltabex_chat_settings";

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

    private b_2 turnOn(String key) {
        preferences.edit().putBoolean(key, true).apply();
        return this;
    }

    private b_2 put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    public b_2 a() {
        return turnOn("setting_a");
    }

    public b_2 b() {
        return turnOn("setting_b");
    }

    public b_2 c() {
        return turnOn("setting_c");
    }

    public b_2 d() {
        return turnOn("setting_d");
    }

    public b_2 e() {
        return turnOn("setting_e");
    }

    public b_2 f() {
        return turnOn("setting_f");
    }

    public b_2 a(int value) {
        return put("value_a", value);
    }

    public b_2 b(int value) {
        return put("value_b", value);
    }
}
