// Stand-in for the Facebook Android SDK's GraphRequest: the "me" request answers, on the main
// thread, with the account the token was signed in as (only the fields asked for in the
// "fields" parameter, id and name when none are asked for).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null)
                    callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.account == null)
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty())
            fields = "id,name";
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                // A field may carry modifiers, as in "picture.type(large)": the name comes first.
                field = field.trim().split("[.(]", 2)[0];
                if (accessToken.account.has(field) && !accessToken.account.isNull(field))
                    me.put(field, accessToken.account.get(field));
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(me, null);
    }
}
