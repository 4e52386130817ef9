// Stand-in for the chat SDK's add-group-member task (not available here): puts a user into a chat group on the device and answers the listener on the main thread.
package com.applozic.mobicomkit.uiwidgets.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.applozic.mobicomkit.database.ChatDatabase;

public class ApplozicChannelAddMemberTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome: the response is "success" or "error".
     */
    public interface ChannelAddMemberListener {
        void onSuccess(String response, Context context);

        void onFailure(String response, Exception exception, Context context);
    }

    private final Context context;
    final Integer channelKey;
    final String userId;
    private final ChannelAddMemberListener listener;
    private Exception exception;

    public ApplozicChannelAddMemberTask(Context context, Integer channelKey, String userId, ChannelAddMemberListener listener) {
        this.context = context;
        this.channelKey = channelKey;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (channelKey == null || TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("A group key and a user id are needed");
            }
            if (!change(ChatDatabase.getInstance(context))) {
                throw new IllegalArgumentException(failure());
            }
            return true;
        } catch (Exception e) {
            exception = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess("success", context);
        } else {
            listener.onFailure("error", exception, context);
        }
    }

    /** The task's change to the device's chat data; false when it cannot be made. */
    boolean change(ChatDatabase database) {
        return database.addMember(channelKey, userId);
    }

    String failure() {
        return "No chat group with key " + channelKey + " on this device";
    }
}
