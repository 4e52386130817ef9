// Stand-in for the chat SDK's user login task (not available here): signs the chat user in on this device and answers the listener on the main thread.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.applozic.mobicomkit.database.ChatDatabase;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome of the login.
     */
    public interface TaskListener {
        void onSuccess(RegistrationResponse response, Context context);

        void onFailure(RegistrationResponse response, Exception exception);
    }

    private final User user;
    private final TaskListener listener;
    private final Context context;
    private RegistrationResponse response;
    private Exception exception;

    public UserLoginTask(User user, TaskListener listener, Context context) {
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
            MobiComUserPreference preference = MobiComUserPreference.getInstance(context);
            boolean sameUser = userId.equals(preference.getUserId());
            preference.saveUser(user);
            ChatDatabase.getInstance(context).saveContactName(userId, user.getDisplayName());
            response = new RegistrationResponse(sameUser ? "UPDATED" : "REGISTERED", userId);
            return true;
        } catch (Exception e) {
            exception = e;
            response = new RegistrationResponse("FAILED", userId);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess(response, context);
        } else {
            listener.onFailure(response, exception);
        }
    }
}
