// Stand-in for the chat SDK's push receiver (not available here): recognises chat messages among push data and stores them on the device.
package com.applozic.mobicomkit.api.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.applozic.mobicomkit.database.ChatDatabase;

import java.util.HashMap;
import java.util.Map;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

/**
 * A chat message pushed to the device is a data map holding the marker key {@link #MARKER_KEY}
 * (any value) and:
 * <ul>
 * <li>"sender": the sender's chat user id (needed);</li>
 * <li>"message": the text (needed);</li>
 * <li>"senderName": the sender's display name (optional);</li>
 * <li>"groupId": the key of the group it was sent to, as digits (optional; without it the message
 * is one-to-one);</li>
 * <li>"groupName": the group's name (optional);</li>
 * <li>"receiver": the receiving chat user id (optional, the signed-in chat user by default);</li>
 * <li>"createdAt": when it was sent, in milliseconds since 1970 (optional, the arrival time by
 * default).</li>
 * </ul>
 */
public class MobiComPushReceiver {

    public static final String MARKER_KEY = "applozicChat";

    private static final String TAG = "ApplozicPush";

    /**
     * Whether the push data is a chat message, that is whether it holds the marker key.
     */
    public static boolean isMobiComPushNotification(Map<String, String> data) {
        return data != null && data.containsKey(MARKER_KEY);
    }

    /**
     * Stores the pushed chat message off the main thread, then tells open chat screens.
     */
    public static void processMessageAsync(Context context, Map<String, String> data) {
        Context appContext = context.getApplicationContext();
        final Context storeContext = appContext != null ? appContext : context;
        final Map<String, String> message = new HashMap<>(data);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (store(storeContext, message)) {
                    ChatDatabase.getInstance(storeContext).notifyMessagesChanged();
                }
            }
        });
    }

    private static boolean store(Context context, Map<String, String> data) {
        String sender = data.get("sender");
        String body = data.get("message");
        if (TextUtils.isEmpty(sender) || body == null) {
            Log.w(TAG, "Chat push without sender or message, not stored: " + data);
            return false;
        }
        ChatDatabase database = ChatDatabase.getInstance(context);
        ChatDatabase.Message message = new ChatDatabase.Message();
        message.sender = sender;
        message.body = body;
        message.createdAt = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(data.get("createdAt"))) {
                message.createdAt = Long.parseLong(data.get("createdAt"));
            }
            if (!TextUtils.isEmpty(data.get("groupId"))) {
                message.channelKey = Integer.parseInt(data.get("groupId"));
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "Chat push with a bad number, not stored: " + data);
            return false;
        }
        String receiver = data.get("receiver");
        if (TextUtils.isEmpty(receiver)) {
            receiver = MobiComUserPreference.getInstance(context).getUserId();
        }
        database.saveContactName(sender, data.get("senderName"));
        if (message.channelKey != null) {
            // The group may have been made on another device: it is recorded here with the
            // sender and the receiver in it, so the chat shows in the receiver's list.
            database.ensureChannel(message.channelKey, data.get("groupName"));
            database.addMember(message.channelKey, sender);
            if (!TextUtils.isEmpty(receiver)) {
                database.addMember(message.channelKey, receiver);
            }
        } else if (TextUtils.isEmpty(receiver)) {
            Log.w(TAG, "Chat push for no one (no receiver and no chat user signed in), not stored: " + data);
            return false;
        } else {
            message.receiver = receiver;
        }
        database.addMessage(message);
        return true;
    }
}
