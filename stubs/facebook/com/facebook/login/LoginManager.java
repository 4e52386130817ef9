// Stand-in for the Facebook Android SDK's LoginManager: logging in opens the stand-in login screen
// (com.facebook.FacebookActivity), where the user gives the account's id, name and e-mail; its
// result, forwarded by the activity to its CallbackManager, becomes the current AccessToken and is
// handed to the registered FacebookCallback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {

    /** The request code the login screen is started with (the SDK's offset for login, 0xface). */
    static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private Set<String> requestedPermissions = Collections.emptySet();

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Any names are taken here; the SDK throws FacebookException when a publish or manage
        // permission is passed to a read-permission login.
        requestedPermissions = permissions != null
                ? new LinkedHashSet<>(permissions) : Collections.<String>emptySet();
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_PERMISSIONS,
                requestedPermissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl))
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    public void logOut() {
        // Only the current AccessToken is cleared; the SDK's logOut also sets the current Profile
        // to null.
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (callback != null)
                callback.onCancel();
            return true;
        }
        String id = data.getStringExtra(FacebookActivity.EXTRA_ID);
        if (id == null || id.isEmpty()) {
            if (callback != null)
                callback.onError(new FacebookException("Login returned no account"));
            return true;
        }
        JSONObject account = new JSONObject();
        try {
            account.put("id", id);
            account.put("name", data.getStringExtra(FacebookActivity.EXTRA_NAME));
            account.put("email", data.getStringExtra(FacebookActivity.EXTRA_EMAIL));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        AccessToken token = new AccessToken(id, requestedPermissions, account);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null)
            callback.onSuccess(new LoginResult(token, requestedPermissions, Collections.<String>emptySet()));
        return true;
    }
}
