// Stand-in for the chat SDK's push-token registration task (not available here): stores the push token for the signed-in chat user and answers the listener on the main thread.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;
import com.applozic.mobicomkit.api.account.register.RegisterUserClientService;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

/**
 * Runs the push-token update in the background and reports the outcome to the listener on the main
 * thread; the real chat SDK sends the token to its server, but here it is only stored on the
 * device.
 */
public class PushNotificationTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome of the registration.
     */
    public interface TaskListener {
        void onSuccess(RegistrationResponse response);

        void onFailure(RegistrationResponse response, Exception exception);
    }

    private final String pushNotificationId;
    private final TaskListener listener;
    private final Context context;
    private RegistrationResponse response;
    private Exception exception;

    public PushNotificationTask(String pushNotificationId, TaskListener listener, Context context) {
        this.pushNotificationId = pushNotificationId;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            response = new RegisterUserClientService(context).updatePushNotificationId(pushNotificationId);
            return true;
        } catch (Exception e) {
            exception = e;
            response = new RegistrationResponse("FAILED", MobiComUserPreference.getInstance(context).getUserId());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(response, exception);
        }
    }
}
