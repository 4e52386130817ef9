// Stand-in for the Facebook Android SDK's AccessToken: the token of the account signed in through
// the stand-in login screen (FacebookActivity), kept in memory for this run of the app.
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    /** What the Graph API's "me" answers for this token (id, name, email as the user gave them). */
    final JSONObject account;

    public AccessToken(String userId, Set<String> permissions, JSONObject account) {
        this.token = UUID.randomUUID().toString();
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
