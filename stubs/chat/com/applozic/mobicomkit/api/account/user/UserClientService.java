// Stand-in for the chat SDK's user client service (not available here): signs the chat user out of this device.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;

public class UserClientService {

    private final Context context;

    public UserClientService(Context context) {
        this.context = context;
    }

    /**
     * Logs out: the signed-in chat user and push token are cleared. The chats stay on the device
     * for when the user signs in again.
     */
    public void logout() {
        MobiComUserPreference.getInstance(context).clear();
    }
}
