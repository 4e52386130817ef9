/*
 * Runs social sign-in with Google or Facebook and routes the user by the server's reply. A button
 * tap checks connectivity, then starts either the Google sign-in intent (request code 2843) or the
 * Facebook login (request id 2844). The Google result returns through onActivityResult to
 * handleSignInResult, while the Facebook profile arrives in onSuccess. Either path fills the
 * shared registerModel, serializes it with Gson and posts it as request 2840. onSuccess stores
 * that reply in PrefsManager and uses it to open registration details, interest selection or the
 * home screen.
 */
package com.elrilor.a100mph.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilor.a100mph.ActivityRegistry;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.RegisterModel;
import com.elrilor.a100mph.profiles.AddInterestsActivity;
import com.elrilor.a100mph.ui.FontManager;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,ResponseListener
{
    /**
     * Set by handleSignInResult to the Google account's photo URL, or to an empty string when the
     * account has none. It is static, so it outlives this activity instance.
     */
    public static String photoUrl;
    private final String TAG=getClass().getSimpleName();
    /**
     * Becomes true after a Google sign-in or once a Facebook profile arrives. From then on, the
     * Facebook button calls ActivityRegistry.logOut before logging in again.
     */
    public static boolean signedIn=false;
    GoogleSignInOptions googleSignInOptions;
    RelativeLayout googleButton,facebookButton;

    TextView motoView;
    CallbackManager facebookCallbackManager;
    com.facebook.AccessToken facebookAccessToken=null;
    /**
     * One model reused by both login paths. Each path sets the same eight fields before
     * serializing, so a later attempt overwrites an earlier one's values.
     */
    RegisterModel registerModel= new RegisterModel();
    Gson gson=new Gson();
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run in onCreate because onActivityResult forwards every result to
        // facebookCallbackManager, which is created here.
        initFacebook();
        initGoogleSignIn();
        googleButton=(RelativeLayout)findViewById(R.id.gplus_login);
        googleButton.getBackground().setColorFilter(ResourceUtils.getColor(this,R.color.GooglePlus), PorterDuff.Mode.SRC_IN);
        facebookButton=(RelativeLayout) findViewById(R.id.fb_login);
        facebookButton.getBackground().setColorFilter(ResourceUtils.getColor(this,R.color.FacebookBlue), PorterDuff.Mode.SRC_IN);
        motoView=(TextView)findViewById(R.id.app_moto);
        motoView.setTypeface(FontManager.getInstance().getBalooTamma());
        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
    }

    public void initFacebook()
    {
        Log.d(TAG, "initFacebook: done");
        FacebookSdk.sdkInitialize(this);
        facebookCallbackManager=CallbackManager.Factory.create();
        facebookAccessToken=com.facebook.AccessToken.getCurrentAccessToken();
    }

    public void initGoogleSignIn()
    {
        // Asks for the user's email, id and basic profile plus one extra scope; handleSignInResult
        // reads the id, display name, email and photo URL from the resulting account.
        googleSignInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestEmail().requestId()
                .requestProfile().build();
        googleApiClient=new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API,googleSignInOptions).build();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On each touch-down, if an EditText has focus and the touch's raw coordinates fall
        // outside its visible rectangle, focus is cleared and the soft keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if ( v instanceof EditText)
            {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        // Every result is forwarded to the Facebook callback manager so a Facebook login can
        // complete. Only request code 2843, the code onClick uses for the Google intent, goes to
        // handleSignInResult.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, result);
        // 2843: Google sign-in request
        if (requestCode == 2843)
        {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(result));
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled Google sign-in only logs the outcome; nothing is sent and no
        // loading indicator is shown.
        if (result.isSuccess()) {
            signedIn=true;
            GoogleSignInAccount acct = result.getSignInAccount();
            // Identity is saved to PrefsManager before the server call, so it stays stored even if
            // the login request fails.
            PrefsManager.getInstance().setGplusId(acct.getId());
            PrefsManager.getInstance().setFullName(acct.getDisplayName());
            PrefsManager.getInstance().setEmailId(acct.getEmail());
            Log.d(TAG, "G+ email:"+ acct.getEmail());
            Log.d(TAG, "G+ id:"+ acct.getId());
            Log.d(TAG, "G+ photo url:"+ acct.getPhotoUrl());
            if (acct.getPhotoUrl()!=null)
                photoUrl= acct.getPhotoUrl().toString();
            else
                photoUrl="";

            registerModel.setSocialmedia("google");
            registerModel.setSocialmediaid(acct.getId());
            registerModel.setDeviceId(PrefsManager.getInstance().getDeviceId());
            registerModel.setDeviceToken(PrefsManager.getInstance().getGcmToken());
            registerModel.setDeviceType("0");
            registerModel.setAndroidVersion(Build.VERSION.SDK_INT);
            registerModel.setAppVersion(4);
            if (acct.getEmail()!=null)
                registerModel.setEmail(acct.getEmail());
            else
                registerModel.setEmail("");
            JSONObject jsonObject=null;
            // The model goes through Gson to a string and then into a JSONObject because
            // sendRequest takes a JSONObject. If that parse throws, the stack trace is printed and
            // jsonObject stays null.
            String json=gson.toJson(registerModel);
            try
            {
                jsonObject=new JSONObject(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            Log.d(TAG, "created jsonObject from gmail: " + jsonObject);
            showLoading();

            // Request id 2840 routes the reply to the matching case in onSuccess, which hides the
            // loading indicator shown just above.
            ApiClient.getInstance().sendRequest(this,
                    getString(R.string.baseurl)+getString(R.string.socialmedialogin),
                    jsonObject,this,2840);

            // The Google session is signed out as soon as the request is sent. From here on, login
            // state comes from the server reply stored in PrefsManager.
            signOutGoogle();
        }
    }

    public void signOutGoogle() {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        //Do nothing here
                    }
                });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.gplus_login:
                // Both buttons check connectivity first and show a toast instead of starting a
                // login when the device is offline.
                if (AppController.getInstance().isNetworkAvailable())
                {
                    // A connected client is signed out first so the sign-in intent starts without
                    // a cached account.
                    if (googleApiClient.isConnected())
                    {
                       signOutGoogle();
                    }
                    startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 2843);
                }
                else
                    showToast("No Internet Connectivity");
                break;
            case R.id.fb_login:
                if (AppController.getInstance().isNetworkAvailable())
                {
                    if (signedIn )
                    {
                        ActivityRegistry.getInstance().logOut();
                    }
                    // This activity is passed as the response listener with request id 2844, so
                    // the Facebook profile is handled by the 2844 case in onSuccess.
                    ActivityRegistry.getInstance().login(this, facebookCallbackManager, this, 2844);
                }
                else
                    showToast("No Internet Connectivity");
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse,int reqId)
    {
        switch (reqId)
        {
            // facebook profile received
            case 2844:
                // A missing "id" throws JSONException, which prints the stack trace and sends
                // nothing. A missing "email" becomes an empty string through optString.
                try
                {
                    signedIn=true;
                    registerModel.setSocialmedia("facebook");
                    registerModel.setSocialmediaid(successResponse.getString("id"));
                    registerModel.setDeviceId(PrefsManager.getInstance().getDeviceId());
                    registerModel.setDeviceToken(PrefsManager.getInstance().getGcmToken());
                    registerModel.setDeviceType("0");
                    registerModel.setEmail(successResponse.optString("email"));
                    registerModel.setAndroidVersion(Build.VERSION.SDK_INT);
                    registerModel.setAppVersion(4);
                    PrefsManager.getInstance().setEmailId(successResponse.optString("email"));
                    String json=gson.toJson(registerModel);
                    JSONObject jsonFaceBook=new JSONObject(json);
                    Log.d(TAG, "created jsonObject from facebook: " + jsonFaceBook);
                    showLoading();
                    ApiClient.getInstance().sendRequest(this,
                            getString(R.string.baseurl)+getString(R.string.socialmedialogin),
                            jsonFaceBook,this,2840);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;

            // social media login response
            case 2840:
                try
                {
                    // The indicator is hidden first, so it is dismissed even when a field below is
                    // missing and getString throws.
                    hideLoading();
                    Log.d(TAG, "successResponse: " + successResponse);
                    // The userid and session_id fields are required; if either is missing, the
                    // JSONException skips every later step, including navigation.
                    PrefsManager.getInstance().setUserId(successResponse.getString("userid"));
                    PrefsManager.getInstance().setSessionId(successResponse.getString("session_id"));
                    // The location is stored only when status is "101" and location is not "0"; in
                    // any other case the stored location is left as it was.
                    if (successResponse.getString("status").equalsIgnoreCase("101"))
                    {
                        if (!successResponse.getString("location").equalsIgnoreCase("0"))
                        {
                            PrefsManager.getInstance()
                                    .setLocationId(successResponse.getString("location"));
                        }
                    }
                    PrefsManager.getInstance()
                            .setSelectedInterests(String
                                    .valueOf(successResponse.optString("interest")));
                    // Routing follows userstatus and profile_status. Inactive with 0 opens
                    // RegisterDetailsActivity. Active with 0 opens AddInterestsActivity. Active
                    // with 1 stores the name and picture and opens HomeFrameActivity. Only the
                    // home branch finishes this activity, and any other combination opens nothing.
                    if ((successResponse.getString("userstatus").equalsIgnoreCase("inactive"))
                            && (successResponse.getString("profile_status").equalsIgnoreCase("0")))
                    {
                        Intent registerDetailsIntent = new Intent(this, RegisterDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The details and citystatus strings travel in a Bundle stored under the
                        // extra key "extras".
                        bundle.putString("details", successResponse.getString("details"));
                        bundle.putString("citystatus", successResponse.getString("citystatus"));
                        registerDetailsIntent.putExtra("extras", bundle);
                        startActivity(registerDetailsIntent);
                    }
                    else if (successResponse.getString("userstatus").equalsIgnoreCase("active")
                            && (successResponse.getString("profile_status").equalsIgnoreCase("0")))
                    {
                        Intent intent = new Intent(this,AddInterestsActivity.class);
                        startActivity(intent);
                    }
                    else if ((successResponse.getString("userstatus").equalsIgnoreCase("active"))
                            && (successResponse.getString("profile_status").equalsIgnoreCase("1")))
                    {
                        Intent intent= new Intent(this, HomeFrameActivity.class);
                        PrefsManager.getInstance().setFullName(successResponse.getString("name"));
                        PrefsManager.getInstance().setName(successResponse.getString("name"));
                        PrefsManager.getInstance().setProfileImageUrl(successResponse.getString("profile_picture"));
                        startActivity(intent);
                        finish();
                    }
                    // Checked apart from the branches above; a deleted account matches none of
                    // them, so the user sees a toast and stays on this screen.
                    if (successResponse.getString("userstatus").equalsIgnoreCase("deleted"))
                    {
                        showToast("Your account has been disabled, Please contact us at contact@support.example");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(String error,int reqId)
    {
        // Errors only dismiss the loading indicator, leaving the user on this screen to try again.
        hideLoading();
    }

    @Override
    public void onFailure(Boolean isFailure)
    {
        hideLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here is what lets onClick's isConnected check and sign-out take effect while
        // the activity is visible; onStop disconnects it again.
        if (googleApiClient!=null)
            googleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }
}
