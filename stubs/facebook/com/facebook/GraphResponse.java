// Stand-in for the Facebook Android SDK's GraphResponse: the answer of a stand-in Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : "graphObject: " + jsonObject) + "}";
    }
}
