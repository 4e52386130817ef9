/*
 * Collects a new user's registration details, checks them, and uploads them with a profile picture
 * as one multipart request. onCreate builds the city and gender data, binds the views, pre-fills
 * name, gender and photo from the sign-in state, and starts location lookup. Tapping the picture
 * goes through permissions, a bottom sheet of camera and gallery apps, and a crop screen, and ends
 * with profileBitmap set. Submitting runs validateForm and then createProfile, and onSuccess
 * stores the result and moves on. While resumed, a Handler poll keeps trying to fill the city from
 * GPS.
 */
package com.elrilor.a100mph.register;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.crashlytics.android.Crashlytics;
import com.elrilor.a100mph.ActivityRegistry;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.MultipartUploadRequest;
import com.elrilor.a100mph.network.RequestManager;
import com.elrilor.a100mph.ui.LocationTracker;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.elrilor.a100mph.profiles.AddInterestsActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailsActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Tag for every log line and Crashlytics message; it is the runtime class's simple name.
     */
    final String logTag = this.getClass().getSimpleName();
    /**
     * photoUri first points at the file the camera app writes to, and after cropping it points at
     * the cropped image. It is saved across recreation under "PATH".
     */
    Uri cropResultUri, photoUri;
    TextView dobText;
    /**
     * Date of birth sent to the server as year-month-day without zero padding. It is set only by
     * the date picker and stays null until one is chosen.
     */
    String dob;
    Spinner genderSpinner;
    /**
     * Its last entry is a hint. The spinner adapter hides it, and validateForm uses its position
     * to detect that no gender was picked.
     */
    String[] genders;
    EditText nameInput;
    EditText phoneInput;
    EditText emailInput;
    EditText inviteCodeInput;
    AutoCompleteTextView locationInput;
    CheckBox termsCheckBox;
    ImageView profileImage;
    RelativeLayout inviteButton;
    TextView termsText;
    /**
     * City records from AppController, each a map with a "city" key. Positions in this list, plus
     * one, are the location ids sent to the server.
     */
    ArrayList<HashMap<String, String>> cities;
    ArrayAdapter<String> cityAdapter;
    /**
     * The image that createProfile uploads. If it is null, no request is sent at all.
     */
    private Bitmap profileBitmap = null;
    private boolean placeholderShown = true;
    BottomSheetLayout bottomSheet;
    /**
     * One-based position of the chosen city in cities. isCityValid and applyCityFromLocation set
     * it.
     */
    int cityIndex;
    /**
     * Supplies the date the birth-date picker opens on.
     */
    Calendar calendar;
    File imageFile;
    String imageFileName;
    /**
     * City name from the last successful reverse geocode. It stays unchanged when the lookup fails
     * or finds nothing.
     */
    private String locality;
    LocationTracker locationTracker;
    /**
     * Runs the location poll started in onResume. onPause removes its pending callbacks.
     */
    private Handler handler;

    /**
     * Reverse-geocodes the coordinates, in English and asking for at most one result, and stores
     * that result's locality. An IOException is only printed, so the previous locality is kept.
     */
    private void resolveLocality(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Log.d(logTag, "getLocation: " + addresses.get(0).toString());
                locality = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pre-fills the form only when LoginActivity reports a sign-in. Photo URL, name and gender
     * come from ActivityRegistry when it is signed in, and otherwise from LoginActivity and
     * PrefsManager.
     */
    private void loadProfileImage() {
        if (LoginActivity.signedIn) {
            String url = null;

            if (ActivityRegistry.isSignedIn) {
                if (ActivityRegistry.getInstance().getPhotoUrl() != null) {
                    url = ActivityRegistry.getInstance().getPhotoUrl();
                }
                if (ActivityRegistry.getInstance().getAccount().getDisplayName() != null) {
                    nameInput.setText(ActivityRegistry.getInstance().getAccount().getDisplayName());
                }
                // Positions 0 and 1 are "Male" and "Female" in genders.
                if (ActivityRegistry.isMale) {
                    genderSpinner.setSelection(0);
                } else {
                    genderSpinner.setSelection(1);
                }
            }
            else {
                if (LoginActivity.photoUrl != null) {
                    url = LoginActivity.photoUrl;
                }
                // Without registry data, gender defaults to "Male" and the name comes from the
                // stored full name.
                genderSpinner.setSelection(0);
                nameInput.setText(PrefsManager.getInstance().getFullName());
            }
            // Keep the loaded bitmap so it can be uploaded with the profile
            Glide.with(this)
                    .load(url)
                    .asBitmap().into(new com.bumptech.glide.request.target.BitmapImageViewTarget(profileImage) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(bitmap, glideAnimation);
                    profileBitmap = bitmap;
                }
            });
        }
    }

    /**
     * The JSON body built by the latest createProfile call.
     */
    JSONObject profileData;

    /**
     * Saves the typed name locally, builds the JSON profile, and sends it with the bitmap as
     * request 3020. The response arrives in onSuccess, onError or onFailure. It expects
     * validateForm to have passed first, because that fills cityIndex and guarantees
     * locationTracker is not null.
     */
    private void createProfile() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            PrefsManager.getInstance().setFullName(nameInput.getText().toString());
            profileData = new JSONObject();
            profileData.put("name", nameInput.getText().toString());
            profileData.put("phone", phoneInput.getText().toString());
            profileData.put("dob", dob);
            profileData.put("gender", genderSpinner.getSelectedItem().toString());
            profileData.put("userid", PrefsManager.getInstance().getUserId());
            profileData.put("email", emailInput.getText().toString());
            profileData.put("invitecode", inviteCodeInput.getText().toString());
            // A one-based city id. For example, the third entry in cities is sent as 3.
            profileData.put("location", cityIndex);
            profileData.put("location_lat", locationTracker.getLatitude());
            profileData.put("location_long", locationTracker.getLongitude());
            params.put("data", profileData);
            Log.d(logTag, "callCreateProfileAPI:DATA= " + params.get("data"));
            // userid travels both inside the JSON and as a separate parameter.
            params.put("userid", PrefsManager.getInstance().getUserId());
            if (profileBitmap != null) {
                // The loading indicator is shown only when a request really goes out, so the
                // hideLoading calls in the callbacks balance it.
                showLoading();
                MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(this, getString(R.string.baseurl) + getString(R.string.createprofile), this, profileBitmap, params, 3020);
                // Arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of
                // 1.0.
                multipartUploadRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                RequestManager.getInstance(this).addToRequestQueue(multipartUploadRequest);
            } else {
                Log.d(logTag, "callCreateProfileAPI: bitmap is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, logTag, "Error while URI to Bitmap," + e.getMessage());
            showToast("Looks like there is a bug");
        }
    }

    /**
     * Builds a grid bottom sheet listing every camera app plus the gallery picker. The camera must
     * write into a new timestamped file exposed through the FileProvider.
     */
    private void showImageChooser() {
        imageFileName = "Pic_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        imageFile = new File(AppController.getImageDirectory(), imageFileName);
        // The content URI is what the camera app writes to. onActivityResult crops from this same
        // URI after request 2000.
        photoUri = FileProvider.getUriForFile(this, "com.elrilor.a100mph.provider", imageFile);
        List<Intent> intentList = new ArrayList<>();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(cameraIntent, 0);
        // Each camera activity gets its own explicit intent. Its package is granted read and write
        // access to photoUri, because it cannot open the file otherwise.
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(cameraIntent);
            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intentList.add(intent);
        }

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickIntent.setType("image/*");
        // The menu group decides the request code: camera items start request 2000 and the gallery
        // item starts 2100. Both dismiss the sheet first.
        final MenuSheetView sheet = new MenuSheetView(this, MenuSheetView.MenuType.GRID, "Choose option...", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item != null) {
                    Log.d(logTag, "Package Name:" + item);
                    if (item.getGroupId() == R.id.intent_group) {
                        bottomSheet.dismissSheet();
                        startActivityForResult(item.getIntent(), 2000);
                    }
                    else if (item.getGroupId() == R.id.intent_group2) {
                        bottomSheet.dismissSheet();
                        startActivityForResult(item.getIntent(), 2100);
                    }

                }
                else {
                    Log.d(logTag, "Intent is null");
                }
                return false;
            }
        });
        Menu menu = sheet.getMenu();
        // Cleared so only the intent options added below appear.
        menu.clear();
        // Because each camera intent names one component, each call adds one item for that app.
        for (int i = 0; i < intentList.size(); i++) {
            menu.addIntentOptions(R.id.intent_group, 0, 0, getComponentName(), null, intentList.get(i), 0, null);
        }
        menu.addIntentOptions(R.id.intent_group2, 0, 0, getComponentName(), null, pickIntent, 0, null);

        sheet.updateMenu();
        bottomSheet.showWithSheetView(sheet);
    }

    /**
     * Fills the city field from the current position, but only while the field is still empty, so
     * a typed city is never overwritten. It also replaces locationTracker with a fresh instance.
     */
    private void applyCityFromLocation() {
        locationTracker = new LocationTracker(this);
        resolveLocality(locationTracker.getLatitude(),locationTracker.getLongitude());
        if (locality != null) {
            if (TextUtils.isEmpty(locationInput.getText().toString())) {
                if (cities.indexOf(locality) != -1) {
                    locationInput.setText(cities.get(cities.indexOf(locality)).get("city"));
                    cityIndex = cities.indexOf(locality) + 1;
                }
                else{
                    // Fallback match, case-insensitive: a city is chosen when the locality
                    // contains its name. For example, a locality of "New Delhi" matches a city
                    // "Delhi". The loop does not stop, so the last matching city wins.
                    for (int i = 0; i < cities.size(); i++) {
                        if (locality.toLowerCase().contains(cities.get(i).get("city").toLowerCase())) {
                            cityIndex = i + 1;
                            locationInput.setText(cities.get(i).get("city"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Network failure and server error only hide the loader, and the user sees no message.
     */
    @Override
    public void onFailure(Boolean failure) {
        hideLoading();
    }

    @Override
    public void onError(String error, int requestID) {
        hideLoading();

    }

    /**
     * Handles only request 3020. A status of "101" stores the uploaded picture URL, city id, name
     * and phone, then opens AddInterestsActivity. Any other status just leaves the user on the
     * form.
     */
    @Override
    public void onSuccess(JSONObject obj, int requestID) {
        Log.d(logTag, "successResponse: " + obj);
        hideLoading();
        switch (requestID) {
            case 3020:
                try {
                    if (obj.getString("status").equalsIgnoreCase("101")) {

                        PrefsManager.getInstance().setProfileImageUrl(obj.getString("profilepic"));
                        PrefsManager.getInstance().setLocationId(String.valueOf(cityIndex));
                        PrefsManager.getInstance().setName(nameInput.getText().toString());
                        PrefsManager.getInstance().setPhoneNumber(phoneInput.getText().toString());

                        Intent addInterests = new Intent(RegisterDetailsActivity.this, AddInterestsActivity.class);
                        startActivity(addInterests);
                        // Finishing removes this screen, so Back from the next screen does not
                        // return to the form.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Must run before bindViews, which reads genders and cityAdapter. onCreate keeps that order.
     */
    public void initData() {
        calendar = Calendar.getInstance();
        genders = new String[]{"Male", "Female", "Gender"};
        cities = AppController.getInstance().getCities();
        ArrayList<String> cityList = new ArrayList<String>();
        // Only the city names feed the autocomplete, in the same order as cities, so positions
        // line up with cityIndex.
        for (Map<String, String> city : cities) {
            cityList.add(city.get("city"));
        }
        String[] cityNames = new String[cityList.size()];
        cityNames = cityList.toArray(cityNames);
        cityAdapter = new ArrayAdapter<String>(RegisterDetailsActivity.this, android.R.layout.simple_list_item_1, cityNames);
    }

    public void bindViews() {
        termsCheckBox = (CheckBox) findViewById(R.id.register_terms);
        nameInput = (EditText) findViewById(R.id.register_fullname);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        dobText = (TextView) findViewById(R.id.register_dob);
        genderSpinner = (Spinner) findViewById(R.id.register_gender);
        profileImage = (ImageView) findViewById(R.id.register_profile_image);
        termsText = (TextView) findViewById(R.id.terms_conditions);
        inviteButton = (RelativeLayout) findViewById(R.id.request_invite_btn);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottom_sheet);
        locationInput = (AutoCompleteTextView) findViewById(R.id.select_location_et);
        emailInput = (EditText) findViewById(R.id.user_email_et);
        inviteCodeInput = (EditText) findViewById(R.id.invite_code);
        // The last entry ("Gender") is a hint and is left out of the dropdown
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, genders) {
            @Override
            public int getCount() {
                return genders.length - 1;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(spinnerArrayAdapter);
        locationInput.setAdapter(cityAdapter);
        // Selects index 2, the hint. That equals the adapter count of 2, which is how validateForm
        // tells that no gender was chosen.
        genderSpinner.setSelection(genders.length - 1);
        // A stored email is shown and made read-only by removing its key listener.
        if (PrefsManager.getInstance().getEmailId() != null && !PrefsManager.getInstance().getEmailId().isEmpty()) {
            emailInput.setText(PrefsManager.getInstance().getEmailId());
            emailInput.setKeyListener(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setClickListeners() {
        dobText.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        findViewById(R.id.terms_conditions).setOnClickListener(this);
    }

    /**
     * Checks fields in a fixed order and reports only the first problem. That order is city, name,
     * phone of at least 10 characters, birth date, gender, picture, email format, location, and
     * terms. As a side effect, isCityValid sets cityIndex.
     */
    public boolean validateForm() {
        boolean isValid = false;
        if (!isCityValid()) {
            showToast("Select a proper city name");
        } else if (nameInput.getText() != null && nameInput.getText().toString().length() != 0) {
            if (phoneInput.getText() != null && phoneInput.getText().length()>= 10) {
                if (TextUtils.isEmpty(dobText.getText().toString())) {
                    showToast("Enter Your Date of Birth");
                } else if (genderSpinner.getSelectedItemPosition() == genderSpinner.getAdapter().getCount()) {
                    showToast("Choose Your Gender");
                } else if (profileImage.getDrawable() == null) {
                    showToast("Select a profile picture");
                }
                else if (!TextUtils.isEmpty(emailInput.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                    // Without a tracker, the form is rejected and location permission is
                    // requested. The user has to submit again afterwards.
                    if(locationTracker == null){
                        showToast("Please wait while we get your GPS coordinates");
                        requestLocationPermissions();
                    }
                    else {
                        if (!termsCheckBox.isChecked()) {
                            showToast("Please agree to the terms and conditions");
                        } else {
                            isValid = true;
                        }
                    }
                } else {
                    emailInput.setError("Enter a valid email");
                }
            } else {
                showToast("Enter a valid mobile number");
            }
        } else {
            showToast("Enter your full name");
        }
        return isValid;
    }

    /**
     * Accepts the typed text only if it equals a known city name, ignoring case. On a match it
     * sets the one-based cityIndex, so the second city gives 2. On no match, cityIndex keeps its
     * old value.
     */
    public boolean isCityValid() {
        boolean isValid = false;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).get("city").equalsIgnoreCase(locationInput.getText().toString())) {
                cityIndex = i + 1;
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Opens the chooser only if camera, read-storage and write-storage permissions are all
     * granted. Otherwise it asks for all three with code 9999, and onRequestPermissionsResult
     * continues from there. Both branches make the same request.
     */
    public void requestCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImageChooser();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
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
     * With both location permissions granted, it creates a tracker and fills the city, or shows
     * the tracker's settings alert when no location is available. Otherwise it asks for them with
     * code 9998.
     */
    public void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationTracker = new LocationTracker(this);
            if(locationTracker.canGetLocation()){
                applyCityFromLocation();
            }else{
                locationTracker.showSettingsAlert();
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        9998);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        9998);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(logTag, "Flag " + getIntent().getFlags());
            Log.d(logTag, "The result code is " + resultCode);
            Log.d(logTag, " intent request: " + requestCode);
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
                CropImage.activity(photoUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            }
            else if (requestCode == 2100 && resultCode == Activity.RESULT_OK) {
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The result is read before checking the code because both the success and error
                // branches use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    if (profileImage.getDrawable() != null) {
                        if (placeholderShown) {
                            placeholderShown = false;
                        }
                    }
                    // Glide shows the cropped image, while the bitmap for upload is decoded
                    // separately below.
                    Glide.with(this)
                            .load(result.getUri())
                            .centerCrop()
                            .placeholder(R.drawable.ic_camera_gray)
                            .crossFade()
                            .into(profileImage);
                    try {

                        // If the cropped file cannot be found, profileBitmap keeps its previous
                        // value.
                        profileBitmap = ResourceUtils.decodeSampledBitmap(result.getUri(), this);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    cropResultUri = result.getUri();
                    // photoUri now points at the cropped image, so onSaveInstanceState saves that
                    // image.
                    photoUri = result.getUri();

                }
                else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    error.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The profile image opens the picture flow, the date field opens a date picker, the terms
        // text opens the terms dialog, and the request button submits.
        switch (v.getId()) {
            case R.id.register_profile_image:
                // When ResourceUtils.isMarshmallow() is true, runtime permissions are checked
                // before the chooser opens.
                if (ResourceUtils.isMarshmallow()) {
                    requestCameraPermissions();
                } else {
                    showImageChooser();
                }
                break;

            case R.id.register_dob:
                DatePickerDialog dobDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        // DatePicker months are zero-based. Picking 5 March 1999 shows "5 " plus
                        // the short month name plus " 1999", and stores dob as "1999-3-5".
                        dobText.setText(selectedDay + " "
                                + new DateFormatSymbols().getShortMonths()[selectedMonth] + " " + selectedYear);
                        dob = String.valueOf(selectedYear) + "-" + String.valueOf(selectedMonth + 1) + "-" + String.valueOf(selectedDay);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dobDialog.show();
                // Users must be at least 16 years old
                Calendar c = Calendar.getInstance();
                // The latest selectable date is today's date sixteen years back. For example, in
                // year Y the latest day allowed is the same day in Y minus 16.
                c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 16);
                dobDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                break;
            case R.id.terms_conditions:
                new AlertDialog.Builder(this)
                        .setTitle("Terms & Conditions")
                        .setView(R.layout.dialog_terms_and_condi)
                        .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accept ticks the terms box. Cancel leaves the box as it was and
                                // does not untick it.
                                termsCheckBox.setChecked(true);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.request_invite_btn:
                // Nothing is sent unless every check in validateForm passes.
                if (validateForm()) {
                    createProfile();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target URI saved in onSaveInstanceState. Without it, a camera result
        // arriving after recreation would have no file to crop.
        if (savedInstanceState != null && savedInstanceState.getString("PATH") != null) {
            photoUri = Uri.parse(savedInstanceState.getString("PATH"));
        }
        setContentView(R.layout.activity_register_details);
        initData();
        bindViews();
        setClickListeners();
        loadProfileImage();
        // When ResourceUtils.isMarshmallow() is true, location goes through the permission
        // request. Otherwise a tracker is made directly, and a settings alert is shown if it
        // cannot get a location.
        if (ResourceUtils.isMarshmallow()) {
            requestLocationPermissions();
        } else {
            locationTracker = new LocationTracker(this);
            if(!locationTracker.canGetLocation()){
                locationTracker.showSettingsAlert();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request counts as granted only if every result is PERMISSION_GRANTED.
        boolean allGranted = true;
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (requestCode == 9999 && allGranted) {
            showImageChooser();
        }
        // Location permission only creates the tracker. The onResume poll is what fills the city.
        if (requestCode == 9998 && allGranted) {
            locationTracker = new LocationTracker(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Handler each time, since onPause cleared the previous one's callbacks.
        handler = new Handler();
        // Poll until a location fix is available, then fill in the city
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The poll stops for good when there is no tracker, no location provider, or the
                // city field already has text. Each tick builds a new tracker, and a latitude of
                // exactly 0 counts as no fix yet, so it retries after 100 ms. A nonzero latitude
                // fills the city and ends the poll.
                if (locationTracker != null){
                    if(locationTracker.canGetLocation()){
                        if (TextUtils.isEmpty(locationInput.getText())) {
                            locationTracker = new LocationTracker(RegisterDetailsActivity.this);
                            if (locationTracker.getLatitude() != 0) {
                                applyCityFromLocation();
                            } else {
                                handler.postDelayed(this, 100);
                            }
                        } else {
                            if (TextUtils.isEmpty(locationInput.getText())) {
                                locationTracker = new LocationTracker(RegisterDetailsActivity.this);
                                handler.postDelayed(this, 100);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling; onResume starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a string so onCreate can rebuild photoUri with Uri.parse.
        if (photoUri != null) {
            outState.putString("PATH", photoUri.toString());
        }
    }
}
