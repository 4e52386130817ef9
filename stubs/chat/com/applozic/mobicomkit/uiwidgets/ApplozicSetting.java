// Stand-in for the chat SDK's screen settings (not available here): keeps the settings the app turns on, in SharedPreferences.
package com.applozic.mobicomkit.uiwidgets;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app turns these on after signing in to chat. Which screen option each one is in the real SDK
 * is not known here, and this stand-in's screens have none of them, so each is only kept, under
 * its own key.
 */
public class ApplozicSetting {

    private static final String FILE = "applozic_chat_settings";

    private static ApplozicSetting instance;

    private final SharedPreferences preferences;

    private ApplozicSetting(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized ApplozicSetting getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new ApplozicSetting(appContext != null ? appContext : context);
        }
        return instance;
    }

    private ApplozicSetting turnOn(String key) {
        preferences.edit().putBoolean(key, true).apply();
        return this;
    }

    private ApplozicSetting put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    public ApplozicSetting a() {
        return turnOn("setting_a");
    }

    public ApplozicSetting b() {
        return turnOn("setting_b");
    }

    public ApplozicSetting c() {
        return turnOn("setting_c");
    }

    public ApplozicSetting d() {
        return turnOn("setting_d");
    }

    public ApplozicSetting e() {
        return turnOn("setting_e");
    }

    public ApplozicSetting f() {
        return turnOn("setting_f");
    }

    public ApplozicSetting a(int value) {
        return put("value_a", value);
    }

    public ApplozicSetting b(int value) {
        return put("value_b", value);
    }
}
