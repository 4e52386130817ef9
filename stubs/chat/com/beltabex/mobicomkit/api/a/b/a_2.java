// Stand-in for the chat SDK's user preference store (not available here): the signed-in chat user and push token, kept in SharedPreferences.
package com.beltabex.mobicomkit.api.a.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class a_2 {

    private static final String FILE = "beltabex_chat_user";

    private static a_2 instance;

    private final SharedPreferences preferences;

    private a_2(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new a_2(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * Whether a chat user is signed in on this device.
     */
    public boolean a() {
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    public String getDisplayName() {
        return preferences.getString("display_name", null);
    }

    public String getPushToken() {
        return preferences.getString("push_token", null);
    }

    /**
     * Signs the user in; a token kept for another user is dropped.
     */
    void saveUser(d user) {
        SharedPreferences.Editor editor = preferences.edit();
        if (!user.getUserId().equals(getUserId())) {
            editor.remove("push_token");
        }
        editor.putString("user_id", user.getUserId())
                .putString("email", user.getEmail())
                .putString("password", user.getPassword())
                .putString("display_name", user.getDisplayName())
                .putString("contact_number", user.getContactNumber())
                .putString("image_link", user.getImageLink());
        if (user.getAuthenticationTypeId() != null) {
            editor.putInt("authentication_type", user.getAuthenticationTypeId());
        }
        editor.commit();
    }

    public void setPushToken(String pushToken) {
        preferences.edit().putString("push_token", pushToken).commit();
    }

    /**
     * Signs the user out: nothing of the user stays.
     */
    void clear() {
        preferences.edit().clear().commit();
    }
}
