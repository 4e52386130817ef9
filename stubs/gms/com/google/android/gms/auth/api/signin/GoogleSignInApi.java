// Stand-in for Google Play services' GoogleSignInApi: the sign-in intent opens the stand-in sign-in
// screen (internal.SignInHubActivity), where the user gives the Google account (id, name, e-mail);
// its result intent is read back into a GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null)
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestsEmail());
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_PROFILE, options.requestsProfile());
        return intent;
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Nothing is signed out; success is returned at once, whereas Play services clears the
        // signed-in account.
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null)
            return new GoogleSignInResult(null, new Status(SignInHubActivity.STATUS_SIGN_IN_CANCELLED));
        String id = data.getStringExtra(SignInHubActivity.EXTRA_ID);
        if (id == null || id.isEmpty())
            return new GoogleSignInResult(null, new Status(data.getIntExtra(SignInHubActivity.EXTRA_STATUS,
                    SignInHubActivity.STATUS_SIGN_IN_CANCELLED)));
        // The photo URL is always null here; Play services gives the account's photo when one
        // exists.
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInHubActivity.EXTRA_NAME), null);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
