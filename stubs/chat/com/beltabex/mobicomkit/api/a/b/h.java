// Stand-in for the chat SDK's user login task (not available here): signs the chat user in on this device and answers the listener on the main thread.
package com.beltabex.mobicomkit.api.a.b;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltabex.mobicomkit.database.ChatDatabase;

public class h extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome of the login.
     */
    public interface a_2 {
        void a(com.beltabex.mobicomkit.api.a.a.b_2 response, Context context);

        void a(com.beltabex.mobicomkit.api.a.a.b_2 response, Exception exception);
    }

    private final d user;
    private final a_2 listener;
    private final Context context;
    private com.beltabex.mobicomkit.api.a.a.b_2 response;
    private Exception exception;

    public h(d user, a_2 listener, Context context) {
        this.user = user;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Keeps the user as the signed-in chat user; a user without an id cannot sign in.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        String userId = user != null ? user.getUserId() : null;
        try {
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("A user id is needed to sign in to chat");
            }
            com.beltabex.mobicomkit.api.a.b.a_2 preference = com.beltabex.mobicomkit.api.a.b.a_2.a(context);
            boolean sameUser = userId.equals(preference.getUserId());
            preference.saveUser(user);
            ChatDatabase.getInstance(context).saveContactName(userId, user.getDisplayName());
            response = new com.beltabex.mobicomkit.api.a.a.b_2(sameUser ? "UPDATED" : "REGISTERED", userId);
            return true;
        } catch (Exception e) {
            exception = e;
            response = new com.beltabex.mobicomkit.api.a.a.b_2("FAILED", userId);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.a(response, context);
        } else {
            listener.a(response, exception);
        }
    }
}
