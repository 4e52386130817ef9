// Stand-in for the chat SDK's channel service (not available here): creates chat groups on the device and lists the signed-in chat user's groups.
package com.beltabex.mobicomkit.a.b;

import android.content.Context;
import android.text.TextUtils;

import com.beltabex.a.f.a.a_2;
import com.beltabex.mobicomkit.api.people.ChannelInfo;
import com.beltabex.mobicomkit.database.ChatDatabase;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static b_2 instance;

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new b_2(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The groups the signed-in chat user is a member of; empty when no one is signed in to chat.
     */
    public List<a_2> a() {
        String userId = com.beltabex.mobicomkit.api.a.b.a_2.a(context).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        return ChatDatabase.getInstance(context).getChannelsOf(userId);
    }

    /**
     * Creates the group with the signed-in chat user and the given members in it. Returns null
     * when no one is signed in to chat or the group has no name.
     */
    public a_2 a(ChannelInfo channelInfo) {
        String userId = com.beltabex.mobicomkit.api.a.b.a_2.a(context).getUserId();
        if (TextUtils.isEmpty(userId) || channelInfo == null || TextUtils.isEmpty(channelInfo.getGroupName())) {
            return null;
        }
        ChatDatabase database = ChatDatabase.getInstance(context);
        int key = database.createChannel(channelInfo.getGroupName(), userId, channelInfo.getGroupMemberList());
        return database.getChannel(key);
    }
}
