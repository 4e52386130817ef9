/*
 * Lets the user edit a profile passed in the launching intent: the about text, interests,
 * available time slots and up to five pictures shown in a pager. userProfile is the shared state.
 * Picture picks write a path and bitmap into its ImageDetails at selectedImageIndex, the interest
 * picker's result replaces its interests, and refreshImagePager rebuilds the pager from it after
 * each change. A pick goes through showImageOptions, a permission check on newer releases, then
 * showImageChooser, and the camera or gallery result returns to onActivityResult as request 1003
 * or 1004. Saving sends a multipart request whose answer returns through the ResponseListener
 * callbacks as request id 2911.
 */
package com.elrilor.a100mph.profiles;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.ImageDetails;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.model.UpdateInterestModel;
import com.elrilor.a100mph.model.UserProfileModel;
import com.elrilor.a100mph.network.MultipartUploadRequest;
import com.elrilor.a100mph.network.RequestManager;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener, IndexCallback {
    private final String tag = this.getClass().getSimpleName();
    /**
     * Index into userProfile's ImageDetails that the next camera or gallery result fills. It is
     * set before any picker opens and read when the result returns. Being static, it is shared by
     * every instance of this activity.
     */
    static int selectedImageIndex;
    Toolbar toolbar;
    TextView addInterestView, addTimeslotsView, noTimeslotText;
    RecyclerView interestsRecyclerView;
    RecyclerView availableSlotsRecyclerView;
    LinearLayoutManager interestLayoutManager;
    TimeSlotAdapter timeSlotAdapter;
    InterestsAdapter interestAdapter;
    ViewPager imagePager;
    FloatingActionButton addImageFab, editImageFab;
    ImageView previousImageFab, nextImageFab;
    UserProfileModel userProfile;
    BottomSheetLayout bottomSheet;
    File imageFile;
    String imagePath;
    /**
     * Content uri of the file the camera writes to, created in showImageChooser. For request 1003
     * the picture is read back from here, because the camera's result intent carries no image.
     */
    Uri imageUri;
    /**
     * Holds the list the interest picker returns under "deletedInterests". On save it is appended
     * after the profile's current interests, so both lists go out in the "interest" parameter.
     */
    ArrayList<SelectedInterestModel> deletedInterests = new ArrayList<>();
    ArrayList<String> slotIds = new ArrayList<>();
    ArrayList<String> updatedSlotIds = new ArrayList<>();
    /**
     * Rebuilt on every save from the ImageDetails that hold a bitmap, and handed to the multipart
     * upload.
     */
    ArrayList<Bitmap> imageBitmaps = new ArrayList<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Raw map reused across saves. Each save overwrites the same keys rather than starting from an
     * empty map.
     */
    HashMap requestParams = new HashMap<>();
    Gson gson = new Gson();
    LinearLayout slotHeading;
    EditText descriptionEdit;
    MenuItem saveMenuItem;
    ImagePagerAdapter imagePagerAdapter;

    /**
     * Binds every view and adapter. It reads userProfile's interests and images, so userProfile
     * must already be loaded. populateViews relies on the adapters created here.
     */
    private void setupViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(this,R.color.black));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Edit Profile");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                finish();
            }
        });

        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);

        addInterestView = (TextView)findViewById(R.id.add_interest);
        interestsRecyclerView = (RecyclerView)findViewById(R.id.edit_profile_interests_rv);
        interestLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        addTimeslotsView = (TextView)findViewById(R.id.add_timeslots);
        interestAdapter = new InterestsAdapter(this);
        interestAdapter.setInterests(userProfile.getInterest());
        interestsRecyclerView.setLayoutManager(interestLayoutManager);
        interestsRecyclerView.setAdapter(interestAdapter);

        availableSlotsRecyclerView = (RecyclerView)findViewById(R.id.edit_profile_availableSlots);
        availableSlotsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        timeSlotAdapter = new TimeSlotAdapter(this,this);
        availableSlotsRecyclerView.setAdapter(timeSlotAdapter);

        imagePager = (ViewPager) findViewById(R.id.edit_profile_pager);
        imagePagerAdapter = new ImagePagerAdapter(this,userProfile.getPictures());
        imagePager.setAdapter(imagePagerAdapter);
        imagePager.addOnPageChangeListener(this);

        addImageFab = (FloatingActionButton)findViewById(R.id.add_image_fab);
        editImageFab = (FloatingActionButton)findViewById(R.id.edit_image_fab);
        descriptionEdit = (EditText)findViewById(R.id.edit_profile_descrip);
        // Gives every picture a path equal to its server path. On save, a picture whose path
        // differs from its original counts as replaced, so this resets that comparison to
        // "unchanged".
        for (int i = 0; i < userProfile.getPictures().size(); i++) {
            userProfile.getPictures().get(i).setPath(userProfile.getPictures().get(i).getUrl());
        }
        previousImageFab = (ImageView)findViewById(R.id.previous_image_fab);
        nextImageFab = (ImageView)findViewById(R.id.next_image_fab);
        noTimeslotText = (TextView)findViewById(R.id.no_timeslot_text);
        slotHeading = (LinearLayout)findViewById(R.id.slot_heading);
    }

    private void setClickListeners(){
        addInterestView.setOnClickListener(this);
        addTimeslotsView.setOnClickListener(this);
        addImageFab.setOnClickListener(this);
        editImageFab.setOnClickListener(this);
        previousImageFab.setOnClickListener(this);
        nextImageFab.setOnClickListener(this);
    }

    /**
     * Reorders the list in place so pictures with a path come first and empty slots come last,
     * each group in its original order. For example [A, empty, B] becomes [A, B, empty]. The size
     * stays the same, so empty slots stay available. Because filled pictures lead the list, pager
     * position i matches ImageDetails index i.
     */
    private void moveEmptyImagesLast(){
        if(userProfile.getPictures()!=null && userProfile.getPictures().size()>0){
            ArrayList<ImageDetails> updatedImages = new ArrayList<>();
            for(ImageDetails imageDetails : userProfile.getPictures()){
                if(!TextUtils.isEmpty(imageDetails.getPath())){
                    updatedImages.add(imageDetails);
                }
            }
            for(ImageDetails imageDetails : userProfile.getPictures()){
                if(TextUtils.isEmpty(imageDetails.getPath())){
                    updatedImages.add(imageDetails);
                }
            }
            userProfile.getPictures().clear();
            userProfile.getPictures().addAll(updatedImages);
        }
    }

    /**
     * Sorts by imageId using String.compareTo, which is character order rather than numeric order,
     * so "10" sorts before "9". Save runs this first, so the part names built from the loop index
     * follow this order.
     */
    private void sortImagesById(){
        Collections.sort(userProfile.getPictures(), new Comparator<ImageDetails>() {
            @Override
            public int compare(ImageDetails o1, ImageDetails o2) {
                return o1.getPic_id().compareTo(o2.getPic_id());
            }
        });
    }

    /**
     * An empty slot, with neither a path nor a bitmap, goes straight to picking. A filled slot
     * first shows a dialog. Item 0 clears the slot and refreshes the pager, which moves the
     * cleared slot to the end. Any other item picks a replacement for the same index. The list
     * must hold an entry at index.
     */
    private void showImageOptions(final int index) {
        selectedImageIndex = index;
        if (TextUtils.isEmpty(userProfile.getPictures().get(index).getPath()) && userProfile.getPictures().get(index).getBitmap() == null) {
            if (ResourceUtils.isMarshmallow()) {
                requestCameraPermissions();
            } else {
                showImageChooser();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setItems(getResources().getStringArray(R.array.update_image_choice), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                userProfile.getPictures().get(index).setPath("");
                                userProfile.getPictures().get(index).setBitmap(null);
                                refreshImagePager();
                            } else {
                                if (ResourceUtils.isMarshmallow()) {
                                    requestCameraPermissions();
                                } else {
                                    showImageChooser();
                                }
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    private void showImageChooser() {
        // The file name comes from the current time to the second, in the pattern ProfileImage
        // followed by yyyyMMdd_HHmmss and .jpg, inside the app's image directory.
        String imageFileName = "ProfileImage" + (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)).format(new Date()) + ".jpg";
        imageFile = new File(AppController.getImageDirectory(), imageFileName);
        imagePath = "file:" + imageFile.getAbsolutePath();
        // The authority string must match the FileProvider declared for this app, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(this, "com.elrilor.a100mph.provider", imageFile);
        List<Intent> targets = new ArrayList<>();
        Intent template = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Builds one explicit capture intent for each installed camera activity. Each camera
        // package is granted read and write access to imageUri, because the file belongs to this
        // app. EXTRA_OUTPUT tells the camera to write the full image there.
        List<ResolveInfo> candidates = getPackageManager().queryIntentActivities(template, 0);
        for (ResolveInfo candidate : candidates) {
            String packageName = candidate.activityInfo.packageName;
            Intent target = new Intent(template);
            grantUriPermission(packageName,imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.setComponent(new ComponentName(candidate.activityInfo.packageName, candidate.activityInfo.name));
            target.setPackage(packageName);
            target.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            targets.add(target);
        }

        // Gallery pick intent limited to image types. Its result uri arrives in data.getData()
        // under request 1004.
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");

        // The menu group tells the two sources apart. Camera entries start request 1003 and the
        // gallery entry starts 1004. The sheet is dismissed before the picker launches.
        MenuSheetView cameraSheet = new MenuSheetView(this, MenuSheetView.MenuType.GRID, "Choose option...", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem != null) {
                    Log.d(tag, "Package Name:" + menuItem);
                    if (menuItem.getGroupId() == R.id.intent_group) {
                        bottomSheet.dismissSheet();
                        startActivityForResult(menuItem.getIntent(), 1003);
                    } else if (menuItem.getGroupId() == R.id.intent_group2) {
                        bottomSheet.dismissSheet();
                        startActivityForResult(menuItem.getIntent(), 1004);
                    }
                } else {
                    Log.d(tag, "Intent is null");
                }
                return false;
            }
        });

        // Starts from an empty menu, then adds entries for each camera target followed by the
        // gallery intent. addIntentOptions adds one entry for each activity that resolves the
        // intent it is given; the camera entries are appended to their group, not replacing it.
        Menu menu = cameraSheet.getMenu();
        menu.clear();
        for (int i = 0; i < targets.size(); i++) {
            menu.addIntentOptions(R.id.intent_group, 0, 0, this.getComponentName(), null, targets.get(i), Menu.FLAG_APPEND_TO_GROUP, null);
        }
        menu.addIntentOptions(R.id.intent_group2, 0, 0, this.getComponentName(), null, gallery, 0, null);
        cameraSheet.updateMenu();
        bottomSheet.showWithSheetView(cameraSheet);
    }

    /**
     * Receives the time slot count. At zero it shows the "no time slot" text and hides the slot
     * heading; above zero it does the reverse. populateViews calls it with the profile's slot
     * count.
     */
    @Override
    public void onIndexChanged(int size) {
        if(size>0){
            noTimeslotText.setVisibility(View.GONE);
            slotHeading.setVisibility(View.VISIBLE);
        } else {
            noTimeslotText.setVisibility(View.VISIBLE);
            slotHeading.setVisibility(View.GONE);
        }
    }

    /**
     * A failed save re-enables the save item so the user can retry. saveMenuItem is only assigned
     * once a save starts, so this expects a save to be in flight. hideLoading errors are caught so
     * the re-enable still runs.
     */
    @Override
    public void onFailure(Boolean failure) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveMenuItem.setEnabled(true);
    }

    /**
     * Same recovery as onFailure: hides loading and re-enables save regardless of requestId.
     */
    @Override
    public void onError(String errorMsg, int requestId) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveMenuItem.setEnabled(true);
    }

    /**
     * Only request 2911, the profile update, is handled. A "status" of "101", compared as text and
     * ignoring case, counts as success. It then opens HomeFrameActivity on the profile drawer
     * entry and closes this screen. Any other status re-enables save. If "status" is missing,
     * getString throws, the catch swallows it, and save stays disabled.
     */
    @Override
    public void onSuccess(JSONObject successResponse, int requestId) {
        try {
            hideLoading();
            Log.d(tag, "successResponse: "+successResponse);
            if (requestId == 2911) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    Intent intent = new Intent(this,HomeFrameActivity.class);
                    Bundle fragBundle = new Bundle();
                    fragBundle.putInt("fragment_id",R.id.drawer_profile);
                    intent.putExtra("frag_bundle",fragBundle);
                    showToast("Profile Updated Successfully");
                    startActivity(intent);
                    finish();
                    saveMenuItem.setEnabled(true);
                } else {
                    saveMenuItem.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from userProfile after setupViews. The pager is rebuilt, the slot adapter
     * gets the profile's slots, and the slot count decides which slot header shows.
     */
    public void populateViews(){
        descriptionEdit.setText(userProfile.getProfileDetails().getAboutUser());
        refreshImagePager();
        timeSlotAdapter.setSlots(userProfile.getUserfreeslot());
        if(imagePagerAdapter.getCount()<=1) {
            nextImageFab.setVisibility(View.GONE);
        } else {
            nextImageFab.setVisibility(View.VISIBLE);
        }
        onIndexChanged(userProfile.getUserfreeslot().size());
    }

    /**
     * Counts pictures whose path is not empty. It returns true when at least one exists; otherwise
     * it shows a toast and returns false, which stops the save.
     */
    boolean hasSelectedImage(){
        boolean hasImages = false;
        int imageCount = 0;
        for(int i = 0; i < userProfile.getPictures().size(); i++){
            if (!userProfile.getPictures().get(i).getPath().equalsIgnoreCase("")) {
                imageCount+=1;
            }
        }
        if(imageCount > 0){
            hasImages = true;
        } else {
            showToast("Please select at least one image");
        }
        return hasImages;
    }

    /**
     * Compacts the list first, then gives a fresh adapter only the pictures that have a path.
     * Because filled pictures lead the list, the adapter's count is also the index of the first
     * empty slot. The edit button needs at least one picture, and the add button hides once five
     * are shown.
     */
    void refreshImagePager(){
        moveEmptyImagesLast();
        ArrayList<ImageDetails> imageDetails = new ArrayList<>();
        for (int i = 0; i < userProfile.getPictures().size(); i++) {
            if(!TextUtils.isEmpty(userProfile.getPictures().get(i).getPath())){
                imageDetails.add(userProfile.getPictures().get(i));
            }
        }
        imagePagerAdapter = new ImagePagerAdapter(this,imageDetails);
        imagePager.setAdapter(imagePagerAdapter);
        imagePagerAdapter.notifyDataSetChanged();
        if(imagePagerAdapter.getCount()>0){
            editImageFab.setVisibility(View.VISIBLE);
        } else {
            editImageFab.setVisibility(View.GONE);
        }
        if(imagePagerAdapter.getCount()>4){
            addImageFab.setVisibility(View.GONE);
        } else {
            addImageFab.setVisibility(View.VISIBLE);
        }
        // Jumps to the newest last picture. With no pictures this asks for -1, which ViewPager
        // clamps to the first position.
        imagePager.setCurrentItem(imageDetails.size()-1);
    }

    /**
     * The chooser opens at once only if camera, read storage and write storage are all granted.
     * Otherwise all three are requested together under code 9999, and onRequestPermissionsResult
     * decides whether to open the chooser.
     */
    public void requestCameraPermissions(){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImageChooser();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult: Reached Here");
        Log.d(tag, "requestCode:" + requestCode + " ,ResultCode:" + resultCode);
        // 1002 is the interest picker. The returned selectedInterests become the profile's
        // interest list, and deletedInterests takes the "deletedInterests" list. A missing
        // bundle throws inside the try and leaves everything unchanged.
        if (requestCode == 1002) {
            try {
                if(resultCode == RESULT_OK){
                    Bundle bundle = data.getBundleExtra("interestBundle");
                    ArrayList<SelectedInterestModel> selectedInterests = bundle.getParcelableArrayList("selectedInterests");
                    deletedInterests = bundle.getParcelableArrayList("deletedInterests");
                    Log.d(tag, "onActivityResult: "+selectedInterests);
                    userProfile.setInterest(selectedInterests);
                    interestAdapter.setInterests(userProfile.getInterest());
                    interestAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1003) {
            // Camera result. The image is at imageUri, which onCreate also restores from the
            // "PATH" saved-state entry if the activity was recreated. The uri string becomes the
            // slot's path, so it no longer matches the original and save treats it as replaced.
            if(resultCode == RESULT_OK){
                try {
                    userProfile.getPictures().get(selectedImageIndex).setPath(imageUri + "");
                    userProfile.getPictures().get(selectedImageIndex).setBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                    refreshImagePager();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1004) {
            // Gallery result. The picked uri comes from the returned intent. Any decoding failure
            // is caught and leaves the slot as it was.
            if(resultCode == RESULT_OK){
                try {
                    userProfile.getPictures().get(selectedImageIndex).setPath(data.getData() + "");
                    userProfile.getPictures().get(selectedImageIndex).setBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData()));
                    refreshImagePager();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_interest:
                Intent addInterestIntent = new Intent(this,AddInterestsActivity.class);
                Bundle interestBundle = new Bundle();
                interestBundle.putParcelableArrayList("selectedInterest",userProfile.getInterest());
                addInterestIntent.putExtra("interests",interestBundle);
                startActivityForResult(addInterestIntent,1002);
                break;
            case R.id.add_timeslots:
                timeSlotAdapter.showAddSlotDialog();
                break;
            case R.id.add_image_fab:
                // Passes the pager count as the index, which is the first empty slot after
                // compaction. For example, with 2 pictures in a list of 5 it targets index 2.
                showImageOptions(imagePagerAdapter.getCount());
                break;
            case R.id.edit_image_fab:
                showImageOptions(imagePager.getCurrentItem());
                break;
            case R.id.next_image_fab:
                // Bounded by the full ImageDetails size, which includes empty slots. ViewPager
                // clamps requests past its last page.
                if(imagePager.getCurrentItem() < userProfile.getPictures().size()){
                    imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
                }
                break;
            case R.id.previous_image_fab:
                if(imagePager.getCurrentItem() > 0){
                    imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);
                }
                break;

        }
    }

    /**
     * Order matters. userProfile must come from the "profile" bundle before moveEmptyImagesLast and
     * setupViews read it, and views must exist before listeners and populateViews. A missing
     * bundle throws here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output uri saved under "PATH". If the activity is recreated while
        // the camera is open, this is what request 1003 reads back.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("PATH");
            if (path != null) {
                imageUri = Uri.parse(path);
            }
        }
        setContentView(R.layout.activity_edit_profile);
        Bundle bundle = getIntent().getBundleExtra("profile");
        if(bundle.getParcelable("profileDetails")!=null){
            userProfile = bundle.getParcelable("profileDetails");
        }
        imageBitmaps.clear();
        bitmapCache.clear();
        moveEmptyImagesLast();
        setupViews();
        setClickListeners();
        populateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageUri != null) outState.putString("PATH", imageUri.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.edit_profile_menu,menu);
        return true;
    }

    /**
     * Save sorts the pictures, classifies each one, compacts them for the pager again, validates
     * that one is selected, then builds and queues the update. Only a queued request returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.save:
                sortImagesById();
                imageBitmaps.clear();
                ArrayList<String> imgSlotIds = new ArrayList<>();
                ArrayList<String> deletedList = new ArrayList<>();
                // A picture whose path equals its original is left alone. A changed picture that
                // had an original adds its imageId to the delete list. A changed picture with a
                // bitmap gets the part name "user_image_" plus its index plus one. For example,
                // replacing index 2 yields "user_image_3" and deletes the old id.
                for(int i = 0; i < userProfile.getPictures().size(); i++){
                    if(userProfile.getPictures().get(i).getPath().equalsIgnoreCase(userProfile.getPictures().get(i).getUrl())){
                    } else {
                        if(!TextUtils.isEmpty(userProfile.getPictures().get(i).getUrl()))
                            deletedList.add(userProfile.getPictures().get(i).getPic_id());
                        if(userProfile.getPictures().get(i).getBitmap()!=null) {
                            imgSlotIds.add("user_image_"+(i+1));
                        }
                    }
                    // Every picture holding a bitmap goes into the upload list, whether or not it
                    // was marked changed above.
                    if(userProfile.getPictures().get(i).getBitmap()!=null){
                        imageBitmaps.add(userProfile.getPictures().get(i).getBitmap());
                    }
                }
                // Compacts the sorted list again and rebuilds the pager, so that after a failed
                // save pager positions still match ImageDetails indices.
                refreshImagePager();

                if(hasSelectedImage()) {
                    saveMenuItem = item;
                    // Save stays disabled until onSuccess, onFailure or onError re-enables it,
                    // which blocks a second submission while one is pending.
                    saveMenuItem.setEnabled(false);
                    Log.d(tag, "onOptionsItemSelected TimeSlots: " + gson.toJson(timeSlotAdapter.getAllSlots()));

                    ArrayList<SelectedInterestModel> selectedInterests = new ArrayList<SelectedInterestModel>();
                    selectedInterests.addAll(userProfile.getInterest());
                    selectedInterests.addAll(deletedInterests);

                    Log.d(tag, "onOptionsItemSelected Interests: " + gson.toJson(selectedInterests));
                    ArrayList<UpdateInterestModel> updateInterestModels = new ArrayList<>();
                    // slotId and status must be numeric text. Integer.parseInt throws on
                    // anything else, and this loop is outside the try, so the exception leaves the
                    // method.
                    for (int i = 0; i < selectedInterests.size(); i++) {
                        updateInterestModels.add(new UpdateInterestModel(Integer.parseInt(selectedInterests.get(i).getSlotId()), String.valueOf(selectedInterests.get(i).getInterestId()), selectedInterests.get(i).getSkillId(),Integer.parseInt(selectedInterests.get(i).getStatus())));
                    }

                    requestParams.put("userid", PrefsManager.getInstance().getUserId());
                    requestParams.put("interest", gson.toJson(updateInterestModels));
                    requestParams.put("timeslot", gson.toJson(timeSlotAdapter.getAllSlots()));

                    // Any id present in both slotIds and updatedSlotIds, compared ignoring case,
                    // joins the delete list.
                    for(int i = 0; i<updatedSlotIds.size(); i++){
                        for(int j = 0; j < slotIds.size(); j++) {
                            if (slotIds.get(j).equalsIgnoreCase(updatedSlotIds.get(i))) {
                                deletedList.add(slotIds.get(j));
                            }
                        }
                    }

                    // Removes duplicate ids through a HashSet, which drops their order. The result
                    // is joined with commas for "deletepicid", and an empty list gives an empty
                    // string.
                    Set<String> uniqueItems = new HashSet<String>();
                    uniqueItems.addAll(deletedList);
                    deletedList.clear();
                    deletedList.addAll(uniqueItems);

                    String deletedString = TextUtils.join(",", deletedList);
                    requestParams.put("deletepicid",deletedString);

                    requestParams.put("about_user", descriptionEdit.getText().toString());

                    Log.d(tag, "updatedImgSlotIds : " + updatedSlotIds);
                    // The request carries the bitmaps, the part names and the text parameters, and
                    // reports back to this activity with id 2911. If building or queuing fails,
                    // the parameters are logged and save stays disabled.
                    try {
                        showLoading();
                        MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(this, getString(R.string.baseurl) + getString(R.string.updateprofile), this, imageBitmaps, requestParams, 2911, imgSlotIds);
                        multipartUploadRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 1, 1f));
                        RequestManager.getInstance(this).addToRequestQueue(multipartUploadRequest);
                        handled = true;
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.log(Log.ERROR, tag, "keys" + requestParams.keySet().toString());
                        com.crashlytics.android.Crashlytics.log(Log.ERROR, tag, "values" + requestParams.values().toString());

                        com.crashlytics.android.Crashlytics.log(Log.ERROR, tag, "Deleted list:" + deletedString);
                        com.crashlytics.android.Crashlytics.log(Log.ERROR, tag, "updatedImgSlotIds" + updatedSlotIds.toString());
                        e.printStackTrace();
                    }
                }
                break;
        }
        return handled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets the arrow visibility for the page shown. The first page hides "previous" and shows
     * "next" when any picture exists. The last page hides "next", and middle pages show both.
     */
    @Override
    public void onPageSelected(int position) {
        if(position == 0){
            previousImageFab.setVisibility(View.GONE);
            if(imagePagerAdapter.getCount() > 0){
                nextImageFab.setVisibility(View.VISIBLE);
            } else {
                nextImageFab.setVisibility(View.GONE);
            }
        } else if(position == imagePagerAdapter.getCount() - 1){
            nextImageFab.setVisibility(View.GONE);
            previousImageFab.setVisibility(View.VISIBLE);
        } else {
            previousImageFab.setVisibility(View.VISIBLE);
            nextImageFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A single denied permission blocks the chooser. An empty result array keeps the flag true, so
     * for code 9999 the chooser still opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean areAllPermissionsGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                areAllPermissionsGranted = false;
            }
        }
        switch (requestCode) {
            case 9999:
                if (areAllPermissionsGranted) {
                    showImageChooser();
                }
                break;
        }
    }
}
