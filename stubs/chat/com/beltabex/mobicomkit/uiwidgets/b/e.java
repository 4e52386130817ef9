// Stand-in for the chat SDK's leave-group task (not available here): takes a user out of a chat group on the device and answers the listener on the main thread.
package com.beltabex.mobicomkit.uiwidgets.b;

import android.content.Context;

import com.beltabex.mobicomkit.database.ChatDatabase;

public class e extends b_2 {

    /**
     * Told the outcome: the response is "success" or "error".
     */
    public interface a_2 extends b_2.a_2 {
    }

    public e(Context context, Integer channelKey, String userId, a_2 listener) {
        super(context, channelKey, userId, listener);
    }

    @Override
    boolean change(ChatDatabase database) {
        return database.removeMember(channelKey, userId);
    }

    @Override
    String failure() {
        return "User " + userId + " is not in chat group " + channelKey + " on this device";
    }
}
