package com.elrilor.a100mph;

import android.app.Activity;
import android.os.Bundle;

import com.elrilor.a100mph.listener.ResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the activities registered with it, so that logging out can finish them, and the Facebook
 * sign-in state: the profile read after a Facebook login (name, gender, photo) that the
 * registration form is filled from.
 */
public class ActivityRegistry {

    /** True once a Facebook login has delivered the user's profile, until logOut. */
    public static boolean isSignedIn = false;

    /** Gender of the Facebook profile: true for "male". */
    public static boolean isMale = false;

    private static ActivityRegistry instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private String photoUrl;

    private Account account;

    /** The signed-in social account, as the registration form reads it. */
    public static class Account {
        private final String displayName;

        Account(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null)
            instance = new ActivityRegistry();
        return instance;
    }

    public void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every registered activity that is still alive and forgets them all. */
    public void clear() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }

    /** Logs out of Facebook and forgets the profile. */
    public void logOut() {
        LoginManager.getInstance().logOut();
        isSignedIn = false;
        isMale = false;
        photoUrl = null;
        account = null;
    }

    /**
     * Runs the Facebook login from the activity; its result comes back through the activity's
     * onActivityResult into callbackManager. The profile (id, name, email, gender, picture) is then
     * handed to listener.onSuccess with requestCode; a cancel gives onFailure(false), an error
     * onError.
     */
    public void login(Activity activity, CallbackManager callbackManager, final ResponseListener listener, final int requestCode) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        if (me == null) {
                            listener.onError(String.valueOf(response), requestCode);
                            return;
                        }
                        isSignedIn = true;
                        isMale = "male".equalsIgnoreCase(me.optString("gender"));
                        account = new Account(me.optString("name", null));
                        JSONObject picture = me.optJSONObject("picture");
                        JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
                        photoUrl = pictureData != null ? pictureData.optString("url", null) : null;
                        listener.onSuccess(me, requestCode);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                listener.onFailure(false);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage(), requestCode);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Account getAccount() {
        return account;
    }
}
