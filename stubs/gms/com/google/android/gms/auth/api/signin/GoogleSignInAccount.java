// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google account as the user
// gave it on the stand-in sign-in screen. Members as the app calls them: a() getId, c() getEmail,
// d() getDisplayName, g() getPhotoUrl.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** getId() */
    public String a() {
        return id;
    }

    /** getEmail() */
    public String c() {
        return email;
    }

    /** getDisplayName() */
    public String d() {
        return displayName;
    }

    /** getPhotoUrl() */
    public Uri g() {
        return photoUrl;
    }
}
