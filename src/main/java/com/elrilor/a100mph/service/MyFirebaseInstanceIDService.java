/*
 * Keeps the server and the chat SDK up to date with this device's Firebase token. When Firebase
 * reports a new token, onTokenRefresh saves it to PrefsManager first. It then posts the token to
 * the update endpoint if a session id is present, and passes it to the chat SDK when the user is
 * registered there. The listener built in sendTokenToServer reads the saved token back from prefs,
 * which is why saving must come first. That listener resends the token once when the server reply
 * is not status 101.
 */
package com.elrilor.a100mph.service;

import android.text.TextUtils;
import android.util.Log;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private final String simpleName = getClass().getSimpleName();

    /**
     * Counts resends after non-101 replies. It belongs to the service instance and is never reset,
     * so only the first bad reply on an instance triggers a resend: 0 < 1 passes and the count
     * becomes 1, then 1 < 1 fails.
     */
    private int tokenResends = 0;

    private void sendTokenToServer(String token) {

        final JSONObject tokenRequest = new JSONObject();
        // Errors and failures are ignored, so only a success reply with a non-101 status leads to
        // a resend.
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject successResponse, int requestCode) {
                Log.d(simpleName, "successResponse: " + successResponse);
                // 3000 is the request code passed with the post below, which ties this reply to
                // the token update.
                if (requestCode == 3000) {
                    try {
                        // Any status other than "101" resends the token read back from prefs, once.
                        if (!successResponse.getString("status").equalsIgnoreCase("101") && tokenResends++ < 1) {
                            // not sent to server successfully.
                            sendTokenToServer(PrefsManager.getInstance().getGcmToken());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String response, int errorCode) {

            }

            @Override
            public void onFailure(Boolean Response) {

            }
        };

        try {
            // Nothing is sent unless a user id is saved, so a token refreshed before login reaches
            // only prefs.
            if (PrefsManager.getInstance().getUserId() != null && !TextUtils.isEmpty(PrefsManager.getInstance().getUserId())) {
                tokenRequest.put("userid", PrefsManager.getInstance().getUserId());
                tokenRequest.put("token", token);
                ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.updatefcmkey), tokenRequest, listener, 3000);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(simpleName, "Refreshed token: " + refreshedToken);
        PrefsManager.getInstance().setGcmToken(refreshedToken);
        // Send the Instance ID token to the app server.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getSessionId()) || PrefsManager.getInstance().getSessionId() != null) {
            sendTokenToServer(refreshedToken);
        }
        //applozic steps.
        if (com.applozic.mobicomkit.api.account.user.MobiComUserPreference.getInstance(this).isRegistered()) {
            // Exceptions from the chat SDK are caught and logged, so the refresh callback ends
            // normally after the prefs write and server post above.
            try {
                new com.applozic.mobicomkit.api.account.register.RegisterUserClientService(this).updatePushNotificationId(refreshedToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
