// Stand-in for the chat SDK's user registration client (not available here): keeps the signed-in chat user's push token on the device.
package com.applozic.mobicomkit.api.account.register;

import android.content.Context;
import android.text.TextUtils;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

public class RegisterUserClientService {

    private final Context context;

    public RegisterUserClientService(Context context) {
        this.context = context;
    }

    /**
     * Stores the push token for the signed-in chat user. Throws IllegalStateException when no one
     * is signed in to chat, IllegalArgumentException when the token is empty.
     */
    public RegistrationResponse updatePushNotificationId(String pushNotificationId) {
        MobiComUserPreference preference = MobiComUserPreference.getInstance(context);
        if (!preference.isRegistered()) {
            throw new IllegalStateException("No chat user is signed in");
        }
        if (TextUtils.isEmpty(pushNotificationId)) {
            throw new IllegalArgumentException("The push token is empty");
        }
        preference.setPushToken(pushNotificationId);
        return new RegistrationResponse("PUSH_TOKEN_UPDATED", preference.getUserId());
    }
}
