// Stand-in for the chat SDK's channel service (not available here): creates chat groups on the device and lists the signed-in chat user's groups.
package com.applozic.mobicomkit.channel.service;

import android.content.Context;
import android.text.TextUtils;

import com.applozic.mobicommons.people.channel.Channel;
import com.applozic.mobicomkit.api.people.ChannelInfo;
import com.applozic.mobicomkit.database.ChatDatabase;

import java.util.ArrayList;
import java.util.List;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

public class ChannelService {

    private static ChannelService instance;

    private final Context context;

    private ChannelService(Context context) {
        this.context = context;
    }

    public static synchronized ChannelService getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new ChannelService(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The groups the signed-in chat user is a member of; empty when no one is signed in to chat.
     */
    public List<Channel> getChannelList() {
        String userId = MobiComUserPreference.getInstance(context).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        return ChatDatabase.getInstance(context).getChannelsOf(userId);
    }

    /**
     * Creates the group with the signed-in chat user and the given members in it. Returns null
     * when no one is signed in to chat or the group has no name.
     */
    public Channel createChannel(ChannelInfo channelInfo) {
        String userId = MobiComUserPreference.getInstance(context).getUserId();
        if (TextUtils.isEmpty(userId) || channelInfo == null || TextUtils.isEmpty(channelInfo.getGroupName())) {
            return null;
        }
        ChatDatabase database = ChatDatabase.getInstance(context);
        int key = database.createChannel(channelInfo.getGroupName(), userId, channelInfo.getGroupMemberList());
        return database.getChannel(key);
    }
}
