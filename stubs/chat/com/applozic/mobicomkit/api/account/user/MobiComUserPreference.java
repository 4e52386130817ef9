// Stand-in for the chat SDK's user preference store (not available here): the signed-in chat user and push token, kept in SharedPreferences.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MobiComUserPreference {

    private static final String FILE = "applozic_chat_user";

    private static MobiComUserPreference instance;

    private final SharedPreferences preferences;

    private MobiComUserPreference(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized MobiComUserPreference getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new MobiComUserPreference(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * Whether a chat user is signed in on this device.
     */
    public boolean isRegistered() {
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
    void saveUser(User user) {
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
