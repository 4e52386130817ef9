package com.elrilor.a100mph.listener;

import org.json.JSONObject;

/**
 * The ResponseListener returns the response of HTTP call called using ApiClient class
 */
public interface ResponseListener {

    /**
     * Passes a flag for a failed call; unlike onError, no request code comes with it, so an
     * implementor cannot tell which request failed.
     */
    void onFailure(Boolean failure);

    void onError(String error, int requestCode);

    void onSuccess(JSONObject response, int requestCode);
}
