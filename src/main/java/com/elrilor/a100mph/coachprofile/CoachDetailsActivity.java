/*
 * Shows one coach's profile. onCreate reads the coach id, builds the views and posts a details
 * request, and onSuccess parses the reply for request code 2543 into coachDetails and binds it to
 * the toolbar, rating bar, image pager and interest list. The shared ResponseListener callbacks
 * tell replies apart by request code: 2543 is the details fetch and 2545 is the rating submission,
 * which is sent from the dialog that binding opens when the server asks for a rating. The
 * pick-plan button opens PlanSubscriptionActivity for result 1000, and a returned status of true
 * disables the button. The previous and next buttons step the pager, and onPageSelected sets their
 * visibility for the page shown.
 */
package com.elrilor.a100mph.coachprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.CoachDetailsModel;
import com.elrilor.a100mph.profiles.InterestsAdapter;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as its own page-change, click and response listener, so pager events, button
 * taps and both network replies all arrive here.
 */
public class CoachDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ResponseListener {

    Toolbar toolbar;
    ViewPager pager;
    TextView pickPlanButton;
    TextView coachAddress;
    ProfilePicPagerAdapter imagesAdapter;
    String coachId;
    RecyclerView skillsRecycler;
    RatingBar ratingBar;
    RelativeLayout parentLayout;
    /**
     * Filled by bindCoachDetails from the comma-separated tags string, and left null when the
     * server sends "0".
     */
    ArrayList<String> tags;
    ImageView previousImageButton;
    ImageView nextImageButton;

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    final String LOG_TAG = getClass().getSimpleName();

    /**
     * Starts as an empty model and is replaced as a whole by each parsed details reply; the
     * rating, chat, share and plan actions all read from it.
     */
    CoachDetailsModel coachDetails = new CoachDetailsModel();

    /**
     * Posts the user id, coach id and rating to the coach-rating endpoint with request code 2545,
     * which onSuccess checks before showing a thank-you. The loader is shown only after the JSON
     * is built, so a JSONException sends nothing and leaves the loader hidden.
     */
    void submitRating(float rating) {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", PrefsManager.getInstance().getUserId());
            json.put("coachid", coachId);
            // The rating goes as a string, so a float of 3 is sent as "3.0".
            json.put("rating", String.valueOf(rating));

            Log.d(LOG_TAG, "callCoachRatingAPI: " + json);
            showLoading();

            ApiClient.getInstance().sendAuthorizedRequest(CoachDetailsActivity.this,
                    getString(R.string.baseurl) + getString(R.string.coachrating), json, CoachDetailsActivity.this, 2545);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the loader; the screen and its data stay as they are.
     */
    @Override
    public void onFailure(Boolean failure) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An error on either request hides the loader and then leaves the screen through
     * onBackPressed, so a failed rating also closes the profile.
     */
    @Override
    public void onError(String error, int requestCode) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.onBackPressed();
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "successResponse: " + successResponse);
        if (requestCode == 2543) {
            // Gson maps the whole reply onto CoachDetailsModel, and the result replaces the
            // previous model before binding.
            coachDetails = new Gson().fromJson(String.valueOf(successResponse), CoachDetailsModel.class);
            bindCoachDetails();
        }
        try {
            // The request-code test runs first, so details replies never reach
            // getString("status"). For the rating call only status "101" counts as success, and a
            // reply without a status throws JSONException, which is just logged.
            if (requestCode == 2545 && successResponse.getString("status").equalsIgnoreCase("101")) {
                Snackbar.make(parentLayout, "Thanks for the rating", Snackbar.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view the screen uses. It must run after setContentView and before
     * setClickListeners and any reply binding, because both dereference these fields.
     */
    public void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Coach Details");
        toolbar.setTitleTextColor(ResourceUtils.getColor(CoachDetailsActivity.this, R.color.white));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoachDetailsActivity.this.onBackPressed();
                // finish follows onBackPressed so the activity ends either way.
                CoachDetailsActivity.this.finish();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.coach_rating);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of the rating bar's layered drawable holds the filled stars, and SRC_ATOP tints
        // only that layer yellow, leaving the empty-star layers as they are.
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);

        coachAddress = (TextView) findViewById(R.id.coach_address);
        skillsRecycler = (RecyclerView) findViewById(R.id.skill_rv);
        // A horizontal manager makes the interests scroll in a single row.
        skillsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pager = (ViewPager) findViewById(R.id.coach_pic_pager);
        pickPlanButton = (TextView) findViewById(R.id.pick_plan);
        previousImageButton = (ImageView) findViewById(R.id.previous_image_fab);
        nextImageButton = (ImageView) findViewById(R.id.next_image_fab);
    }

    public void setClickListeners() {
        pickPlanButton.setOnClickListener(this);
        previousImageButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);
    }

    /**
     * Sends the user, city and coach ids with request code 2543. Unlike submitRating, it sends the
     * request even when building the JSON fails, carrying whatever keys were put before the
     * exception.
     */
    public void fetchCoachDetails() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", PrefsManager.getInstance().getUserId());
            json.put("cityid", PrefsManager.getInstance().getLocationId());
            json.put("coachid", coachId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "callCoachDetailsAPI: " + json);
        showLoading();
        ApiClient.getInstance().sendAuthorizedRequest(CoachDetailsActivity.this,
                getString(R.string.baseurl) + getString(R.string.coachdetails), json, CoachDetailsActivity.this,
                2543);

    }

    /**
     * Needs a parsed reply whose coachdetails, images, is_rating, tags and is_subscribed values
     * are non-null, because each is dereferenced without a check.
     */
    public void bindCoachDetails() {
        toolbar.setTitle(coachDetails.getCoachdetails().getCoachname().toUpperCase());
        // An empty rating string falls back to "0", so "" gives 0.0 stars and "4.5" gives 4.5.
        ratingBar.setRating(Float.parseFloat(TextUtils.isEmpty(coachDetails.getCoachdetails().getRating()) ? "0" : coachDetails.getCoachdetails().getRating()));
        Log.e("getCoachimages", "" + coachDetails.getCoachdetails().getCoachimages().size());
        imagesAdapter = new ProfilePicPagerAdapter(this, coachDetails.getCoachdetails().getCoachimages());
        pager.setAdapter(imagesAdapter);
        // Each call registers this activity as one more page-change listener.
        pager.addOnPageChangeListener(this);
        // With zero or one image there is no page to step to, so next is hidden; the visibility of
        // previous is not changed here.
        if (coachDetails.getCoachdetails().getCoachimages().size() <= 1) {
            nextImageButton.setVisibility(View.GONE);
        } else
            nextImageButton.setVisibility(View.VISIBLE);

        // The address line shows the city name for the user's saved location id.
        coachAddress.setText(AppController.getCityName(PrefsManager.getInstance().getLocationId()));
        skillsRecycler.setAdapter(new InterestsAdapter(this, coachDetails.getCoachinterest()));
        // A server value of "1" asks the user to rate this coach right away.
        if (coachDetails.getCoachdetails().getIs_rating().equalsIgnoreCase("1")) {
            showRatingDialog();
        }
        String tagsString;
        // The string "0" means no tags. Otherwise "a,b,c" becomes the list [a, b, c], and any
        // spaces are kept as sent.
        if (!coachDetails.getCoachdetails().getTags().equalsIgnoreCase("0")) {
            tagsString = coachDetails.getCoachdetails().getTags();
            String[] tagArray = tagsString.split(",");
            tags = new ArrayList<>(Arrays.asList(tagArray));
        }
        // An already subscribed user gets a disabled button showing a message, so the plan screen
        // can't be opened again.
        if (coachDetails.getCoachdetails().getIs_subscribed().equalsIgnoreCase("1")) {
            pickPlanButton.setText(R.string.already_subscribed_message);
            pickPlanButton.setEnabled(false);
        }

    }

    /**
     * Inflates a new dialog layout on every call, so a repeated prompt gets its own rating bar.
     * The dialog can't be dismissed with back or an outside touch, only with its buttons.
     */
    public void showRatingDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_rating, parentLayout, false);
        final AppCompatRatingBar dialogRatingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Progress is halved with integer division before it is sent. Progress 7 gives 3,
                // and progress 1 gives 0, which counts as no rating and reopens the dialog after a
                // snackbar.
                if(dialogRatingBar.getProgress() / 2 > 0) {
                    submitRating(dialogRatingBar.getProgress() / 2);
                }
                else {
                    Snackbar.make(parentLayout, "Please rate us!",
                            Snackbar.LENGTH_SHORT).show();
                    showRatingDialog();
                }
            }
        });
        builder.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Cancel closes the dialog without sending a rating.
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setCancelable(false).create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the plan screen. A status of true means the subscription succeeded, and
        // the button is disabled the same way as for is_subscribed "1".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("status", false)) {
                pickPlanButton.setText(R.string.already_subscribed_message);
                pickPlanButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to handle the three buttons wired in setClickListeners.
        switch (v.getId()) {
            case R.id.pick_plan:
                Intent planIntent = new Intent(CoachDetailsActivity.this, PlanSubscriptionActivity.class);
                Bundle planBundle = new Bundle();
                // Passes the coach's plan groups and id under the keys that
                // PlanSubscriptionActivity reads from its subscription_bundle extra.
                planBundle.putParcelableArrayList("subscription_plans", coachDetails.getCoachsubscription());
                planBundle.putString("COACH_ID", coachId);
                planIntent.putExtra("subscription_bundle", planBundle);
                startActivityForResult(planIntent, 1000);
                break;
            case R.id.next_image_fab:
                // Steps forward one page; onPageSelected hides this button on the last page.
                if (pager.getCurrentItem() < coachDetails.getCoachdetails().getCoachimages().size())
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.previous_image_fab:
                if (pager.getCurrentItem() > 0)
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_details);
        // The launching intent must carry a bundle named extras holding coach_id. initViews has to
        // fill the view fields before the listeners are set and the request is sent.
        coachId = getIntent().getBundleExtra("extras").getString("coach_id");
        initViews();
        setClickListeners();
        fetchCoachDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clears anything the base class added, so only this screen's menu items appear.
        menu.clear();
        getMenuInflater().inflate(R.menu.partner_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for handled items: chat when the coach has a chat id, and share.
        boolean proceedFurther = true;
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.chat:
                // A coach without a chat id opens no conversation, and the item is reported as
                // unhandled.
                if(coachDetails.getCoachdetails().getChatid()!=null) {
                    Intent intent = new Intent(CoachDetailsActivity.this, ConversationActivity.class);
                    intent.putExtra("userId", coachDetails.getCoachdetails().getChatid());
                    intent.putExtra("takeOrder", true);
                    intent.putExtra("displayName", coachDetails.getCoachdetails().getCoachname());
                    startActivity(intent);
                }
                else
                    proceedFurther = false;
                break;

            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_coach_title));
                // Sends the coach's share URL as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, (coachDetails.getCoachdetails().getShare_url()));
                startActivity(Intent.createChooser(sendIntent, "Share URL"));
                break;

            default:
                proceedFurther = false;
                break;
        }
        return proceedFurther;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With 3 images, page 0 hides previous and shows next, page 2 hides next and shows
        // previous, and page 1 shows both.
        if (position == 0) {
            previousImageButton.setVisibility(View.GONE);

            if (coachDetails.getCoachdetails().getCoachimages().size() > 0)
                nextImageButton.setVisibility(View.VISIBLE);
            else
                nextImageButton.setVisibility(View.GONE);
        } else if (position == coachDetails.getCoachdetails().getCoachimages().size() - 1) {
            nextImageButton.setVisibility(View.GONE);
            previousImageButton.setVisibility(View.VISIBLE);
        } else {
            previousImageButton.setVisibility(View.VISIBLE);
            nextImageButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
