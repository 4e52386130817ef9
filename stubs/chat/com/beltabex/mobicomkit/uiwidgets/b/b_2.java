// Stand-in for the chat SDK's add-group-member task (not available here): puts a user into a chat group on the device and answers the listener on the main thread.
package com.beltabex.mobicomkit.uiwidgets.b;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltabex.mobicomkit.database.ChatDatabase;

public class b_2 extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome: the response is "success" or "error".
     */
    public interface a_2 {
        void a(String response, Context context);

        void a(String response, Exception exception, Context context);
    }

    private final Context context;
    final Integer channelKey;
    final String userId;
    private final a_2 listener;
    private Exception exception;

    public b_2(Context context, Integer channelKey, String userId, a_2 listener) {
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
            listener.a("success", context);
        } else {
            listener.a("error", exception, context);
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
