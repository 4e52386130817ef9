/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into the R.id.frame
 * container, a drawer header with the profile picture, the name and badges for requests and
 * notifications, and floating chat buttons. onCreate runs initViews, then showInitialFragment,
 * then setListeners, then updateHeader. That order matters because showFragment and the listeners
 * use the views and the selectedDrawerId that initViews sets up. showInitialFragment also starts a
 * chat login, and its success callback registers the stored push token through registerChatUser.
 * Drawer taps, header taps and the back key all go through showFragment, which keeps
 * selectedDrawerId and the checked menu item in step.
 */
package com.elrilor.a100mph.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.PushNotificationTask;
import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;
import com.bumptech.glide.Glide;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.chatandmyconnections.ContactListActivity;
import com.elrilor.a100mph.fragments.SettingsFragment;
import com.elrilor.a100mph.history.VenueHistoryFragment;
import com.elrilor.a100mph.home.HomeFragment;
import com.elrilor.a100mph.spending.SpendingFragment;
import com.elrilor.a100mph.find.FindFilterActivity;
import com.elrilor.a100mph.find.FindFragment;
import com.elrilor.a100mph.friendrequests.ViewRequests;
import com.elrilor.a100mph.myevents.UpcomingEventsFragment;
import com.elrilor.a100mph.profiles.ProfileFragment;
import com.elrilor.a100mph.ui.CircleTransform;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class HomeFrameActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The badge counts are static, so they outlive this activity instance. initViews shows
     * requestCount only when it is above zero, and onClick resets each count to zero when its
     * screen is opened.
     */
    public static int requestCount = 0, notificationCount = 0;
    public TextView requestCountView, notificationCountView;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    Toolbar toolbar;
    View headerView;
    private ActionBarDrawerToggle drawerToggle;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ImageView profileImage, notificationsImage, requestsImage;
    FloatingActionsMenu chatMenu;
    FloatingActionButton individualChatButton;
    /**
     * Menu id of the drawer item treated as current. showFragment unchecks it before checking the
     * new item, and onBackPressed uses it to decide between leaving the app and returning to the
     * first item.
     */
    int selectedDrawerId;

    /**
     * Builds a chat user from the stored preferences and logs it in on a background task; the
     * listener below runs when that task finishes.
     */
    private void loginChat(final Context context) {

        // On a successful chat login the push token is registered as well
        UserLoginTask.TaskListener listener = new UserLoginTask.TaskListener() {
            @Override
            public void onSuccess(RegistrationResponse response, Context context) {
                com.applozic.mobicomkit.uiwidgets.ApplozicSetting.getInstance(context).a().b();
                com.applozic.mobicomkit.uiwidgets.ApplozicSetting.getInstance(context).e();
                Log.e("chat login onSuccess", "-------");

                com.applozic.mobicomkit.uiwidgets.ApplozicSetting.getInstance(context).c().a(5).d().b(5);
                com.applozic.mobicomkit.ApplozicClient.getInstance(context).b(true).a(true);
                com.applozic.mobicomkit.uiwidgets.ApplozicSetting.getInstance(context).f();
                // Push registration is only attempted after a successful chat login.
                registerChatUser();
            }

            @Override
            public void onFailure(RegistrationResponse response, Exception exception) {
                Log.e("chat login onFailure", "---");
                // On failure, the exception text is shown in a one-button alert built on the
                // context passed to loginChat.
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(exception.toString());
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is shown only while the activity is not finishing, so it is never
                // attached to a window that is being torn down.
                if (!HomeFrameActivity.this.isFinishing()) {
                    alertDialog.show();
                }
            }
        };

        Log.e("chat login ---", "" + PrefsManager.getInstance().getName());
        Log.e("chat login ---", "" + PrefsManager.getInstance().getUserId());
        Log.e("chat login ", "" + PrefsManager.getInstance().getProfileImageUrl());


        User userDetails = new User();
        userDetails.setUserId(PrefsManager.getInstance().getUserId());
        userDetails.setEmail(PrefsManager.getInstance().getEmailId());
        // The user id is passed both as id and as password.
        userDetails.setPassword(PrefsManager.getInstance().getUserId());
        userDetails.setDisplayName(PrefsManager.getInstance().getName());
        userDetails.setContactNumber("");
        // TextUtils.isEmpty is true for both null and "", so a missing image URL is sent as an
        // empty string rather than null.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getProfileImageUrl())) {
            userDetails.setImageLink(PrefsManager.getInstance().getProfileImageUrl());
        } else {
            userDetails.setImageLink("");
        }
        userDetails.setAuthenticationTypeId(User.AuthenticationType.APPLOZIC.getValue());
        // The task gets this activity as its context and runs with no parameters; results come
        // back only through the listener above.
        UserLoginTask registerUserAsyncTask = new UserLoginTask(userDetails, listener, this);
        registerUserAsyncTask.execute((Void) null);
    }

    /**
     * Recolors the profile image's background drawable, with SRC_IN keeping the drawable's shape.
     * Position 0 gives the light blue theme color and any other value gives light red;
     * showFragment passes 1 for chat and settings and 0 for the rest.
     */
    private void tintHeaderBackground(int position) {
        if (position == 0) {
            profileImage.getBackground().setColorFilter(ResourceUtils.getColor(this, R.color.ThemeLightBlue), PorterDuff.Mode.SRC_IN);
        } else {
            profileImage.getBackground().setColorFilter(ResourceUtils.getColor(this, R.color.ThemeLightRed), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Marks the user as logged in and starts the chat login. It then opens either the fragment
     * named by the "fragment_id" in the launching intent's "frag_bundle" extra or, without that
     * bundle, the connect screen.
     */
    private void showInitialFragment() {
        PrefsManager.getInstance().setLoggedIn(true);
        if (PrefsManager.getInstance().isLoggedIn()) {
            loginChat(this);
        }

        if (getIntent().getBundleExtra("frag_bundle") != null) {
            // The requested id is also stored in selectedDrawerId so that onBackPressed and the
            // next uncheck use it; the default path keeps the first menu item id that initViews
            // set.
            showFragment(selectedDrawerId = getIntent().getBundleExtra("frag_bundle").getInt("fragment_id"));
        } else {
            showFragment(R.id.drawer_connect);
        }

    }

    /**
     * Sends the stored GCM token to the chat service on a background task; success and failure are
     * only logged.
     */
    private void registerChatUser() {
        PushNotificationTask.TaskListener listener = new PushNotificationTask.TaskListener() {
            @Override
            public void onSuccess(RegistrationResponse response) {
                Log.e("RegistrationResponse", "" + response);
            }

            @Override
            public void onFailure(RegistrationResponse response, Exception exception) {
                exception.printStackTrace();
            }
        };

        PushNotificationTask pushNotificationTask = new PushNotificationTask(PrefsManager.getInstance().getGcmToken(), listener, HomeFrameActivity.this);

        pushNotificationTask.execute((Void) null);
    }

    /**
     * Opens the system chooser with a plain-text message made of the share text followed by the
     * website URL.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_title))
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + getString(R.string.website_url));
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }

    /**
     * The central switch for drawer ids: it updates the checked menu item, the toolbar and the
     * chat buttons, then either replaces the fragment in the frame or, for share, only opens the
     * chooser.
     */
    public void showFragment(int drawerId) {

        try {
            // If selectedDrawerId has no item in the menu, findItem gives null; the
            // NullPointerException is caught and logged so the rest of the switch still runs.
            navigationView.getMenu().findItem(selectedDrawerId).setChecked(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Profile and share are never marked as checked: profile is opened from the header, and
        // share opens no screen.
        if (drawerId != R.id.drawer_profile && drawerId != R.id.drawer_share)
            navigationView.getMenu().findItem(drawerId).setChecked(true);

        // Share leaves the toolbar as it is because the current fragment stays in place.
        if (drawerId != R.id.drawer_share) {
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
        }

        // Leaving Find resets the filter state held statically in FindFilterActivity, so returning
        // to it starts on the first tab with no interests chosen.
        if (drawerId != R.id.drawer_find) {
            FindFilterActivity.currentTabPosition = 0;
            FindFilterActivity.selectedInterestIds = "";
        }

        drawerLayout.closeDrawers();
        // The chat buttons are hidden on every switch, and only the chat case turns them back on
        // through the same new_chat view.
        chatMenu.setVisibility(View.GONE);

        Fragment fragment = null;

        Log.e("Testing", "showFragment: ");
        switch (drawerId) {
            case R.id.drawer_profile:
                fragment = new ProfileFragment();
                tintHeaderBackground(0);
                // Profile is the only case that records its own id here; for drawer taps,
                // onNavigationItemSelected has already stored the id.
                selectedDrawerId = R.id.drawer_profile;
                break;
            case R.id.drawer_find:
                fragment = new FindFragment();
                tintHeaderBackground(0);
                break;
            case R.id.drawer_chat:
                findViewById(R.id.new_chat).setVisibility(View.VISIBLE);
                fragment = new MobiComQuickConversationFragment();
                tintHeaderBackground(1);
                toolbar.setTitle("Chat");
                break;
            case R.id.drawer_connect:
                fragment = new HomeFragment();
                tintHeaderBackground(0);
                break;
            case R.id.drawer_events:
                fragment = new UpcomingEventsFragment();
                tintHeaderBackground(0);
                break;
            case R.id.drawer_venues:
                fragment = new VenueHistoryFragment();
                tintHeaderBackground(0);
                break;
            case R.id.drawer_spendings:
                fragment = new SpendingFragment();
                tintHeaderBackground(0);
                break;
            case R.id.drawer_settings:
                fragment = new SettingsFragment();
                tintHeaderBackground(1);
                break;
            case R.id.drawer_share:
                shareApp();
                break;
        }

        // Share leaves fragment null, so no transaction runs and the current screen stays.
        if (fragment != null) {
            if (fragmentManager == null)
                fragmentManager = getSupportFragmentManager();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            // replace removes whatever fragment is in R.id.frame. The transaction is not added to
            // the back stack, so the back key is handled by onBackPressed rather than by fragment
            // history.
            fragmentTransaction.commit();
        }
    }

    /**
     * Finds every view and sets its starting state; it must run before showFragment, setListeners
     * and updateHeader because they all use these fields.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_profile));
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // The toggle gets 0 for both description string ids and is used here only by
        // onOptionsItemSelected.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);

        navigationView.setCheckedItem(0);
        headerView = navigationView.inflateHeaderView(R.layout.navigation_header);
        profileImage = (ImageView) headerView.findViewById(R.id.slider_profile_image);

        // Glide loads the stored profile image URL and crops it through CircleTransform before
        // setting it.
        Glide.with(this).load(PrefsManager.getInstance().getProfileImageUrl()).transform(new CircleTransform(this)).into(profileImage);

        notificationsImage = (ImageView) headerView.findViewById(R.id.slider_notifications);
        requestsImage = (ImageView) headerView.findViewById(R.id.slider_requests);

        requestCountView = (TextView) headerView.findViewById(R.id.request_count);
        if(requestCount > 0) {
            requestCountView.setVisibility(View.VISIBLE);
            requestCountView.setText(String.valueOf(requestCount));
        }

        notificationCountView = (TextView) headerView.findViewById(R.id.notif_count);

        chatMenu = (FloatingActionsMenu) findViewById(R.id.new_chat);
        chatMenu.setVisibility(View.GONE);
        individualChatButton = (FloatingActionButton) findViewById(R.id.new_individual_chat);

        // The current selection starts at the first menu item.
        selectedDrawerId = navigationView.getMenu().getItem(0).getItemId();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * This activity handles clicks on the three header images and on drawer items. The two chat
     * buttons open ContactListActivity with "newgroup" set to false for a one-to-one chat and true
     * for a group.
     */
    public void setListeners() {
        requestsImage.setOnClickListener(HomeFrameActivity.this);
        profileImage.setOnClickListener(HomeFrameActivity.this);
        notificationsImage.setOnClickListener(HomeFrameActivity.this);
        navigationView.setNavigationItemSelectedListener(HomeFrameActivity.this);
        individualChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeFrameActivity.this, ContactListActivity.class);
                intent.putExtra("newgroup", false);
                HomeFrameActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.new_group_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeFrameActivity.this, ContactListActivity.class).putExtra("newgroup", true));
            }
        });
    }

    /**
     * Refreshes the header name, request badge and picture from preferences and makes the name
     * open the profile. Unlike initViews, it changes the badge text but not its visibility.
     */
    public void updateHeader() {
        ((TextView) headerView.findViewById(R.id.slider_name)).setText(PrefsManager.getInstance().getFullName());
        headerView.findViewById(R.id.slider_name).setOnClickListener(this);
        if(requestCount > 0)
            requestCountView.setText(String.valueOf(requestCount));
        Glide.with(this).load(PrefsManager.getInstance().getProfileImageUrl()).transform(new CircleTransform(this)).into(profileImage);
    }

    /**
     * Back closes an open drawer first. On the connect screen it leaves as normal, and on any
     * other screen it acts like tapping the first drawer item.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (selectedDrawerId == R.id.drawer_connect) {
            super.onBackPressed();
        } else {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
    }

    /**
     * The name or picture opens the profile; each badge clears its count and hides itself before
     * opening its list screen. The drawer is closed after every click, matched or not.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slider_name:
            case R.id.slider_profile_image:
                navigationView.dispatchSetSelected(true);
                showFragment(R.id.drawer_profile);
                break;
            case R.id.slider_requests:
                requestCount = 0;
                requestCountView.setVisibility(View.GONE);
                startActivity(new Intent(this, ViewRequests.class));
                break;
            case R.id.slider_notifications:
                notificationCount = 0;
                notificationCountView.setVisibility(View.GONE);
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
        }
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_frame);

        initViews();
        showInitialFragment();
        setListeners();

        updateHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the toolbar with no option items.
        menu.clear();
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        selectedDrawerId = menuItem.getItemId();
        showFragment(menuItem.getItemId());
        // Returning false tells NavigationView not to mark the item itself, because showFragment
        // already handles checking.
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets first claim on menu item clicks; anything it does not take goes
        // to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

}
