// Stand-in for the chat SDK's push-token registration task (not available here): stores the push token for the signed-in chat user and answers the listener on the main thread.
package com.beltabex.mobicomkit.api.a.b;

import android.content.Context;
import android.os.AsyncTask;

public class b_2 extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told the outcome of the registration.
     */
    public interface a_2 {
        void a(com.beltabex.mobicomkit.api.a.a.b_2 response);

        void a(com.beltabex.mobicomkit.api.a.a.b_2 response, Exception exception);
    }

    private final String pushNotificationId;
    private final a_2 listener;
    private final Context context;
    private com.beltabex.mobicomkit.api.a.a.b_2 response;
    private Exception exception;

    public b_2(String pushNotificationId, a_2 listener, Context context) {
        this.pushNotificationId = pushNotificationId;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            response = new com.beltabex.mobicomkit.api.a.a.a_2(context).b(pushNotificationId);
            return true;
        } catch (Exception e) {
            exception = e;
            response = new com.beltabex.mobicomkit.api.a.a.b_2("FAILED", com.beltabex.mobicomkit.api.a.b.a_2.a(context).getUserId());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.a(response);
        } else {
            listener.a(response, exception);
        }
    }
}
