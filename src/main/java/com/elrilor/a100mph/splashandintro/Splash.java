/*
 * Decides where the app goes on launch. A logged-in user with a saved id has the session checked
 * with the server under request code 2830. A 101 reply, or an error, leads to initBranch, while a
 * 102 reply signs the user out. Everyone else waits 500 ms and then goes to the tutorial on first
 * use or to login. initBranch starts a Branch session on the intent's link data and opens the
 * linked event, venue or coach, or the home screen, before finishing the splash.
 */
package com.elrilor.a100mph.splashandintro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.ImageView;

import com.elrilor.a100mph.ActivityRegistry;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.coachprofile.CoachDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.register.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends com.elrilor.a100mph.activity.BaseActivity implements ResponseListener {

    private final String simpleName = getClass().getSimpleName();

    // init branch for handling deep links.
    private void initBranch() {
        Branch branch = Branch.getInstance();
        // Branch init
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // Each path that reaches the end of this callback calls finish. A JSONException
                // skips both the navigation and finish, leaving the splash on screen.
                if (error == null) {
                    Log.d(simpleName, "onInitFinished: " + referringParams);
                    try {
                        // A params object without "+clicked_branch_link" counts as no link.
                        if (referringParams.optBoolean("+clicked_branch_link")) {
                            if (PrefsManager.getInstance().isLoggedIn()) {
                                // Both "id" and "is_concierge" are read before the switch, so
                                // every link type must carry them even though only events use
                                // is_concierge; a missing key throws and is caught below.
                                String id = referringParams.getString("id");
                                String is_concierge = referringParams.getString("is_concierge");
                                switch (referringParams.getString("name")) {
                                    case "event":
                                        Intent eventIntent = new Intent(Splash.this, EventDetailsActivity.class);
                                        Bundle eventArgs = new Bundle();
                                        eventArgs.putString("eventid", id);
                                        eventArgs.putString("is_concierge", is_concierge);
                                        eventIntent.putExtra("extras", eventArgs);
                                        startActivity(eventIntent);
                                        break;
                                    case "venue":
                                        Intent venueIntent = new Intent(Splash.this, VenueDetailsActivity.class);
                                        Bundle venueArgs = new Bundle();
                                        venueArgs.putString("venueid", id);
                                        venueIntent.putExtra("extras", venueArgs);
                                        startActivity(venueIntent);
                                        break;
                                    case "coach":
                                        Intent coachIntent = new Intent(Splash.this, CoachDetailsActivity.class);
                                        Bundle coachArgs = new Bundle();
                                        coachArgs.putString("coach_id", id);
                                        coachIntent.putExtra("extras", coachArgs);
                                        startActivity(coachIntent);
                                        break;
                                    // An unknown "name" starts no activity, yet the splash still
                                    // finishes.
                                    default:
                                        break;
                                }
                            } else {
                                // A user who is not logged in and follows a link lands on the home
                                // screen rather than on the linked item.
                                startActivity(new Intent(Splash.this, HomeFrameActivity.class));
                            }

                        } else {
                            startActivity(new Intent(Splash.this, HomeFrameActivity.class));
                        }
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a Branch error the user still reaches the home screen.
                    Log.i("MyApp", error.getMessage());
                    startActivity(new Intent(Splash.this, HomeFrameActivity.class));
                    finish();
                }
            }
        }, this.getIntent().getData(), this);
    }
    /**
     * Posts the saved user id to the session endpoint; the reply comes back to this activity's
     * onSuccess or onError with code 2830.
     */
    private void callSessionAuthenticate() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(simpleName, "callLogoutAPI: " + jsonObject);
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.sessionauthenticate), jsonObject, this, 2830);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Boolean response) {
        // A failure only hides loading; nothing here navigates, so the splash stays.
        hideLoading();
    }

    @Override
    public void onError(String response, int requestcode) {
        // Loading is hidden only for request code 0; an error for 2830 goes on as a valid session.
        if (response != null && requestcode == 0)
            hideLoading();
        if (requestcode == 2830)
            initBranch();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestcode) {
        Log.d(simpleName, "successResponse: " + jsonObject);
        if (requestcode == 2830) {
            try {
                // Statuses other than 101 and 102 do nothing, leaving the splash shown.
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    initBranch();
                } else if (jsonObject.getString("status").equalsIgnoreCase("102")) {
                    AppController.getInstance().signOutUser(Splash.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        ActivityRegistry.getInstance().register(Splash.this);
        PrefsManager.getInstance().setDeviceId(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        ImageView imageView = findViewById(R.id.splash_logo);
        Log.d(simpleName, "FCM token: " + FirebaseInstanceId.getInstance().getToken());
        // A logged-in user skips the timed route. Without a network the session check is not made,
        // and no navigation happens from here.
        if (PrefsManager.getInstance().getUserId() != null && !PrefsManager.getInstance().getUserId().equalsIgnoreCase("") && PrefsManager.getInstance().isLoggedIn()) {
            if(AppController.getInstance().isNetworkAvailable()){
                callSessionAuthenticate();
            }else {
                Snackbar.make(imageView, R.string.poor_connectivity, Snackbar.LENGTH_SHORT).show();
            }
            return;
        }

        final Handler handle = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PrefsManager.getInstance().isFirstTimeUser()) {
                    startActivity(new Intent(Splash.this, AppIntroActivity.class));
                } else {
                    startActivity(new Intent(Splash.this, LoginActivity.class));
                    // Going to login also clears the logged-in flag, so the next launch takes this
                    // timed route again.
                    PrefsManager.getInstance().setLoggedIn(false);
                }
                finish();
            }
        };
        // The runnable reads the first-time flag only when it fires, 500 ms after onCreate.
        handle.postDelayed(runnable, 500);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent lets a later initBranch read the newest link data through
        // getIntent().
        this.setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
