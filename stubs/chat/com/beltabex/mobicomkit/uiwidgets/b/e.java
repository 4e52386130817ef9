// Stand-in for the chat SDK's leave-group task (not available here): takes a user out of a chat group on the device and answers the listener on the main thread.
package com.beltabex.mobicomkit.uiwidgets.b;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltabex.mobicomkit.database.ChatDatabase;

public class e extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome: the response is "success" or "error".
     */
    public interface a_2 {
        void a(String response, Context context);

        void a(String response, Exception exception, Context context);
    }

    private final Context context;
    private final Integer channelKey;
    private final String userId;
    private final a_2 listener;
    private Exception exception;

    public e(Context context, Integer channelKey, String userId, a_2 listener) {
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
            if (!ChatDatabase.getInstance(context).removeMember(channelKey, userId)) {
                throw new IllegalArgumentException("User " + userId + " is not in chat group " + channelKey + " on this device");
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
}
