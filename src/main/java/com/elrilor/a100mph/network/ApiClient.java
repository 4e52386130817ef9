/*
 * Sends JSON bodies as POST requests through the shared Volley queue and reports replies to a
 * ResponseListener along with the caller's request code, so one listener can tell replies apart.
 * sendAuthorizedRequest adds version and session headers and checks the reply's status field,
 * signing the user out on "400"; sendRequest sends no extra headers and passes every parsed reply
 * straight to onSuccess. Both build a fresh request per call and queue it through RequestManager.
 */
package com.elrilor.a100mph.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.listener.ResponseListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Created lazily by getInstance on first use and then reused; the class keeps no per-request
     * state, so each call works on its own request object.
     */
    private static ApiClient instance = null;

    public static ApiClient getInstance() {
        if (instance != null)
            return instance;

        instance = new ApiClient();
        return instance;
    }

    /**
     * A reply with status "400" gives onFailure(true) and then a sign-out; any other status gives
     * onSuccess with requestCode; a reply without a string status gives onFailure only. A network
     * or HTTP error gives onError with Volley's message, then onFailure.
     */
    public void sendAuthorizedRequest(final Context context, String url, JSONObject requestBody, final ResponseListener listener, final int requestCode) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {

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
                        listener.onFailure(true);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    listener.onError(volleyError.getMessage(),requestCode);
                    listener.onFailure(true);
                    final com.android.volley.NetworkResponse response = volleyError.networkResponse;
                    if (TextUtils.isEmpty(volleyError.getLocalizedMessage()) && response != null && response.statusCode != HttpURLConnection.HTTP_OK) {
                        byte[] errorData = response.data;
                    }
                }
            }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("app-version", "1.03");
                // The session id is read from PrefsManager whenever Volley asks for headers, so
                // the current session is used rather than one fixed when the request was built.
                headers.put("Authorization", PrefsManager.getInstance().getSessionId());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Arguments are, in order, a zero initial timeout in milliseconds, one retry and a backoff
        // multiplier of 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }

    /**
     * Unlike sendAuthorizedRequest, no Authorization or version header is sent, the status field
     * is not inspected, and an error reaches the listener only as onFailure, never onError.
     */
    public void sendRequest(Context context, String url, JSONObject requestBody, final ResponseListener listener, final int requestCode) {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {
                    VolleyLog.d("successd", response.toString());

                    System.out.println("jsonObject.toString()::" + response.toString());

                    listener.onSuccess(response,requestCode);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    VolleyLog.d("error", volleyError.getMessage());
                    listener.onFailure(true);
                    final com.android.volley.NetworkResponse response = volleyError.networkResponse;
                    if (TextUtils.isEmpty(volleyError.getLocalizedMessage()) && response != null && response.statusCode != HttpURLConnection.HTTP_OK) {
                        byte[] errorData = response.data;
                    }
                }
            }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest);

    }


}
