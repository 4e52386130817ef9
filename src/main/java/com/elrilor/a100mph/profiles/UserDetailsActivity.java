/*
 * Shows another user's profile, fetched from the server by guest id, and lets the viewer send a
 * friend request and rate the user. onCreate binds views, reads the extras and calls fetchProfile.
 * The reply reaches onSuccess, which maps it with Gson into profile and, on status "101", calls
 * populateProfile to fill the page, the image pager, the rating list and the free-slot list.
 * Request codes 2900, 2901 and 2902 tie the profile, rating and friend-request calls to their
 * replies, and each response callback hides the loading indicator the request showed.
 */
package com.elrilor.a100mph.profiles;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.UserProfileModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

    final String tag = getClass().getSimpleName();
    Toolbar toolbar;
    /**
     * Stays empty when no extras arrive, and fetchProfile then sends no guestid at all.
     */
    String guestId = "";
    UserProfileModel profile = new UserProfileModel();
    ViewPager imagePager;
    AppCompatImageView connectButton;
    TextView ageText, genderText, aboutText, locationText, connectionsCountText;
    RecyclerView interestsList, ratingsList, slotsList;
    RelativeLayout profileFrame;
    CommentsAdapter commentsAdapter;
    TimeSlotAdapter2 slotsAdapter;
    CardView commentsCard, slotsCard;
    ProfilePicPagerAdapter imageAdapter;
    ImageView previousButton, nextButton, genderIcon;
    /**
     * Filled only in populateProfile; onPageSelected and the next-image click read it, so they
     * assume the profile has loaded.
     */
    ArrayList<String> imageUrls;
    /**
     * When true, the connect button stays hidden even if the friend status would show it.
     */
    boolean fromConnect = false;

    /**
     * Posts the viewer's id, the rated user's id and the rating as a string under code 2901;
     * onSuccess has no branch for that code beyond hiding the loading indicator.
     */
    void rateUser(float rating) {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsManager.getInstance().getUserId());
            object.put("rated_userid", guestId);
            object.put("rating", String.valueOf(rating));

            Log.d(tag, "callUserRatingAPI: " + object);
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this,
                    getString(R.string.baseurl) + getString(R.string.rateuser), object, this, 2901);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Boolean response) {
        hideLoading();
    }

    @Override
    public void onError(String response, int requestCode) {
        hideLoading();
        // An error on any request, including a rating or friend request, closes the screen.
        onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestCode) {
        // Gson is used here as the JSON mapper: the whole response object is turned back
        // into a string and mapped onto UserProfileModel.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Log.d(tag, "successResponse: " + jsonObject);
        // 2900: profile details, 2902: friend request
        if (requestCode == 2900) {
            // The response is mapped before its status is checked, so profile is replaced even
            // when the screen then closes.
            profile = gson.fromJson(String.valueOf(jsonObject), UserProfileModel.class);
            // Only "101" carries a profile; any other status, such as "102" for a user who is
            // gone, closes the screen as an error does.
            if (jsonObject.optString("status").equalsIgnoreCase("101")) populateProfile();
            else onBackPressed();
        } else if (requestCode == 2902) {
            try {
                // getString throws when status is missing; that is caught below and leaves the
                // button as the click left it, disabled.
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    // Status "101" turns the button grey and keeps it disabled, matching how
                    // populateProfile shows a pending request.
                    connectButton.setSupportBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    connectButton.setEnabled(false);
                    Toast.makeText(this, "Friend Request sent", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hideLoading();
    }

    /**
     * Looks up every view of the layout, so it must run after setContentView; it also creates the
     * comments adapter that populateProfile later fills.
     */
    public void bindViews() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        imagePager = (ViewPager) findViewById(R.id.profile_image_pager);
        connectButton = (AppCompatImageView) findViewById(R.id.connection_requests);
        ageText = (TextView) findViewById(R.id.profile_age);
        genderText = (TextView) findViewById(R.id.profile_gender);
        genderIcon = (ImageView) findViewById(R.id.profile_person_icon);
        aboutText = (TextView) findViewById(R.id.profile_about_me);
        locationText = (TextView) findViewById(R.id.profile_location);
        connectionsCountText = (TextView) findViewById(R.id.profile_user_connections_count);
        interestsList = (RecyclerView) findViewById(R.id.profile_interests_rv);
        profileFrame = (RelativeLayout) findViewById(R.id.profile_frame);
        ratingsList = (RecyclerView) findViewById(R.id.ratings_rv);
        commentsCard = (CardView) findViewById(R.id.card4);
        slotsCard = (CardView) findViewById(R.id.card3);
        slotsList = (RecyclerView) findViewById(R.id.availableSlots);
        slotsList.setLayoutManager(new LinearLayoutManager(this));
        previousButton = (ImageView) findViewById(R.id.previous_image_fab);
        nextButton = (ImageView) findViewById(R.id.next_image_fab);
        commentsAdapter = new CommentsAdapter();
        ratingsList.setLayoutManager(new LinearLayoutManager(this));
        ratingsList.setAdapter(commentsAdapter);
    }

    public void setListeners() {
        connectButton.setOnClickListener(this);
    }

    /**
     * Fills the page from profile; getProfileDetails, getUserrating and getUserfreeslot must be
     * non-null, since each is dereferenced without a check.
     */
    public void populateProfile() {
        imageUrls = new ArrayList<>();
        // Only pictures with a non-empty url are kept, so the pager and the arrow logic count
        // usable images only.
        if (profile.getPictures() != null) {
            for (int i = 0; i < profile.getPictures().size(); i++) {
                if (!profile.getPictures().get(i).getUrl().isEmpty()) {
                    imageUrls.add(profile.getPictures().get(i).getUrl());
                }
            }
        }
        // Friend status drives the connect button: "new" or "rejected" shows it in blue unless
        // opened from connect, "accepted" hides it, and "pending" greys and disables it. A null or
        // any other value leaves the button as it is.
        if (profile.getProfileDetails().getFriendStatus() != null) {
            if (profile.getProfileDetails().getFriendStatus().equalsIgnoreCase("new") ||
                    profile.getProfileDetails().getFriendStatus().equalsIgnoreCase("rejected")) {
                if (!fromConnect) connectButton.setVisibility(View.VISIBLE);
                connectButton.setSupportBackgroundTintList(ColorStateList.valueOf(Color.BLUE));
            } else if (profile.getProfileDetails().getFriendStatus().equalsIgnoreCase("accepted")) {
                connectButton.setVisibility(View.GONE);
            } else if (profile.getProfileDetails().getFriendStatus().equalsIgnoreCase("pending")) {
                connectButton.setSupportBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                connectButton.setEnabled(false);
            }
        }
        connectionsCountText.setText(profile.getProfileDetails().getFriendCount());
        toolbar.setTitle(profile.getProfileDetails().getName().toUpperCase());
        ageText.setText(profile.getProfileDetails().getAge());
        genderText.setText(profile.getProfileDetails().getGender());
        // Any gender other than "Male", in any letter case, gets the female icon.
        if (profile.getProfileDetails().getGender().equalsIgnoreCase("Male"))
            genderIcon.setImageResource(R.drawable.ic_gender_male);
        else
            genderIcon.setImageResource(R.drawable.ic_gender_female);
        // An empty about text leaves the layout's own text in place.
        if (!profile.getProfileDetails().getAboutUser().isEmpty())
            aboutText.setText(profile.getProfileDetails().getAboutUser());
        interestsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestsList.setAdapter(new InterestsAdapter(this, profile.getInterest()));
        // The ratings card is shown only when there is at least one rating; the free-slot card
        // below follows the same rule and gets a fresh adapter each time.
        if (profile.getUserrating().size() > 0) {
            commentsCard.setVisibility(View.VISIBLE);
            commentsAdapter.setComments(profile.getUserrating());
        } else {
            commentsCard.setVisibility(View.GONE);
        }
        if (profile.getUserfreeslot().size() > 0) {
            slotsCard.setVisibility(View.VISIBLE);
            slotsAdapter = new TimeSlotAdapter2(this, profile.getUserfreeslot());
            slotsList.setAdapter(slotsAdapter);
        } else {
            slotsCard.setVisibility(View.GONE);
        }
        commentsAdapter.setComments(profile.getUserrating());
        locationText.setText(AppController.getCityName(profile.getProfileDetails().getLocation()));

        imageAdapter = new ProfilePicPagerAdapter(this, imageUrls);
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(this);
        // With zero or one image there is nothing to page to, so both arrows are hidden.
        if (imageUrls.size() < 2) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        // A rating flag of "1" opens the rating dialog right after the page is filled; a null flag
        // counts as no.
        if (profile.getProfileDetails().getIsRating() != null &&
                profile.getProfileDetails().getIsRating().equalsIgnoreCase("1")) {
            showRatingDialog();
        }
    }

    /**
     * Requests the profile under code 2900; guestid is added only when a guest id was passed in,
     * otherwise the body holds just the viewer's id.
     */
    public void fetchProfile() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsManager.getInstance().getUserId());
            if (!guestId.isEmpty()) object.put("guestid", guestId);
            Log.d(tag, "callUserDeatilsAPI: " + object);
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this,
                    getString(R.string.baseurl) + getString(R.string.viewprofile), object, this, 2900);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog, so only Ok or Cancel closes it. The layout is inflated
     * against profileFrame for its layout parameters but is not attached to it.
     */
    public void showRatingDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_rating, profileFrame, false);
        final AppCompatRatingBar ratingBar = (AppCompatRatingBar) dialogLayout.findViewById(R.id.ratingBar);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(dialogLayout)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Progress is halved with integer division before sending. A progress of 7
                        // sends 3, while a progress of 1 gives 0, which shows a toast and opens
                        // the dialog again.
                        if (ratingBar.getProgress() / 2 > 0) {
                            rateUser(ratingBar.getProgress() / 2);
                        } else {
                            Toast.makeText(UserDetailsActivity.this, "Please rate us!", Toast.LENGTH_SHORT).show();
                            showRatingDialog();
                        }
                    }
                });
        builder.setView(dialogLayout)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
        builder.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends the viewer's id, and the guest's id as recipient, under code 2902; the reply is
     * handled in onSuccess.
     */
    public void sendFriendRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsManager.getInstance().getUserId());
            object.put("recipientid", guestId);
            Log.d(tag, "callSendFriendRequestAPI: " + object);
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this,
                    getString(R.string.baseurl) + getString(R.string.sendfriendrequest), object,
                    this, 2902);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The first page hides previous and shows next if any image exists, the last page hides
        // next, and any page in between shows both. With three images, page 2 shows only previous
        // and page 1 shows both. Page 0 is tested first, so a single image takes the first branch.
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
            if (imageUrls.size() > 0)
                nextButton.setVisibility(View.VISIBLE);
            else
                nextButton.setVisibility(View.GONE);
        } else if (position == imageUrls.size() - 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_image_fab:
                if (imagePager.getCurrentItem() > 0)
                    imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);
                break;
            case R.id.next_image_fab:
                if (imagePager.getCurrentItem() < imageUrls.size())
                    imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
                break;
            case R.id.connection_requests:
                // The button is disabled before the request goes out so a second tap cannot send
                // another; onSuccess keeps it disabled and greys it on status "101".
                connectButton.setEnabled(false);
                sendFriendRequest();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("User Details");
        toolbar.setTitleTextColor(ResourceUtils.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        bindViews();
        setListeners();
        // Extras are read after bindViews because the connect button must already exist to be
        // hidden; fetchProfile runs last so the guest id is set before the request is built.
        Bundle extras = getIntent().getBundleExtra("extras");
        if (extras != null) {
            guestId = extras.getString("guest_id");
            if (extras.getBoolean("fromConnect", false)) {
                connectButton.setVisibility(View.GONE);
            }
            // Also stored so populateProfile does not show the button again for a "new" or
            // "rejected" status.
            fromConnect = extras.getBoolean("fromConnect", false);
        }
        fetchProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clears whatever the base class added, leaving no items in the options menu.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
