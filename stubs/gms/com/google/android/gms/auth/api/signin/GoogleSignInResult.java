// Stand-in for Google Play services' GoogleSignInResult: the account a sign-in gave, with its status.
// Members as the app calls them: a() getSignInAccount, c() isSuccess.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    /** getSignInAccount() */
    public GoogleSignInAccount a() {
        return account;
    }

    /** isSuccess() */
    public boolean c() {
        return status.isSuccess();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
