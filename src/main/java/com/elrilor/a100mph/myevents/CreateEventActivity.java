package com.elrilor.a100mph.myevents;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.applozic.mobicomkit.api.people.ChannelInfo;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.network.MultipartUploadRequest;
import com.elrilor.a100mph.network.RequestManager;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.profiles.InterestAdapter;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.android.gms.maps.model.LatLng;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

    private final String logTag = getClass().getSimpleName();
    /**
     * Raw map handed to MultipartUploadRequest as its parameters. saveAndSendData fills it with
     * "data", which is the eventData object itself, and "userid". The field is final and reused,
     * so a second submission overwrites the same two keys rather than starting from a fresh map.
     */
    private final HashMap requestParams = new HashMap();
    /**
     * Accumulates every field sent to the server across the screen's lifetime: venue choice, cost
     * reply, payment id, group key and the form values written in saveAndSendData. Keys are never
     * removed, so each venue branch writes every location, court, slot and fee key explicitly to
     * replace what an earlier venue choice left behind.
     */
    private final JSONObject eventData = new JSONObject();
    /**
     * Cropped image URIs in pager order. Additions happen only after a crop result, and both entry
     * points to the picker check that the pager adapter holds fewer than 5 images first.
     */
    private final ArrayList<Uri> selectedImageUris = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Participant share parsed as an int from the cost reply (request 2800); the payment dialog
     * multiplies it by 100 for the "amount" extra.
     */
    private int participantCost;
    private ImageView nextImageButton;
    private ImageView previousImageButton;
    private ImageView noImagePlaceholder;
    private ProfilePicPagerAdapter imagePagerAdapter;
    private ViewPager imagePager;
    private FloatingActionButton addImageFab, editImageFab;
    private BottomSheetLayout bottomSheet;
    private TextView eventDateView, eventFromView, eventToView, locationAddressView, eventCostView;
    private TextView minParticipantView, maxParticipantView, venueButton, mapButton;
    private ImageView increaseMinButton, increaseMaxButton, decreaseMinButton, decreaseMaxButton;
    private SwitchCompat eventVisibilitySwitch;
    private TextView createEventButton;
    private NestedScrollView scrollView;
    /**
     * Content URI for the next camera capture, rebuilt every time the picker sheet opens; request
     * 2000 later reads the captured file back from here to start cropping.
     */
    private Uri cameraImageUri;
    /**
     * fromTime and toTime hold "date time" strings that are sent as event_from and event_to and
     * parsed again by addToCalendar; eventDate is the date part that the time pickers prefix to
     * each chosen time.
     */
    private String fromTime = "0", toTime = "0", eventDate = "0";
    /**
     * Replaced with a fresh list on each saveAndSendData call and filled with the decoded images
     * handed to the upload request.
     */
    private ArrayList<Bitmap> bitmaps = null;

    /**
     * Venue price as a string. "0" marks a free venue, which makes fetchParticipantCost skip the
     * network call; the payment dialog runs Integer.parseInt on it, so a paid venue's value has to
     * be a whole number.
     */
    private String venuePrice = "0";
    /**
     * Minutes since midnight from the two time pickers, e.g. 14:30 gives 14*60+30 = 870. A
     * toMinutes of 0 means no end time is chosen yet.
     */
    private long toMinutes = 0, fromMinutes = 0;
    private RecyclerView interestRecycler;
    /**
     * selectedInterests is the list read from preferences and restored for free venues;
     * shownInterests is whatever list the adapter currently displays, and interest taps are
     * resolved against it.
     */
    private ArrayList<SelectedInterestModel> selectedInterests = new ArrayList<>(), shownInterests = new ArrayList<>();
    private InterestAdapter interestAdapter;
    /**
     * Interest id that saveAndSendData sends. An empty string fails validateForm; it is set by
     * setInterests (first item), by a tap, or by a venue bundle.
     */
    private String selectedInterestId = "";
    private EditText eventNameInput;
    private CheckBox termsCheckBox;
    /**
     * Start time from the "from" picker; while it is null the "to" picker refuses to open. Its
     * hour and minute also seed that picker's initial time.
     */
    private Date startTime;
    /**
     * Chat channel created by CreateGroupTask. Once set it is kept, so a later submit attempt
     * reuses the same channel instead of creating another.
     */
    private com.applozic.mobicommons.people.channel.Channel channelResult;

    /**
     * Removes the image at a pager position and rebuilds the pager. ArrayList.remove throws on an
     * out-of-range index, so callers pass the pager's current item only when the list is
     * non-empty.
     */
    private void removeImage(int position) {
        selectedImageUris.remove(position);
        refreshImagePager();
    }


    /**
     * Hides the soft keyboard for the window holding the given view; a null view does nothing.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Steps a numeric TextView up or down by one. Decrease stops at 0 and increase has no upper
     * limit, e.g. "0" decreased stays "0" and "3" increased becomes "4". Text that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    private void adjustCounter(TextView counter, boolean increase) {
        int current = Integer.parseInt(counter.getText().toString());
        if (increase) {
            current++;
        } else if (current > 0) {
            current--;
        }
        counter.setText(String.valueOf(current));
    }

    /**
     * Puts a new list into the interest adapter, records it as shownInterests for tap lookups, and
     * defaults the selected id to the first entry. An empty list leaves the earlier
     * selectedInterestId in place.
     */
    private void setInterests(ArrayList<SelectedInterestModel> interests) {
        interestAdapter.setInterests(interests);
        shownInterests = interests;
        interestAdapter.notifyDataSetChanged();

        if (interests.size() > 0)
            selectedInterestId = String.valueOf(interests.get(0).getInterestId());

    }

    /**
     * Inserts into the calendar at once when WRITE_CALENDAR is already granted. Otherwise both
     * branches make the same request with code 9997, and onRequestPermissionsResult calls
     * addToCalendar once the user grants it.
     */
    private void checkCalendarPermission() {
        int calendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        if (calendarPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_CALENDAR)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR},
                        9997);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_CALENDAR},
                        9997);
            }
        } else {
            addToCalendar();
        }
    }

    private void showImagePickerSheet() {
        // The timestamp in the file name gives each capture its own file in the app's image
        // directory.
        String imageFileName = "testimage" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        // FileProvider turns the local file into a content URI that other apps can be granted
        // access to; the camera app writes its photo to this URI.
        cameraImageUri = FileProvider.getUriForFile(this, "com.elrilor.a100mph.provider", new File(AppController.getImageDirectory(), imageFileName));
        List<Intent> intentList = new ArrayList<>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> cameraIntents = getPackageManager().queryIntentActivities(takePhotoIntent, 0);
        for (ResolveInfo res : cameraIntents) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(takePhotoIntent);
            // Each camera package needs read and write access to the target URI, because it writes
            // the photo there rather than returning it.
            grantUriPermission(packageName, cameraImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Naming the exact component means the menu entry built from this intent opens that
            // specific camera activity.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intentList.add(intent);
        }
        pickIntent.setType("image/*");
        com.flipboard.bottomsheet.commons.MenuSheetView menuSheetView =
                new com.flipboard.bottomsheet.commons.MenuSheetView(CreateEventActivity.this,
                        com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.GRID,
                        "Choose option...",
                        new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The group id set when the entries were added tells camera
                                // entries (intent_group) from gallery entries (intent_group2);
                                // each dismisses the sheet before starting its activity.
                                if (item != null) {
                                    Log.d(logTag, "Package Name:" + item);
                                    if (item.getGroupId() == R.id.intent_group) {
                                        bottomSheet.dismissSheet();
                                        startActivityForResult(item.getIntent(), 2000);
                                    } else if (item.getGroupId() == R.id.intent_group2) {
                                        bottomSheet.dismissSheet();
                                        startActivityForResult(item.getIntent(), 2100);
                                    }

                                } else {
                                    Log.d(logTag, "Intent is null");
                                }
                                return false;
                            }
                        });
        Menu menu = menuSheetView.getMenu();
        // Clearing first leaves only the camera and gallery entries added below in the sheet.
        menu.clear();
        for (int i = 0; i < intentList.size(); i++) {
            // addIntentOptions adds one menu item for each activity that resolves the given
            // intent; since every camera intent names one component, each yields one entry.
            menu.addIntentOptions(R.id.intent_group, 0, 0, getComponentName(), null,
                    intentList.get(i), 0, null);
        }
        menu.addIntentOptions(R.id.intent_group2, 0, 0, getComponentName(), null,
                pickIntent, 0, null);

        menuSheetView.updateMenu();
        bottomSheet.showWithSheetView(menuSheetView);
    }

    /**
     * Rebuilds the adapter from selectedImageUris rather than notifying the old one. When the list
     * is empty, both arrows are hidden and the placeholder is shown; otherwise the placeholder is
     * hidden and the arrows are left to onPageSelected.
     */
    private void refreshImagePager() {
        imagePagerAdapter = new ProfilePicPagerAdapter(selectedImageUris, this);
        imagePager.setAdapter(imagePagerAdapter);
        if (imagePagerAdapter.getCount() == 0) {
            nextImageButton.setVisibility(View.INVISIBLE);
            previousImageButton.setVisibility(View.INVISIBLE);
            noImagePlaceholder.setVisibility(View.VISIBLE);
        } else {
            noImagePlaceholder.setVisibility(View.GONE);
        }
        // Jumps to the last page, so a newly cropped image is shown right after it is added.
        imagePager.setCurrentItem(selectedImageUris.size() - 1);

    }

    /**
     * Looks up every view, sets up the toolbar with a back arrow, attaches an empty image pager
     * and a horizontal interest list, and loads the saved interest list from preferences through
     * Gson.
     */
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Create Event");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_layout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagePager = (ViewPager) findViewById(R.id.event_image_pager);
        // Starts with no URI list; refreshImagePager later replaces this adapter with one backed
        // by selectedImageUris.
        imagePagerAdapter = new ProfilePicPagerAdapter(null, this);
        imagePager.setAdapter(imagePagerAdapter);
        // This activity receives page changes so onPageSelected can show or hide the previous and
        // next arrows.
        imagePager.addOnPageChangeListener(this);
        addImageFab = (FloatingActionButton) findViewById(R.id.add_image_fab);
        editImageFab = (FloatingActionButton) findViewById(R.id.edit_image_fab);
        previousImageButton = (ImageView) findViewById(R.id.previous_image_fab);
        nextImageButton = (ImageView) findViewById(R.id.next_image_fab);
        noImagePlaceholder = (ImageView) findViewById(R.id.no_image_placeholder);
        eventNameInput = (EditText) findViewById(R.id.event_name);
        eventVisibilitySwitch = (SwitchCompat) findViewById(R.id.event_visibility);
        eventDateView = (TextView) findViewById(R.id.event_date);
        eventFromView = (TextView) findViewById(R.id.event_from);
        eventToView = (TextView) findViewById(R.id.event_to);
        locationAddressView = (TextView) findViewById(R.id.locationAddress);
        minParticipantView = (TextView) findViewById(R.id.min_participant);
        maxParticipantView = (TextView) findViewById(R.id.max_participant);
        eventCostView = (TextView) findViewById(R.id.event_cost);
        termsCheckBox = (CheckBox) findViewById(R.id.checkedTextView);
        createEventButton = (TextView) findViewById(R.id.create_event_button);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        interestRecycler = (RecyclerView) findViewById(R.id.create_event_interest_name);
        interestAdapter = new InterestAdapter(this, true);
        venueButton = (TextView) findViewById(R.id.venue_button);
        mapButton = (TextView) findViewById(R.id.map_button);
        interestRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestRecycler.setAdapter(interestAdapter);
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<SelectedInterestModel>>() {
        }.getType();
        // The interest list read from preferences is kept for free venues (request 1). Paid venues
        // supply their own list instead.
        selectedInterests = gson.fromJson(PrefsManager.getInstance().getSelectedInterests(), type);
        decreaseMinButton = (ImageView) findViewById(R.id.decrease_min_count);
        decreaseMaxButton = (ImageView) findViewById(R.id.decrease_max_count);
        increaseMinButton = (ImageView) findViewById(R.id.increase_min_count);
        increaseMaxButton = (ImageView) findViewById(R.id.increase_max_count);
    }

    /**
     * Routes every button and text field to this activity's onClick switch. Interest taps use a
     * separate listener because they need the list position rather than a view id.
     */
    private void setClickListeners() {
        addImageFab.setOnClickListener(this);
        noImagePlaceholder.setOnClickListener(this);
        editImageFab.setOnClickListener(this);
        previousImageButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);
        decreaseMinButton.setOnClickListener(this);
        decreaseMaxButton.setOnClickListener(this);
        increaseMinButton.setOnClickListener(this);
        increaseMaxButton.setOnClickListener(this);
        createEventButton.setOnClickListener(this);
        eventDateView.setOnClickListener(this);
        eventFromView.setOnClickListener(this);
        eventToView.setOnClickListener(this);
        venueButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        eventCostView.setOnClickListener(this);
        ItemClickSupport.get(interestRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Looks up the tapped position in the list the adapter shows.
                selectedInterestId = String.valueOf(shownInterests.get(position).getInterestId());

                // Highlights the tapped position after its id has been stored.
                interestAdapter.setSelectedPosition(position);
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, so the user sees one
     * message at a time and false is returned. Both participant counters are parsed as ints, so
     * non-numeric text there throws instead of returning false.
     */
    private boolean validateForm() {

        boolean isValid;

        if (TextUtils.isEmpty(eventNameInput.getText().toString())) {
            Snackbar.make(scrollView, "Give a name to the event", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(locationAddressView.getText().toString())) {
            Snackbar.make(scrollView, "Pick a venue", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(selectedInterestId)) {
            Snackbar.make(scrollView, "Choose Interest", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (Integer.parseInt(minParticipantView.getText().toString()) <= 0) {
            Snackbar.make(scrollView, "Min Participants cannot be zero", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (Integer.parseInt(maxParticipantView.getText().toString()) < Integer.parseInt(minParticipantView.getText().toString())) {
            Snackbar.make(scrollView, "Max Participants cannot be less than Min Participants", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(eventDateView.getText().toString())) {
            Snackbar.make(scrollView, "Pick a Date", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(eventFromView.getText().toString())) {
            Snackbar.make(scrollView, "Choose event from timeFrom", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(eventToView.getText().toString())) {
            Snackbar.make(scrollView, "Choose event to timeFrom", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(locationAddressView.getText().toString())) {
            Snackbar.make(scrollView, "Select a venue", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(minParticipantView.getText().toString())) {
            Snackbar.make(scrollView, "Add Minimum Participants", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(maxParticipantView.getText().toString())) {
            Snackbar.make(scrollView, "Add Maximum Participants", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (!termsCheckBox.isChecked()) {
            Snackbar.make(scrollView, "Please agree to the terms and conditions", Snackbar.LENGTH_SHORT).show();
            isValid = false;
        } else if (TextUtils.isEmpty(eventCostView.getText().toString())) {
            showToast("Click on Calculate Cost Button");
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Writes the remaining form values into eventData, decodes each selected image into a bitmap,
     * names the image parts, and queues a multipart upload with request id 2790. It runs from
     * CreateGroupTask.onPostExecute after group_id is stored, and does nothing when validation
     * fails.
     */
    private void saveAndSendData() {
        if (validateForm()) {
            if (bitmaps != null)
                bitmaps.clear();
            // The earlier list is cleared before a new one replaces it, so each upload carries
            // only this submission's images.
            bitmaps = new ArrayList<>();

            try {
                eventData.put("event_name", eventNameInput.getText().toString());
                eventData.put("event_type", "1");

                //toggle button
                if (eventVisibilitySwitch.isChecked()) {
                    // A checked visibility switch marks the event private with "1"; unchecked
                    // sends "0".
                    eventData.put("is_private", "1");
                } else {
                    eventData.put("is_private", "0");
                }

                eventData.put("event_from", fromTime);
                eventData.put("event_to", toTime);
                eventData.put("player_max_limit", maxParticipantView.getText().toString());
                eventData.put("player_min_limit", minParticipantView.getText().toString());
                eventData.put("user_type", "user");
                eventData.put("event_location", PrefsManager.getInstance().getLocationId());
                eventData.put("created_by", PrefsManager.getInstance().getUserId());
                // Overwrites any interest_id written earlier by a venue result with the current
                // selection.
                eventData.put("interest_id", selectedInterestId);


                if (selectedImageUris.size() > 0)

                {

                    for (int i = 0; i < selectedImageUris.size(); i++) {
                        try {

                            // An image that fails to load is skipped after its stack trace is
                            // printed, so the part names below follow the decoded bitmaps, e.g.
                            // three URIs with the middle one failing give event_image_1 and
                            // event_image_2.
                            bitmaps.add(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUris.get(i)));


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.d(logTag, "saveAndSendData: json" + eventData);
                // The whole eventData object travels under the "data" key of the request
                // parameters.
                requestParams.put("data", eventData);
                ArrayList imagePartNames = new ArrayList();
                if (bitmaps.size() > 0) {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        imagePartNames.add("event_image_" + (i + 1));
                    }
                }
                requestParams.put("userid", PrefsManager.getInstance().getUserId());

                // The loading indicator stays up until onSuccess, onError or onFailure hides it.
                showLoading();

                MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(
                        this,
                        getString(R.string.baseurl) + getString(R.string.createevent),
                        this,
                        bitmaps,
                        requestParams, 2790,
                        imagePartNames);

                // Volley's DefaultRetryPolicy takes an initial timeout in milliseconds, a maximum
                // retry count and a backoff multiplier, here 0, 1 and 1.0.
                multipartUploadRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 1, 1.0f));
                RequestManager.getInstance(this).addToRequestQueue(multipartUploadRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * For a free venue ("0") the cost text is set to " 0" locally with no request. Otherwise the
     * user id, the min-participant count and the venue fee are posted with request id 2800, and
     * onSuccess shows the returned share and stores it as participant_fee. The leading space
     * matters, because the create button compares the cost text with " 0".
     */
    private void fetchParticipantCost() {
        if (venuePrice.equalsIgnoreCase("0")) {
            eventCostView.setText(" " + "0");
        } else {
            JSONObject participantParams = new JSONObject();
            try {

                participantParams.put("userid", PrefsManager.getInstance().getUserId());
                participantParams.put("min_participant", minParticipantView.getText().toString());
                participantParams.put("venue_fee", venuePrice);

                Log.d(logTag, "callPartiCost: " + participantParams);

                showLoading();
                ApiClient.getInstance().sendAuthorizedRequest(
                        this,
                        getString(R.string.baseurl) + getString(R.string.participantcost),
                        participantParams,
                        this, 2800);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the activity is opened with a "venue_bundle" extra, it is filled the way a paid-venue
     * result fills it: venue name, date and times are shown, the date and time fields are locked,
     * and the venue, court, slot, fee and interest keys go into eventData. The bundle keys here
     * ("venue_id", "venue_court_id", "venue_slot_id") differ from those read for request 0.
     */
    private void prefillFromBundle() {
        if (getIntent().getBundleExtra("venue_bundle") != null) {
            Bundle venueBundle;
            try {
                venueBundle = getIntent().getBundleExtra("venue_bundle");
                locationAddressView.setText(venueBundle.getString("venue_name"));
                eventDateView.setText(venueBundle.getString("date"));
                eventDate = venueBundle.getString("date");
                // Each time string is the shown date, a space and the bundle's time, and
                // AppController.parseDateTime reads it back to get the hour and minute shown in
                // the from and to fields.
                fromTime = eventDateView.getText().toString() + " " + venueBundle.getString("from_time");
                toTime = eventDateView.getText().toString() + " " + venueBundle.getString("to_time");

                Calendar fromCal = AppController.parseDateTime(fromTime);
                eventFromView.setText(AppController.formatTime(fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE)));
                eventFromView.setBackground(null);


                Calendar toCal = AppController.parseDateTime(toTime);
                eventToView.setText(AppController.formatTime(toCal.get(Calendar.HOUR_OF_DAY), toCal.get(Calendar.MINUTE)));
                eventToView.setBackground(null);

                venuePrice = venueBundle.getString("venue_price");

                eventData.put("custom_location_name", "0");
                eventData.put("custom_location_address", "0");
                eventData.put("custom_location_lat", "0");
                eventData.put("custom_location_long", "0");
                eventData.put("interest_id", venueBundle.getString("interest_id"));
                eventData.put("court_id", venueBundle.getString("courtid"));
                eventData.put("event_venue", venueBundle.getString("venue_id"));
                // JSONObject.put replaces an existing key, so court_id ends up holding
                // venue_court_id and the "courtid" value written above is dropped.
                eventData.put("court_id", venueBundle.getString("venue_court_id"));
                eventData.put("slot_id", venueBundle.getString("venue_slot_id"));
                eventData.put("event_fee", venuePrice);
                setInterests(venueBundle.getParcelableArrayList("selectedInterestModelData"));
                interestRecycler.setEnabled(false);
                // Replaces the first-item default picked by setInterests with the interest the
                // venue was booked for.
                selectedInterestId = venueBundle.getString("interest_id");
                eventDateView.setEnabled(false);
                eventFromView.setEnabled(false);
                eventToView.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system calendar's insert screen with begin and end times parsed from fromTime and
     * toTime, plus the event name and location, marked busy. Any exception, such as no activity
     * handling the insert or a failure in parseDateTime, is printed and ignored.
     */
    private void addToCalendar() {
        try {
            startActivity(new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, AppController.parseDateTime(fromTime).getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, AppController.parseDateTime(toTime).getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, eventNameInput.getText().toString())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, locationAddressView.getText().toString())
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names a chat group after the event with an empty member list and creates it on a background
     * task; the loading indicator shown here is hidden by the upload callbacks or by the task's
     * failure branch.
     */
    private void createChatGroup() {
        showLoading();
        ArrayList<String> groupMembers = new ArrayList<>();
        ChannelInfo channelInfo = new ChannelInfo(eventNameInput.getText().toString(), groupMembers);
        CreateGroupTask createGroupTask = new CreateGroupTask();
        createGroupTask.setChannelInfo(channelInfo);
        createGroupTask.execute();
    }

    /**
     * The picker sheet needs camera and both storage permissions. When all three are granted it
     * opens at once; otherwise both branches request all three with code 9999, and
     * onRequestPermissionsResult opens the sheet once everything is granted.
     */
    private void requestCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
            showImagePickerSheet();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        9999);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        9999);
            }
        }
    }

    /**
     * Any failure reported for a request only hides the loading indicator; the form stays as it
     * was so the user can retry.
     */
    @Override
    public void onFailure(Boolean status) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are handled the same way as failures: the loading indicator is hidden, and any
     * exception it throws is printed.
     */
    @Override
    public void onError(String errorstatus, int requestid) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches replies by request id: 2790 is the event upload and 2800 the participant cost. A
     * status other than "101" changes nothing beyond hiding the loading indicator.
     */
    @Override
    public void onSuccess(JSONObject json, int requestid) {
        Log.d(logTag, "successResponse: " + json);
        try {
            if (requestid == 2790) {

                // After the upload succeeds, the home screen opens on the events drawer entry, the
                // calendar insert is offered, and this activity finishes.
                if (json.getString("status").equalsIgnoreCase("101")) {
                    Intent startHome = new Intent(this, HomeFrameActivity.class);
                    Bundle fragBundle = new Bundle();
                    fragBundle.putInt("fragment_id", R.id.drawer_events);
                    startHome.putExtra("frag_bundle", fragBundle);
                    startActivity(startHome);

                    // The runtime permission check runs only where ResourceUtils.isMarshmallow()
                    // is true; otherwise the insert screen opens directly.
                    if (ResourceUtils.isMarshmallow()) {
                        checkCalendarPermission();
                    } else {
                        addToCalendar();
                    }
                    finish();
                }

            } else if (requestid == 2800) {
                hideLoading();
                if (json.getString("status").equalsIgnoreCase("101")) {
                    eventCostView.setText(" " + json.getString("participant_cost"));
                    // getInt throws when participant_cost is not an integer. The cost text above
                    // is already set by then, but participantCost and participant_fee keep their
                    // earlier values, and the catch below prints the error.
                    participantCost = json.getInt("participant_cost");
                    eventData.put("participant_fee", json.getString("participant_cost"));
                }
            }

            // Covers the upload path and any id not matched above; hiding twice on the 2800 path
            // is harmless to the flow here.
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no images this goes straight to the picker. Otherwise a dialog lets the user remove the
     * current image (item 0) or add one more while fewer than 5 are held.
     */
    public void showImageOptions() {
        // The keyboard is closed first so the dialog or picker is not hidden behind it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        if (imagePagerAdapter.getCount() > 0) {
            new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.add_image_choice), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Item 0 removes the image on the current page; the pager is rebuilt and
                        // moves to the last remaining image.
                        removeImage(imagePager.getCurrentItem());
                    } else {
                        if (imagePagerAdapter.getCount() < 5) {
                            if (ResourceUtils.isMarshmallow()) {
                                requestCameraPermissions();
                            } else {
                                showImagePickerSheet();
                            }
                        } else {
                            showToast("your maximum limit 5 photos reached");
                        }
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();


        } else {
            if (ResourceUtils.isMarshmallow()) {
                requestCameraPermissions();
            } else {
                showImagePickerSheet();
            }
        }

    }


    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves everything unchanged. Codes: 1
     * free venue, 0 paid venue, 1001 payment, 2000 camera, 2100 gallery, and the cropper's own
     * code. Any exception, such as a missing bundle in data, is printed and the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult: Reached Here");
        try {
            if (resultCode == RESULT_OK) {


                if (requestCode == 1) {

                    // A free venue lets the user choose the date and times, which a paid venue or
                    // a venue bundle locks.
                    eventDateView.setEnabled(true);
                    eventFromView.setEnabled(true);
                    eventToView.setEnabled(true);
                    Bundle customVenueBundle = data.getBundleExtra("venueData");

                    // The picker returns the custom place's name, address and LatLng, which are
                    // stored as strings under the custom_location keys.
                    LatLng latLng = customVenueBundle.getParcelable("coordinates");
                    eventData.put("custom_location_name", customVenueBundle.getString("name"));
                    locationAddressView.setText(customVenueBundle.getString("name"));
                    eventData.put("custom_location_address", customVenueBundle.getString("address"));
                    eventData.put("custom_location_lat", String.valueOf(latLng.latitude));
                    eventData.put("custom_location_long", String.valueOf(latLng.longitude));

                    // Every paid-venue key is reset to "0" so that switching from a paid venue to
                    // a free one leaves no venue, court, slot, fee or payment id from the earlier
                    // choice.
                    eventData.put("court_id", "0");
                    eventData.put("amount", "0");
                    eventData.put("event_fee", "0");
                    eventData.put("event_venue", "0");
                    eventData.put("court_id", "0");
                    eventData.put("slot_id", "0");
                    eventData.put("payment_id", "0");
                    eventData.put("participant_fee", "0");

                    // Setting the cost text to " 0" and venuePrice to "0" makes the create button
                    // skip payment and go straight to group creation.
                    eventCostView.setText(" " + "0");
                    venuePrice = "0";

                    // Restores the interest list from preferences in place of any list a paid
                    // venue supplied.
                    setInterests(selectedInterests);

                } else if (requestCode == 0) {
                    // A paid venue's slot fixes the date and times, so those fields are locked and
                    // filled from the bundle.
                    eventDateView.setEnabled(false);
                    eventFromView.setEnabled(false);
                    eventToView.setEnabled(false);
                    Bundle venueBundle = data.getBundleExtra("paidVenue");
                    eventDateView.setText(venueBundle.getString("date"));
                    eventDateView.setBackground(null);
                    eventDate = venueBundle.getString("date");
                    fromTime = eventDateView.getText().toString() + " " + venueBundle.getString("from_time");
                    toTime = eventDateView.getText().toString() + " " + venueBundle.getString("to_time");

                    Calendar fromCal = AppController.parseDateTime(fromTime);
                    eventFromView.setText(AppController.formatTime(fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE)));
                    eventFromView.setBackground(null);


                    Calendar toCal = AppController.parseDateTime(toTime);
                    eventToView.setText(AppController.formatTime(toCal.get(Calendar.HOUR_OF_DAY), toCal.get(Calendar.MINUTE)));
                    eventToView.setBackground(null);

                    venuePrice = venueBundle.getString("venue_price");

                    // The custom location keys are reset to "0" because the location is now the
                    // paid venue.
                    eventData.put("custom_location_name", "0");
                    locationAddressView.setText(venueBundle.getString("name"));
                    eventData.put("custom_location_address", "0");
                    eventData.put("custom_location_lat", "0");
                    eventData.put("custom_location_long", "0");
                    eventData.put("court_id", venueBundle.getString("courtid"));
                    eventData.put("interest_id", venueBundle.getString("interest_id"));
                    eventData.put("event_venue", venueBundle.getString("venueid"));
                    eventData.put("court_id", venueBundle.getString("courtid"));
                    eventData.put("slot_id", venueBundle.getString("slotid"));
                    eventData.put("event_fee", venuePrice);
                    setInterests(venueBundle.getParcelableArrayList("selectedInterestModelData"));
                    interestRecycler.setEnabled(false);
                    selectedInterestId = venueBundle.getString("interest_id");


                } else if (requestCode == 1001) {
                    // Stores the payment id returned by the payment screen, then continues with
                    // group creation, which leads to the upload.
                    eventData.put("payment_id", data.getStringExtra("paymentID"));
                    Log.d(logTag, "onActivityResult: got paymentid");
                    createChatGroup();
                } else if (requestCode == 2000) {
                    // The camera writes the photo to cameraImageUri rather than returning it in
                    // data, so cropping starts from that URI.
                    if (cameraImageUri != null) {
                        com.theartofdev.edmodo.cropper.CropImage.activity(cameraImageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } else {
                        showToast("Sorry something went wrong,Please try again");
                    }

                } else if (requestCode == 2100) {
                    // A gallery pick returns the chosen image's URI in data.
                    if (data.getData() != null) {
                        com.theartofdev.edmodo.cropper.CropImage.activity(data.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } else {
                        showToast("Sorry something went wrong,Please try again");
                    }
                } else if (requestCode == com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    // result of the image cropper
                    com.theartofdev.edmodo.cropper.CropImage.ActivityResult result = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);
                    // The cropped image's URI is appended; the pager is rebuilt either way, so a
                    // failed crop still refreshes the view.
                    if (result.getUri() != null) {
                        selectedImageUris.add(result.getUri());
                    } else {
                        showToast("Sorry something went wrong,Please try again");
                    }
                    refreshImagePager();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every view registered in setClickListeners, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_image_fab:
                // Five images is the cap; the placeholder path enforces the same limit through
                // showImageOptions.
                if (imagePagerAdapter.getCount() >= 5) {
                    showToast("your maximum limit 5 photos reached");
                } else if (ResourceUtils.isMarshmallow()) {
                    requestCameraPermissions();
                } else {
                    showImagePickerSheet();
                }
                break;
            case R.id.no_image_placeholder:
                showImageOptions();
                break;
            case R.id.edit_image_fab:
                // Removes the image on the current page, but only when at least one image is held.
                if (selectedImageUris.size() > 0) removeImage(imagePager.getCurrentItem());
                break;
            case R.id.previous_image_fab:
                if (imagePager.getCurrentItem() > 0) {
                    imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);

                }
                break;
            case R.id.next_image_fab:
                if (imagePager.getCurrentItem() < imagePagerAdapter.getCount()) {
                    imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);

                }
                break;
            case R.id.venue_button:
                hideKeyboard(v);
                Intent paidActivityIntent = new Intent(this, PickVenueForEventActivity.class);
                Bundle paidVenueArgs = new Bundle();
                // VENUETYPE 0 opens the picker for paid venues, whose result returns as request 0;
                // the map button below uses VENUETYPE 1 and request 1 for a free, custom place.
                paidVenueArgs.putInt("VENUETYPE", 0);
                paidVenueArgs.putString("EVENT_DATE", "1");
                paidActivityIntent.putExtra("bundle", paidVenueArgs);
                startActivityForResult(paidActivityIntent, 0);
                break;
            case R.id.map_button:
                hideKeyboard(v);
                Intent freeActivityIntent = new Intent(this, PickVenueForEventActivity.class);
                Bundle freeVenueArgs = new Bundle();
                freeVenueArgs.putInt("VENUETYPE", 1);
                freeVenueArgs.putString("EVENT_DATE", "1");
                Log.d(logTag, "Tomas: reached here");
                freeActivityIntent.putExtra("bundle", freeVenueArgs);

                startActivityForResult(freeActivityIntent, 1);
                break;
            case R.id.decrease_min_count:
                adjustCounter(minParticipantView, false);
                break;
            case R.id.increase_min_count:
                adjustCounter(minParticipantView, true);
                break;
            case R.id.decrease_max_count:
                adjustCounter(maxParticipantView, false);
                break;
            case R.id.increase_max_count:
                adjustCounter(maxParticipantView, true);
                break;
            case R.id.event_date:

                // Shows a month calendar whose earliest selectable day is today.
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_create_event_timeslot).show();

                MaterialCalendarView calendarView = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);

                calendarView.state()
                        .edit()
                        .setFirstDayOfWeek(1)
                        .setMinimumDate(com.prolificinteractive.materialcalendarview.CalendarDay.today())
                        .setCalendarDisplayMode(com.prolificinteractive.materialcalendarview.CalendarMode.MONTHS)
                        .commit();

                calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget,
                                  @NonNull com.prolificinteractive.materialcalendarview.CalendarDay date,
                                  boolean selected) {
                        // Only dates passing the isAfter(today) check are accepted. Other taps keep the
                        // dialog open with a toast.
                        if (date.isAfter(com.prolificinteractive.materialcalendarview.CalendarDay.today())) {
                            eventDateView.setBackground(null);
                            // The shown text is day-month-year and eventDate is year-month-day,
                            // both adding 1 to getMonth, e.g. getDay 5 and getMonth 2 give
                            // "5-3-<year>" and "<year>-3-5".
                            eventDateView.setText(date.getDay() + "-" + (date.getMonth() + 1) + "-" + date.getYear());
                            eventDate = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();
                            dialog.dismiss();
                        } else {
                            showToast("Date already over");
                        }
                    }
                });
                break;


            // A start time can be picked only after a date is shown; the picker opens at 0:00 in
            // 12-hour mode.
            case R.id.event_from:
                if (TextUtils.isEmpty(eventDateView.getText())) {
                    showToast("Pick Date");
                } else {
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {


                            // fromMinutes becomes hour*60+minute, e.g. 9:05 gives 545, and
                            // startTime keeps the hour and minute for the end-time picker.
                            fromMinutes = selectedHour * 60 + selectedMinute;
                            startTime = new Time(selectedHour, selectedMinute, 0);

                            // When a chosen end time falls before the new start time, the end
                            // field text and toMinutes are cleared so the user picks the end time
                            // again.
                            if (toMinutes > 0 && toMinutes < fromMinutes) {
                                eventToView.setText("");
                                toMinutes = 0;
                            }
                            eventFromView.setText(AppController.formatTime(selectedHour, selectedMinute));
                            eventFromView.setBackground(null);
                            // Hour and minute are padded to two digits, e.g. "2024-3-5 09:05:00".
                            // eventDate is also taken from a venue's booking, so later times keep
                            // its date.
                            fromTime = eventDate + " " + (selectedHour < 10 ? "0" + selectedHour : selectedHour) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute) + ":00";
                            Log.d(logTag, "onTimeSet: fromTime:" + fromTime);
                        }
                    }, 0, 0, false);
                    mTimePicker.show();
                }
                break;
            case R.id.event_to:
                // The end-time picker needs a start time, and it opens at the start hour with 15
                // minutes added to the start minute.
                if (startTime == null) {
                    showToast("Pick from timeFrom");
                } else {
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                            toMinutes = (selectedHour * 60 + selectedMinute);
                            // The end time must be strictly later, e.g. start 870 (14:30) with end
                            // 870 is rejected with a toast and the end field keeps its earlier
                            // value.
                            if (fromMinutes < toMinutes) {
                                eventToView.setText(AppController.formatTime(selectedHour, selectedMinute));
                                eventToView.setBackground(null);
                                // The end time is formatted like fromTime, with the hour and
                                // minute padded to two digits after eventDate.
                                toTime = eventDate + " " + (selectedHour < 10 ? "0" + selectedHour : selectedHour) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute) + ":00";

                            } else {
                                showToast("Choose a later timeFrom");
                            }
                        }
                    }, startTime.getHours(), startTime.getMinutes() + 15, false);
                    mTimePicker.show();
                }
                break;
            case R.id.event_cost:
                fetchParticipantCost();
                break;
            // On a valid form, any cost text other than " 0" opens the payment dialog; otherwise
            // the group is created and the upload follows without payment.
            case R.id.create_event_button:
                if (validateForm()) {
                    if (!eventCostView.getText().toString().equalsIgnoreCase(" " + "0")) {


                        final Intent paymentIntent = new Intent(this, PaymentActivity.class);
                        final Bundle bundleData = new Bundle();
                        bundleData.putString("cmpnynme", "Acme Sports");
                        bundleData.putString("event", eventNameInput.getText().toString());
                        paymentIntent.putExtra("details", bundleData);
                        // The positive button pays the full venue price, e.g. venuePrice "500"
                        // puts 500*100 = 50000 as the "amount" extra and "500" as amount in
                        // eventData; either button starts PaymentActivity with request 1001.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                                .setMessage("Select Payable amount.")
                                .setPositiveButton(getResources().getString(R.string.rupee_symbol) + " " + venuePrice, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bundleData.putLong("amount", Integer.parseInt(venuePrice) * 100);
                                        try {
                                            eventData.put("amount", venuePrice);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivityForResult(paymentIntent, 1001);
                                    }
                                });

                        // The per-participant option is offered only when the minimum participant
                        // count is above 1; it charges participantCost*100 in the bundle.
                        if (Integer.parseInt(minParticipantView.getText().toString()) > 1) {
                            dialogBuilder.setNegativeButton(getResources().getString(R.string.rupee_symbol) + " " + eventCostView.getText().toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bundleData.putLong("amount", participantCost * 100);
                                    try {
                                        eventData.put("amount", participantCost);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivityForResult(paymentIntent, 1001);
                                }
                            });
                        }

                        dialogBuilder.show();
                    } else {
                        createChatGroup();
                    }
                }
                break;
        }
    }

    /**
     * Views must be found before listeners are set, and prefillFromBundle runs last because it
     * writes to those views and to the interest adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        initViews();
        setClickListeners();
        prefillFromBundle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows or hides the arrows by page, e.g. with three images page 0 hides previous, page 2
     * hides next, and page 1 shows both.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            previousImageButton.setVisibility(View.GONE);
            if (selectedImageUris.size() > 0) {
                nextImageButton.setVisibility(View.VISIBLE);
            } else {
                nextImageButton.setVisibility(View.GONE);
            }
        } else if (position == selectedImageUris.size() - 1) {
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

    /**
     * Grants are checked across every result, so one denial blocks the follow-up action; an empty
     * grantResults array leaves the flag true. Code 9999 reopens the picker sheet and 9997 opens
     * the calendar insert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean recievedPermission = true;
        for (int gr : grantResults) {
            if (gr != PackageManager.PERMISSION_GRANTED)
                recievedPermission = false;
        }
        if (requestCode == 9999 && recievedPermission) {
            showImagePickerSheet();
        }
        if (requestCode == 9997 && recievedPermission) {
            addToCalendar();
        }
    }

    /**
     * Creates the chat channel off the main thread. onPostExecute runs on the main thread, stores
     * the channel key as group_id and starts the upload; if no channel exists it hides the loading
     * indicator and shows a toast.
     */
    class CreateGroupTask extends AsyncTask<String, Void, String> {

        ChannelInfo channelInfo;

        void setChannelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An existing channel from an earlier attempt is reused; exceptions from creation
                // are swallowed, which leaves channelResult null and leads to the failure branch
                // in onPostExecute.
                if (channelResult == null) {
                    channelResult = com.applozic.mobicomkit.channel.service.ChannelService.getInstance(CreateEventActivity.this).createChannel(channelInfo);
                    Log.e("channel", "" + channelResult);
                }
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (channelResult != null) {


                try {
                    Log.d(logTag, "onPostExecute: group created");
                    // The channel key is sent as group_id, tying the event to its chat group
                    // before saveAndSendData builds the request.
                    eventData.put("group_id", channelResult.getKey());
                    saveAndSendData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                hideLoading();
                showToast("Please enter try again");
            }
        }
    }
}
