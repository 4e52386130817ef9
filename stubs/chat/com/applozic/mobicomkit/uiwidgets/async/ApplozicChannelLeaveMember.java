// Stand-in for the chat SDK's leave-group task (not available here): takes a user out of a chat group on the device and answers the listener on the main thread.
package com.applozic.mobicomkit.uiwidgets.async;

import android.content.Context;

import com.applozic.mobicomkit.database.ChatDatabase;

public class ApplozicChannelLeaveMember extends ApplozicChannelAddMemberTask {

    /**
     * Told the outcome: the response is "success" or "error".
     */
    public interface ChannelLeaveMemberListener extends ApplozicChannelAddMemberTask.ChannelAddMemberListener {
    }

    public ApplozicChannelLeaveMember(Context context, Integer channelKey, String userId, ChannelLeaveMemberListener listener) {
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
