package com.elrilor.a100mph.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.i;
import com.a.a.d;
import com.a.a.n;
import com.a.a.s;
import com.a.a.t;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.listener.ResponseListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared entry for JSON POST calls; replies come back through ResponseListener tagged with the
 * caller's request code.
 */
public class ApiClient {

    private static ApiClient instance = null;

    /**
     * Lazy singleton without locking; it is meant for the main thread.
     */
    public static ApiClient getInstance() {
        if (instance != null)
            return instance;

        instance = new ApiClient();
        return instance;
    }

    public void sendAuthorizedRequest(final Context context, String url, JSONObject requestBody, final ResponseListener listener, final int requestCode) {

        i jsObjRequest = new i(1, url, requestBody,
            new n.b_2<JSONObject>() {

                @Override
                public void a(final JSONObject response) {

                    try {
                        // status "400" signs the user out
                        if (response.getString("status").equalsIgnoreCase("400")) {
                            Log.d(getClass().getName(), "onResponse: " + response);
                            listener.onFailure(true);
                            AppController.getInstance().signOutUser(context);
                        } else {
                            listener.onSuccess(response,requestCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new n.a_2() {

                @Override
                public void a(final s volleyError) {
                    // Errors call onError before onFailure, so a caller hiding a loader sees both.
                    listener.onError(volleyError.getMessage(),requestCode);
                    listener.onFailure(true);
                    final com.a.a.i response = volleyError.a;
                    if (TextUtils.isEmpty(volleyError.getLocalizedMessage()) && response != null && response.a != HttpURLConnection.HTTP_OK) {
                        byte[] errorData = response.b;
                    }
                }
            }) {

            @Override
            public Map<String, String> g() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("app-version", "1.03");
                headers.put("Authorization", PrefsManager.getInstance().getSessionId());
                return headers;
            }

            @Override
            public String n() {
                return "application/json";
            }
        };

        // A zero timeout leaves timing to the transport, and one retry with multiplier 1.0 means a
        // failed POST may be sent twice.
        jsObjRequest.a(new d(0, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }

    /**
     * Same as sendAuthorizedRequest but without auth headers or "400" handling; every reply goes
     * to onSuccess.
     */
    public void sendRequest(Context context, String url, JSONObject requestBody, final ResponseListener listener, final int requestCode) {

        i jsObjRequest = new i(1, url, requestBody,
            new n.b_2<JSONObject>() {

                @Override
                public void a(final JSONObject response) {
                    t.b("successd", response.toString());

                    System.out.println("jsonObject.toString()::" + response.toString());

                    listener.onSuccess(response,requestCode);
                }
            }, new n.a_2() {

                @Override
                public void a(final s volleyError) {
                    t.b("error", volleyError.getMessage());
                    listener.onFailure(true);
                    final com.a.a.i response = volleyError.a;
                    if (TextUtils.isEmpty(volleyError.getLocalizedMessage()) && response != null && response.a != HttpURLConnection.HTTP_OK) {
                        byte[] errorData = response.b;
                    }
                }
            }) {

            @Override
            public String n() {
                return "application/json";
            }
        };

        jsObjRequest.a(new d(0, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }


}
