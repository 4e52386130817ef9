// Stand-in for the chat SDK's user client service (not available here): signs the chat user out of this device.
package com.beltabex.mobicomkit.api.a.b;

import android.content.Context;

public class f {

    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    /**
     * Logs out: the signed-in chat user and push token are cleared. The chats stay on the device
     * for when the user signs in again.
     */
    public void n() {
        a_2.a(context).clear();
    }
}
