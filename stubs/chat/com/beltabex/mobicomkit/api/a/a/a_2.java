// Stand-in for the chat SDK's user registration client (not available here): keeps the signed-in chat user's push token on the device.
package com.beltabex.mobicomkit.api.a.a;

import android.content.Context;
import android.text.TextUtils;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /**
     * Stores the push token for the signed-in chat user. Throws IllegalStateException when no one
     * is signed in to chat, IllegalArgumentException when the token is empty.
     */
    public b_2 b(String pushNotificationId) {
        com.beltabex.mobicomkit.api.a.b.a_2 preference = com.beltabex.mobicomkit.api.a.b.a_2.a(context);
        if (!preference.a()) {
            throw new IllegalStateException("No chat user is signed in");
        }
        if (TextUtils.isEmpty(pushNotificationId)) {
            throw new IllegalArgumentException("The push token is empty");
        }
        preference.setPushToken(pushNotificationId);
        return new b_2("PUSH_TOKEN_UPDATED", preference.getUserId());
    }
}
