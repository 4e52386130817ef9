/*
 * Shows the user's profile. onCreateView inflates the layout, initViews finds the views and sets
 * up the list adapters, bindListeners attaches clicks, and loadProfile sends an authorized request
 * with code 2910. A reply with status "101" goes to parseProfile, which builds a UserProfileModel
 * with Gson and stores the name and interests in PrefsManager, and then to populateProfile, which
 * fills the texts, lists, cards and picture pager. The picture URL list is shared by the arrow
 * buttons and onPageSelected to decide which arrows show, and failures and errors only hide the
 * loading indicator.
 */
package com.elrilor.a100mph.profiles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.chatandmyconnections.MyConnectionsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.UserProfileModel;
import com.elrilor.a100mph.network.ApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {
    /**
     * Built from the runtime class name and used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();

    //pic
    ViewPager imagePager;
    ProfilePicPagerAdapter imagePagerAdapter;
    ImageView previousImageButton;
    ImageView nextImageButton;

    //interests
    RecyclerView interestsView;
    InterestsAdapter interestAdapter;
    LinearLayoutManager interestsLayoutManager;

    //rating
    RecyclerView ratingsView;
    CommentsAdapter ratingAdapter;
    LinearLayoutManager ratingsLayoutManager;

    //slots
    RecyclerView slotsView;
    /**
     * Stays null until a profile with free slots arrives, and is rebuilt on each populateProfile
     * because it takes the slot list in its constructor.
     */
    TimeSlotAdapter2 slotAdapter;
    LinearLayoutManager slotsLayoutManager;

    //other views
    ImageView genderIcon;
    TextView ageText;
    TextView genderText;
    TextView descriptionText;
    TextView locationText;
    TextView phoneText;
    TextView emailText;
    TextView connectionsCount;

    /**
     * Built by populateProfile from the non-empty picture URLs, in pager order.
     */
    ArrayList<String> imageUrls;

    /**
     * Null until parseProfile runs on a successful reply.
     */
    UserProfileModel profile;
    CardView slotsCard;
    CardView ratingsCard;
    LinearLayout connectionsLayout;
    Toolbar toolbar;
    Toolbar profileToolbar;
    View rootView;

    public ProfileFragment() {

    }

    /**
     * Needs initViews to have run and profile to be parsed; onSuccess calls it right after
     * parseProfile. Besides filling the views, it stores the location id and first picture in
     * PrefsManager, then asks HomeFrameActivity to update its header.
     */
    public void populateProfile() {
        profileToolbar.setTitle(profile.getProfileDetails().getName().toUpperCase());
        // An age of 25 shows as "25 years".
        ageText.setText(profile.getProfileDetails().getAge() + " years");
        locationText.setText(AppController.getCityName(profile.getProfileDetails().getLocation()));
        emailText.setText(profile.getProfileDetails().getEmail());
        phoneText.setText(profile.getProfileDetails().getPhone());
        PrefsManager.getInstance().setLocationId(profile.getProfileDetails().getLocation());

        genderText.setText(profile.getProfileDetails().getGender());
        // Any gender other than "Male", compared without case, gets the female icon.
        if (profile.getProfileDetails().getGender().equalsIgnoreCase("Male")) {
            genderIcon.setImageResource(R.drawable.ic_gender_male);
        } else {
            genderIcon.setImageResource(R.drawable.ic_gender_female);
        }
        // An empty description leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(profile.getProfileDetails().getAboutUser()))
            descriptionText.setText(profile.getProfileDetails().getAboutUser());

        //interests
        interestAdapter.setInterests(profile.getInterest());
        interestAdapter.notifyDataSetChanged();

        //slots
        if (profile.getUserfreeslot().size() > 0) {
            slotAdapter = new TimeSlotAdapter2(getContext(), profile.getUserfreeslot());
            slotsView.setAdapter(slotAdapter);
            slotsCard.setVisibility(View.VISIBLE);
        } else {
            slotsCard.setVisibility(View.GONE);
        }

        //ratings
        if (profile.getUserrating().size() > 0) {
            ratingAdapter.setComments(profile.getUserrating());
            ratingsCard.setVisibility(View.VISIBLE);
        } else {
            ratingsCard.setVisibility(View.GONE);
        }
        //img
        imageUrls = new ArrayList<>();
        // Empty URLs are skipped so pager pages and imageUrls indices match, e.g. pictures "a", ""
        // and "b" give the two pages "a" and "b".
        for (int i = 0; i < profile.getPictures().size(); i++) {
            if (!profile.getPictures().get(i).getUrl().isEmpty()) {
                imageUrls.add(profile.getPictures().get(i).getUrl());
            }
        }
        // The pager opens on the first picture, so only the next arrow is decided here: it shows
        // when there are at least two pictures.
        if (imageUrls.size() > 1) {
            nextImageButton.setVisibility(View.VISIBLE);
        } else {
            nextImageButton.setVisibility(View.GONE);
        }
        imagePagerAdapter = new ProfilePicPagerAdapter(getActivity(), imageUrls);
        imagePager.setAdapter(imagePagerAdapter);

        //connections count
        connectionsCount.setText(profile.getProfileDetails().getFriendCount());
        //set profile picture in preferences
        if (imageUrls.size() > 0) {
            PrefsManager.getInstance().setProfileImageUrl(imageUrls.get(0));
        }

        ((HomeFrameActivity) getActivity()).updateHeader();
    }

    @Override
    public void onFailure(Boolean response) {
        // Wrapped because the fragment may be detached or hosted elsewhere, and then getActivity
        // or the cast fails; the exception is only printed.
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int reqCode) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson maps the whole reply onto UserProfileModel, so the reply's top-level fields must match
     * the model. This method touches no views, only the profile field and PrefsManager.
     */
    public void parseProfile(JSONObject profileObj) {
        Log.d(TAG, "parseJson: JsonObj is :" + profileObj);
        Gson gson = new Gson();
        Type type = new TypeToken<UserProfileModel>() {
        }.getType();
        // String.valueOf gives the object's JSON text for Gson to read.
        profile = gson.fromJson(String.valueOf(profileObj), type);
        PrefsManager.getInstance().setFullName(profile.getProfileDetails().getName());
        PrefsManager.getInstance().setSelectedInterests(gson.toJson(profile.getInterest()));
        Log.d(TAG, "parseJson:Interests: " + gson.toJson(profile.getInterest()));
    }

    @Override
    public void onSuccess(JSONObject response, int reqCode) {
        // Only request code 2910 is handled; replies with any other code are ignored.
        switch (reqCode) {
            // view profile request
            case 2910:
                try {
                    // Loading is hidden first, so it ends even if the reply cannot fill the view. A
                    // detached fragment has no loader to hide but still stores the reply.
                    if (getActivity() != null) ((BaseActivity) getActivity()).hideLoading();
                    // getString throws if "status" is missing, and the catch below then ends the
                    // handling with the loader already hidden.
                    String status = response.getString("status");
                    // "101" is the only status that fills the view.
                    if (status.equalsIgnoreCase("101")) {
                        parseProfile(response);
                        populateProfile();
                    }
                } catch (Exception e) {
                    // Any failure while parsing or filling views is only printed, so whatever was
                    // already shown stays.
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Needs rootView to be inflated and the activity attached, and must run before bindListeners
     * and populateProfile, which use the views and adapters set here.
     */
    public void initViews() {
        // The status bar colour calls only exist from Lollipop onwards; they make the bar solid
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }
        // Hides the activity's shared toolbar so that only the profile toolbar shows; nothing in
        // this fragment shows it again.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        profileToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_profile);
        ((AppCompatActivity) getActivity()).setSupportActionBar(profileToolbar);
        profileToolbar.setTitleTextColor(Color.WHITE);
        profileToolbar.setNavigationIcon(R.drawable.ic_action_menu);
        // The menu icon opens the drawer of the HomeFrameActivity host from its start edge.
        profileToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeFrameActivity) getActivity()).drawerLayout.openDrawer(Gravity.START);
            }
        });
        genderIcon = (ImageView) rootView.findViewById(R.id.profile_person_icon);
        ageText = (TextView) rootView.findViewById(R.id.profile_age);
        genderText = (TextView) rootView.findViewById(R.id.profile_gender);
        descriptionText = (TextView) rootView.findViewById(R.id.profile_descrip);
        locationText = (TextView) rootView.findViewById(R.id.profile_location);
        phoneText = (TextView) rootView.findViewById(R.id.profile_phone);
        emailText = (TextView) rootView.findViewById(R.id.profile_email);
        connectionsLayout = (LinearLayout) rootView.findViewById(R.id.connection_layout);
        connectionsCount = (TextView) rootView.findViewById(R.id.profile_user_connections_count);
        //ratings
        ratingsView = (RecyclerView) rootView.findViewById(R.id.ratings_rv);
        ratingsLayoutManager = new LinearLayoutManager(getContext());
        ratingAdapter = new CommentsAdapter();
        ratingsView.setLayoutManager(ratingsLayoutManager);
        ratingsView.setAdapter(ratingAdapter);
        //interests
        interestsView = (RecyclerView) rootView.findViewById(R.id.profile_interests_rv);
        // Interests scroll horizontally in a single row.
        interestsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        interestsView.setLayoutManager(interestsLayoutManager);
        interestAdapter = new InterestsAdapter(getContext());
        interestsView.setAdapter(interestAdapter);
        //slots
        slotsView = (RecyclerView) rootView.findViewById(R.id.availableSlots);
        slotsLayoutManager = new LinearLayoutManager(getContext());
        slotsView.setLayoutManager(slotsLayoutManager);

        //image pager
        imagePager = (ViewPager) rootView.findViewById(R.id.profile_image_pager);
        // Page changes drive the arrow visibility through onPageSelected.
        imagePager.addOnPageChangeListener(this);
        previousImageButton = (ImageView) rootView.findViewById(R.id.previous_image_fab);
        nextImageButton = (ImageView) rootView.findViewById(R.id.next_image_fab);
        slotsCard = (CardView) rootView.findViewById(R.id.card3);
        ratingsCard = (CardView) rootView.findViewById(R.id.card4);

    }

    /**
     * All three clicks go to this fragment's onClick, which dispatches by view id.
     */
    public void bindListeners() {
        previousImageButton.setOnClickListener(this);
        connectionsLayout.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);
    }

    /**
     * Sends the stored user id and shows the loader; the reply comes back through the
     * ResponseListener methods with code 2910. If building the JSON fails, the exception is
     * printed, and no loader is shown and no request is sent.
     */
    public void loadProfile() {
        JSONObject request = new JSONObject();
        try {
            request.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(TAG, "getProfileData: " + request);
            ((BaseActivity) getActivity()).showLoading();
            // The URL is the base url resource followed by the view-profile path resource.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.viewprofile), request, this, 2910);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_image_fab:
                // Already on the first page there is nothing to go back to.
                if (imagePager.getCurrentItem() > 0) {
                    imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_image_fab:
                // ViewPager clamps setCurrentItem to its last page, so the step never leaves the
                // picture range.
                if (imagePager.getCurrentItem() < imageUrls.size()) {
                    imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
                }
                break;
            case R.id.connection_layout:
                startActivity(new Intent(getContext(), MyConnectionsActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items that other menus added, so only the profile menu is shown.
        menu.clear();
        inflater.inflate(R.menu.activity_profile_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews finds views in it, listeners need
        // those views, and the load comes last so the reply finds the adapters ready.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        initViews();
        bindListeners();
        loadProfile();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Returns true for handled items; the default case returns false so other handlers can
        // take the item.
        boolean result = true;
        Bundle profileBundle = new Bundle();
        switch (item.getItemId()) {
            case R.id.edit_profile_menu:
                Intent intent = new Intent(getContext(), EditProfileActivity.class);
                // profile stays null until the load succeeds, so an early tap does nothing.
                if (profile == null) break;
                // The profile goes as a Parcelable inside a bundle stored under the "profile"
                // extra.
                profileBundle.putParcelable("profileDetails", profile);
                intent.putExtra("profile", profileBundle);
                startActivity(intent);
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pictures, page 0 shows only next, page 2 shows only previous, and page 1
        // shows both.
        if (position == 0) {
            previousImageButton.setVisibility(View.GONE);
            if (imageUrls.size() > 0) {
                nextImageButton.setVisibility(View.VISIBLE);
            } else {
                nextImageButton.setVisibility(View.GONE);
            }
        } else if (position == imageUrls.size() - 1) {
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
