/*
 * Runs the app in one test as a user would, starting from a fresh install: launcher, intro, Google
 * sign-in, registration, interest picking, then sign-out and sign-in again as seed user 1. It then
 * tours Find, a venue and an event, My Events, profiles, the social screens and home, and show
 * saves a screenshot of every screen. onDevice and the Geocoding and Packages shadows set up the
 * device. startedForResult and forResult launch the screen a step started for a result, drive it,
 * and hand its result back to the caller. All tours share one home activity, and most return to
 * the connect section before the next begins. The static helpers are package-visible so other
 * tests can reuse them.
 */
package com.elrilor.a100mph;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilor.a100mph.splashandintro.Splash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches the launcher screen on a fresh install,
 * follows the app as a user would and saves a screenshot of each screen to target/screens/.
 * Run it alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {StartApp.Geocoding.class, StartApp.Packages.class, MyEventsTest.PictureStore.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    // A new backend per test run, whose server answers the app's requests.
    @Rule
    public final Backend backend = new Backend();

    private static void show(Activity activity) throws Exception {
        // With no name given, the screenshot is named after the activity's simple class name.
        show(activity, null);
    }

    /** Saves a screenshot of the screen once it has its replies and pictures. */
    private static void show(Activity activity, String name) throws Exception {
        // settle comes first, so the screenshot shows the server replies and loaded pictures and
        // not a half-filled screen. The line printed pairs the class with the saved file's path.
        Screens.settle(activity);
        System.out.println("screen: " + activity.getClass().getName()
                + " -> " + Screens.screenshot(activity, name != null ? name : activity.getClass().getSimpleName()));
    }

    @Test
    public void start() throws Exception {
        // The location fix lets registration fill the city from the geocoder.
        onDevice(true);
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_MAIN));
        // the token that Splash first asked for: Firebase starts the app's token-refresh service
        Robolectric.buildService(com.elrilor.a100mph.service.MyFirebaseInstanceIDService.class,
                shadowOf(splash.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The splash screen waits for a push token, so the test waits until it is stored in the
        // preferences.
        Screens.idleUntil(() -> PrefsManager.getInstance().getGcmToken() != null, 10000);
        show(splash);
        // peek leaves the record in place for follow to read and launch.
        Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Activity intro = Screens.follow(splash);
        show(intro);
        // The next button is tapped twice. Each page gets 500 ms of looper time to slide in before
        // its screenshot.
        intro.findViewById(R.id.next_tutorial_fab).performClick();
        Screens.idleFor(500); // the page slides in
        show(intro, "AppIntroActivity-2");
        intro.findViewById(R.id.next_tutorial_fab).performClick();
        Screens.idleFor(500);
        show(intro, "AppIntroActivity-3");
        // Skip leaves the intro, and follow launches the login screen it started.
        intro.findViewById(R.id.skip_tutorial).performClick();
        Activity login = Screens.follow(intro);
        show(login);
        // A new Google account leads from login to the registration form. register returns the
        // form once it has started the interest picker, which follow launches.
        Activity register = Screens.follow(signInWithGoogle(login, "g-3001", "Kiran Das", "kiran@example.org", StartApp::show));
        show(register);
        Activity interests = Screens.follow(register(register, "9811122233", StartApp::show));
        Activity home = finishInterests(interests);

        // a returning player with friends, events and payments: sign out in Settings, then sign in
        // again with the Google account of seed user 1
        ((android.support.design.widget.NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_settings, 0);
        // Settling lets the settings section load before its logout button is tapped and the
        // confirm dialog's positive button is pressed.
        Screens.settle(home);
        home.findViewById(R.id.logout).performClick();
        Screens.idleFor(100);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out finishes home and starts the login screen through the application context.
        // The start record is therefore read from the Application shadow and not from home's.
        Screens.idleUntil(home::isFinishing, 10000);
        Intent next = shadowOf((Application) home.getApplicationContext()).getNextStartedActivity();
        login = Screens.launch(com.elrilor.a100mph.register.LoginActivity.class, next);
        show(login, "LoginActivity-again");
        // signInWithGoogle stops waiting once any toast exists. Clearing the toasts from the first
        // run keeps an old one from ending the wait early.
        org.robolectric.shadows.ShadowToast.reset();
        // This time the account signs straight into home, so follow returns the home activity.
        home = Screens.follow(signInWithGoogle(login, "g-1001", "Asha Rao", "asha@example.org", StartApp::show));
        show(home, "HomeFrameActivity-returning");

        // The tours share one home activity and each starts from what the tour before left.
        tourFind(home);
        tourVenueAndEvent(home);
        tourMyEvents(home);
        tourProfile(home);
        tourSocial(home);
        // last, since its settings move the player to another city
        tourHome(home);
    }

    /** A screenshot step of a walk. */
    interface Shot {
        /**
         * show matches this shape as StartApp::show. Steps pass a name, or null to use the class
         * name.
         */
        void take(Activity activity, String name) throws Exception;
    }

    /** A user's action in a walk. */
    interface Step {
        /**
         * Like Runnable, but the step may throw checked exceptions.
         */
        void run() throws Exception;
    }

    /**
     * The device the walks run on: the app's permissions granted, a gallery and a camera app and, when
     * located, a location fix in Bengaluru that the geocoder knows.
     */
    static void onDevice(boolean located) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The camera, storage and location permissions are granted up front, so no screen stops at
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The pick resolver puts a "Gallery" entry into the app's picture bottom sheet.
        // viewWithText later finds that entry by its label.
        install(new Intent(Intent.ACTION_PICK).setType("image/*"), "org.example.gallery", "Gallery");
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        install(capture, "org.example.camera", "Camera");
        // The camera is registered both for the general capture intent and for an explicit intent
        // naming its package and component. Either kind of lookup finds it.
        install(new Intent(capture).setPackage("org.example.camera").setComponent(
                new android.content.ComponentName("org.example.camera", "org.example.camera.Camera")), "org.example.camera", "Camera");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled even when not located, so the app asks for a fix and simply gets none.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (located) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // This fix lies within the 0.5 degree box that Geocoding answers, so the app's reverse
            // lookup returns the Bengaluru address.
            fix.setLatitude(12.97);
            fix.setLongitude(77.59);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
    }

    /** An app on the device that handles the intent (its activity: package + "." + label). */
    private static void install(Intent intent, String packageName, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.packageName = app.activityInfo.applicationInfo.packageName = packageName;
        // The activity name is the package, a dot and the label, e.g.
        // "org.example.gallery.Gallery".
        app.activityInfo.name = packageName + "." + label;
        app.activityInfo.exported = true;
        // nonLocalizedLabel is the name a menu of handlers shows for this app.
        app.nonLocalizedLabel = label;
        // From now on, queryIntentActivities returns this entry for intents matching the given
        // one.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The geocoding service of the device: it knows Bengaluru. */
    @org.robolectric.annotation.Implements(Geocoder.class)
    public static class Geocoding {
        @org.robolectric.annotation.Implementation
        protected java.util.List<Address> getFromLocation(double latitude, double longitude, int max) {
            java.util.List<Address> found = new java.util.ArrayList<>();
            // Both coordinates must lie within 0.5 degrees of the point. For example, (13.2, 77.9)
            // differs by 0.23 and 0.31 and matches, while (13.5, 77.59) differs by 0.53 and gets
            // an empty list.
            if (Math.abs(latitude - 12.97) < 0.5 && Math.abs(longitude - 77.59) < 0.5) {
                Address address = new Address(java.util.Locale.ENGLISH);
                address.setLocality("Bengaluru");
                address.setAddressLine(0, "MG Road, Bengaluru");
                found.add(address);
            }
            return found;
        }
    }

    /** The device's package manager: it lists the apps that can handle an intent for a menu too. */
    @org.robolectric.annotation.Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Packages extends org.robolectric.shadows.ShadowApplicationPackageManager {
        @org.robolectric.annotation.Implementation
        protected java.util.List<ResolveInfo> queryIntentActivityOptions(android.content.ComponentName caller,
                Intent[] specifics, Intent intent, int flags) {
            return queryIntentActivities(intent, flags);
        }
    }

    /** The view under root showing this text (or hint), or null. */
    static View viewWithText(View root, String text) {
        // Either the text or the hint may match. contentEquals compares characters, so styled text
        // matches its plain string.
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        // Children are searched depth first in index order, and the first match wins. Two views
        // with the same text therefore give the one earlier in the tree.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the step and waits for the screen that it starts for a result; returns that intent, taken
     * from both start records, so that a screen an earlier step started never stands in for it.
     */
    static Intent startedForResult(Activity from, Step step) throws Exception {
        // The head record is remembered before the step. The wait compares by reference, so it
        // ends only when a different record stands at the head, and it fails after 10 s.
        org.robolectric.shadows.ShadowActivity.IntentForResult before = shadowOf(from).peekNextStartedActivityForResult();
        step.run();
        Screens.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != before, 10000);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Starting for a result also adds a plain start record. That record is removed here, so a
        // later follow does not launch the screen a second time.
        shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** Runs the screen that the step starts for a result, lets act use it, and hands its result back. */
    static void forResult(Activity from, Step step, Shot act) throws Exception {
        Intent intent = startedForResult(from, step);
        @SuppressWarnings("unchecked")
        Activity screen = Screens.launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        act.take(screen, null);
        // receiveResult delivers the screen's result code and data to the caller's
        // onActivityResult, as if the screen had closed.
        shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * From the login screen: "Google" opens the sign-in screen, where the user gives the account and
     * signs in; returns login once it has opened the next screen or shown a message.
     */
    static Activity signInWithGoogle(Activity login, String id, String name, String email, Shot shot) throws Exception {
        forResult(login, () -> login.findViewById(R.id.gplus_login).performClick(), (hub, unused) -> {
            // The sign-in screen is started for a result. Its fields are found by their hints and
            // the button by its text.
            View form = hub.getWindow().getDecorView();
            ((EditText) viewWithText(form, "Google account id")).setText(id);
            ((EditText) viewWithText(form, "Name")).setText(name);
            ((EditText) viewWithText(form, "E-mail")).setText(email);
            shot.take(hub, "SignInHubActivity");
            viewWithText(form, "Sign in").performClick();
        });
        // Either outcome ends the wait: login started its next screen, or a toast appeared. After
        // 10 s idleUntil fails.
        Screens.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 10000);
        return login;
    }

    /**
     * Fills the registration form as a user would (date of birth picked, gender, city when the
     * location gave none, a photo from the gallery through the bottom sheet and the crop screen,
     * terms accepted) and submits it; returns the form once it has opened the next screen.
     */
    static Activity register(Activity form, String phone, Shot shot) throws Exception {
        // A name the form already shows is kept; the name is typed only when the field is empty.
        if (((TextView) form.findViewById(R.id.register_fullname)).length() == 0) {
            ((EditText) form.findViewById(R.id.register_fullname)).setText("Kiran Das");
        }
        ((EditText) form.findViewById(R.id.register_phone)).setText(phone);
        form.findViewById(R.id.register_dob).performClick();
        Screens.idleFor(100);
        DatePickerDialog dob = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The month argument counts from 0, so 7 is August and the date set is 21 August 1996.
        dob.updateDate(1996, 7, 21);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        ((Spinner) form.findViewById(R.id.register_gender)).setSelection(0);
        TextView city = form.findViewById(R.id.select_location_et);
        // A city the location lookup filled in is kept; the name is typed only when the field is
        // empty.
        if (city.length() == 0) {
            city.setText("Bengaluru");
        }

        pickPhoto(form, shot);

        form.findViewById(R.id.terms_conditions).performClick();
        Screens.idleFor(100);
        android.support.v7.app.AlertDialog terms =
                (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Submitting needs the terms accepted, which this dialog's positive button does.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        shot.take(form, "RegisterDetailsActivity-filled");
        form.findViewById(R.id.request_invite_btn).performClick();
        // The next screen's record is only peeked, so the caller's follow can launch it.
        Screens.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        return form;
    }

    /** Taps the form's picture, picks the gallery in the bottom sheet, a photo there, and crops it. */
    static void pickPhoto(Activity form, Shot shot) throws Exception {
        // Tapping the picture opens the bottom sheet listing the picture apps. The sheet gets 300
        // ms to appear before its screenshot.
        form.findViewById(R.id.register_profile_image).performClick();
        Screens.idleFor(300);
        shot.take(form, "RegisterDetailsActivity-photo");
        Intent pick = startedForResult(form,
                () -> ((View) viewWithText(form.getWindow().getDecorView(), "Gallery").getParent()).performClick());
        Uri photo = photo(form);
        // Handing the picked file back makes the form start the crop screen for a result.
        // forResult then runs that screen and returns the cropped picture.
        forResult(form, () -> shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo)), (crop, unused) -> {
            shot.take(crop, "CropImageActivity");
            viewWithText(crop.getWindow().getDecorView(), "Crop").performClick();
        });
        android.widget.ImageView picture = form.findViewById(R.id.register_profile_image);
        // The cropped picture arrives as a transition drawable. The extra 500 ms lets the fade
        // finish before the next screenshot.
        Screens.idleUntil(() -> picture.getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 10000);
        Screens.idleFor(500);
    }

    /** A picture in the gallery: a 600x400 PNG, as a file uri. */
    static Uri photo(Context context) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                // Columns 0 to 299 get one color and 300 to 599 another, so the crop screen shows
                // a visible split.
                image.setRGB(x, y, x < 300 ? 0x1e88e5 : 0xfdd835);
            }
        }
        // The file name is fixed, so every call overwrites the same file in the cache.
        java.io.File file = new java.io.File(context.getCacheDir(), "gallery-photo.png");
        javax.imageio.ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    static void tourSocial(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        // Unlike SocialTest's exact count, this waits for at least n rows, because earlier steps
        // may have added more.
        java.util.function.BiConsumer<android.view.View, Integer> waitRows = (view, n) -> Screens.idleUntil(() -> {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= n;
        }, 10000);
        // Like SocialTest's sendTyped: the box is the Send button parent's first child, and null
        // sends what the box holds. It idles 200 ms afterwards.
        java.util.function.BiConsumer<Activity, String> send = (chat, text) -> {
            java.util.ArrayList<android.view.View> buttons = new java.util.ArrayList<>();
            chat.getWindow().getDecorView().findViewsWithText(buttons, "Send", android.view.View.FIND_VIEWS_WITH_TEXT);
            if (text != null) {
                ((android.widget.EditText) ((android.view.ViewGroup) buttons.get(0).getParent()).getChildAt(0)).setText(text);
            }
            buttons.get(0).performClick();
            Screens.idleFor(200);
        };

        // My connections: profile (drawer header picture) -> connections; the chat icon of a friend
        frame.navigationView.getHeaderView(0).findViewById(R.id.slider_profile_image).performClick();
        Screens.settle(frame);
        // The profile's connections entry opens the connections list, which follow launches.
        frame.findViewById(R.id.connection_layout).performClick();
        Activity connections = Screens.follow(frame);
        android.view.View friends = connections.findViewById(R.id.connections_rv);
        waitRows.accept(friends, 1);
        show(connections, "Social-Connections");
        ((android.view.ViewGroup) friends).getChildAt(0).findViewById(R.id.chat).performClick();
        Screens.idleFor(100);
        Activity chat = Screens.follow(connections);
        send.accept(chat, "Up for football on Sunday?");
        show(chat, "Social-Chat-friend");
        // Both screens were launched on their own, so finishing them returns the walk to the home
        // activity and nothing else.
        chat.finish();
        connections.finish();

        // Friend requests (drawer header icon): accept the first one
        frame.navigationView.getHeaderView(0).findViewById(R.id.slider_requests).performClick();
        Activity requests = Screens.follow(frame);
        android.view.View pending = requests.findViewById(R.id.view_request_rv);
        android.view.View noRequests = requests.findViewById(R.id.no_request_message);
        // Either a row or the empty message ends the wait, so the walk goes on whether or not any
        // request is pending.
        Screens.idleUntil(() -> ((android.view.ViewGroup) pending).getChildCount() > 0 || noRequests.getVisibility() == android.view.View.VISIBLE, 10000);
        show(requests, "Social-Requests");
        if (((android.view.ViewGroup) pending).getChildCount() > 0) {
            // The count is taken before the tap, so the wait below can tell that accepting removed
            // a row.
            int before = ((android.view.ViewGroup) pending).getChildCount();
            ((android.view.ViewGroup) pending).getChildAt(0).findViewById(R.id.item_view_request_accept).performClick();
            Screens.idleUntil(() -> ((android.view.ViewGroup) pending).getChildCount() < before || noRequests.getVisibility() == android.view.View.VISIBLE, 10000);
        }
        requests.finish();

        // Chat: the conversations, a new one-to-one chat from the contacts, and a new group
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        Screens.settle(frame);
        ((com.getbase.floatingactionbutton.FloatingActionsMenu) frame.findViewById(R.id.new_chat)).expand();
        Screens.idleFor(500);
        show(frame, "Social-Chat-list");
        frame.findViewById(R.id.new_individual_chat).performClick();
        Activity contacts = Screens.follow(frame);
        waitRows.accept(contacts.findViewById(R.id.connections_rv), 1);
        show(contacts, "Social-Contacts");
        ((android.view.ViewGroup) contacts.findViewById(R.id.connections_rv)).getChildAt(0).performClick();
        Screens.idleFor(100);
        chat = Screens.follow(contacts);
        send.accept(chat, "Hi! Saw you at the arena.");
        chat.finish();
        contacts.finish();
        frame.findViewById(R.id.new_group_chat).performClick();
        Activity newGroup = Screens.follow(frame);
        android.view.View members = newGroup.findViewById(R.id.connections_rv);
        // Two friends are needed; both get selected as members.
        waitRows.accept(members, 2);
        ((android.widget.EditText) newGroup.findViewById(R.id.groupname)).setText("Weekend squad");
        ((android.view.ViewGroup) members).getChildAt(0).findViewById(R.id.root).performClick();
        ((android.view.ViewGroup) members).getChildAt(1).findViewById(R.id.root).performClick();
        Screens.idleFor(200);
        show(newGroup, "Social-NewGroup");
        newGroup.findViewById(R.id.next).performClick();
        // Creating the group finishes this screen and starts the group chat, which follow then
        // launches.
        Screens.idleUntil(newGroup::isFinishing, 10000);
        chat = Screens.follow(newGroup);
        send.accept(chat, "Welcome to the squad!");
        show(chat, "Social-Chat-group");
        chat.finish();

        // Spendings: transactions, then subscriptions
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_spendings, 0);
        Screens.settle(frame);
        waitRows.accept(frame.findViewById(R.id.transaction_rv), 1);
        show(frame, "Social-Spending-transactions");
        ((android.support.v4.view.ViewPager) frame.findViewById(R.id.spending_pager)).setCurrentItem(1);
        waitRows.accept(frame.findViewById(R.id.subscription_rv), 1);
        show(frame, "Social-Spending-subscriptions");

        // History: past venues
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_venues, 0);
        Screens.settle(frame);
        ((android.support.v4.view.ViewPager) frame.findViewById(R.id.venue_pager)).setCurrentItem(1);
        waitRows.accept(frame.findViewById(R.id.past_venues_rv), 1);
        show(frame, "Social-History-venues");
        // Back on connect, so the next tour starts where the others do.
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        Screens.settle(frame);
    }

    /** Find's tab at that position once it has its reply; returns its list. */
    private static android.support.v7.widget.RecyclerView findTab(Activity frame, int position, int listId) {
        // settle follows the page lookup, so the tab's reply is in before its list is returned.
        View page = FindTest.tab(frame, position, 0);
        Screens.settle(frame);
        // The list is looked up within the page. Tabs 3 and 4 both use the coaches_rv id, and a
        // lookup on the activity could return the other tab's list.
        return page.findViewById(listId);
    }

    /** Find (issue 5): its five tabs, searches, an event and a venue opened, the filter saved and reset. */
    static void tourFind(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_find, 0);
        Screens.settle(frame);
        findTab(frame, 0, R.id.general_rv);
        show(frame, "Find-General");
        android.support.v7.widget.RecyclerView events = findTab(frame, 1, R.id.events_rv);
        show(frame, "Find-Events");
        ((android.support.v7.widget.SearchView) FindTest.menu(frame, R.id.search).getActionView()).setQuery("foot", false);
        Screens.settle(frame);
        show(frame, "Find-Events-search");
        FindTest.tap(events, 0);
        // follow launches whatever the tap on the first event row started.
        Activity event = Screens.follow(frame);
        show(event);
        event.finish();
        findTab(frame, 2, R.id.venues_rv);
        show(frame, "Find-Venues");
        findTab(frame, 3, R.id.coaches_rv);
        show(frame, "Find-Coaches");
        // The players tab reuses the coaches_rv id, so its list must come through its own page.
        android.support.v7.widget.RecyclerView users = findTab(frame, 4, R.id.coaches_rv);
        ((android.support.v7.widget.SearchView) FindTest.menu(frame, R.id.search).getActionView()).setQuery("a", true);
        Screens.idleUntil(() -> users.getChildCount() > 0, 10000);
        show(frame, "Find-Users");

        findTab(frame, 2, R.id.venues_rv);
        FindTest.menu(frame, R.id.filter);
        // The filter screen opened from the venues tab is launched.
        Activity filter = Screens.follow(frame);
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) filter.findViewById(R.id.filter_interest_autocomplete);
        Screens.idleUntil(() -> field.getAdapter() != null, 10000);
        field.setText("Badm");
        // Typing "Badm" must narrow the suggestions to exactly one before it is chosen.
        Screens.idleUntil(() -> field.getAdapter().getCount() == 1, 10000);
        android.widget.ListView dropDown = new android.widget.ListView(filter);
        dropDown.setAdapter(field.getAdapter());
        // The listener is called directly, with a ListView carrying the field's adapter as the
        // parent. A listener that reads the chosen item through its parent's adapter gets the
        // suggestion at position 0.
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        Screens.settle(filter);
        show(filter);
        FindTest.menu(filter, R.id.save_filter);
        // Saving the filter starts a fresh filtered screen, and the venues tab is read from that
        // one.
        Activity filtered = Screens.follow(filter);
        Screens.settle(filtered);
        findTab(filtered, 2, R.id.venues_rv);
        show(filtered, "Find-Venues-filtered");
        FindTest.menu(filtered, R.id.filter);
        filter = Screens.follow(filtered);
        // Resetting from a second filter screen starts another screen. It is launched and finished
        // below, together with the filtered one.
        FindTest.menu(filter, R.id.reset_filter);
        filtered.finish();
        Screens.follow(filter).finish();
        Screens.idleFor(100);
    }

    static void tourHome(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        // Upcoming bookings, then the connect deck (like the top card when there is one)
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        // Upcoming bookings show first in the connect section.
        show(frame, "Home-Upcoming");
        frame.findViewById(R.id.connect_tab).performClick();
        Screens.settle(frame);
        // A card to like, or the empty-deck layout, ends the wait. Only the first case is tapped
        // below.
        Screens.idleUntil(() -> frame.findViewById(R.id.accept).getVisibility() == View.VISIBLE
                || frame.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 10000);
        show(frame, "Home-Connect");
        if (frame.findViewById(R.id.accept).getVisibility() == View.VISIBLE) {
            frame.findViewById(R.id.accept).performClick();
            show(frame, "Home-Connect-liked");
        }
        // The drawer and its sections
        frame.drawerLayout.openDrawer(android.support.v4.view.GravityCompat.START);
        Screens.idleFor(500);
        show(frame, "Home-Drawer");
        // animate is false, so the drawer is closed at once and the next section needs no wait.
        frame.drawerLayout.closeDrawer(android.support.v4.view.GravityCompat.START, false);
        int[] sections = {R.id.drawer_events, R.id.drawer_venues, R.id.drawer_spendings};
        for (int section : sections) {
            frame.navigationView.getMenu().performIdentifierAction(section, 0);
            // The screenshot name comes from the section's id, e.g. "Home-drawer_events".
            show(frame, "Home-" + frame.getResources().getResourceEntryName(section));
        }
        // Notifications from the header icon: answer the first one
        frame.navigationView.getHeaderView(0).findViewById(R.id.slider_notifications).performClick();
        Activity notifications = Screens.follow(frame);
        show(notifications);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) notifications.findViewById(R.id.notificationRV);
        // Only an existing notification is opened. The dialog it may show is answered positive
        // when it is an AlertDialog.
        if (list.getChildCount() > 0) {
            list.getChildAt(0).performClick();
            Screens.idleFor(300);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog instanceof android.support.v7.app.AlertDialog) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Screens.settle(notifications);
            }
        }
        notifications.finish();
        // Settings: another city from the list, push off, save
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        show(frame, "Home-Settings");
        frame.findViewById(R.id.current_location_tv).performClick();
        Screens.idleFor(300);
        // The city picker is the latest dialog, and its autocomplete field takes the new city.
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.AutoCompleteTextView) picker.findViewById(R.id.location_autocomplete)).setText("Pune");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((android.support.v7.widget.SwitchCompat) frame.findViewById(R.id.push_notification)).setChecked(false);
        frame.findViewById(R.id.settings_save).performClick();
        // String.valueOf turns a missing toast into "null", so the wait runs until the saved
        // message shows.
        Screens.idleUntil(() -> "Settings Saved".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000);
        show(frame, "Home-Settings-saved");
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        Screens.settle(frame);
    }

    /** The interest picker after registration (issue 8): an interest at a skill level, Next, home; returns home. */
    static Activity finishInterests(Activity interestPicker) throws Exception {
        android.support.v7.widget.RecyclerView grid = interestPicker.findViewById(R.id.interestlist);
        // Both the adapter count and the laid-out tiles must be non-zero before the first tile is
        // tapped.
        Screens.idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0, 10000);
        show(interestPicker);
        grid.getChildAt(0).performClick();
        Screens.idleFor(300);
        android.app.Dialog skill = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) skill.findViewById(R.id.interest_seekbar)).setProgress(1);
        skill.findViewById(R.id.add_interest).performClick();
        Screens.idleFor(300);
        show(interestPicker, "AddInterestsActivity-chosen");
        interestPicker.findViewById(R.id.next_button).performClick();
        // Next starts home only after the interests are saved, so the wait is on that start
        // record.
        Screens.idleUntil(() -> shadowOf(interestPicker).peekNextStartedActivity() != null, 10000);
        Activity home = Screens.follow(interestPicker);
        show(home);
        return home;
    }

    /** Whether a picture has loaded into an image under root. */
    static boolean viewWithDrawable(View root) {
        if (root instanceof android.widget.ImageView) {
            // An image view answers for itself and has no children to search.
            return ((android.widget.ImageView) root).getDrawable() != null;
        }
        if (root instanceof ViewGroup) {
            // Any child holding a picture makes the whole tree count as loaded. A tree with no
            // image view yields false.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (viewWithDrawable(((ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Profiles (issue 8): own profile, editing it, another player's profile, a coach and its plans. */
    static void tourProfile(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        android.support.v7.widget.Toolbar profileBar;
        // Own profile (drawer header picture), then Edit Profile from its menu
        frame.navigationView.getHeaderView(0).findViewById(R.id.slider_profile_image).performClick();
        Screens.settle(frame);
        profileBar = frame.findViewById(R.id.toolbar_profile);
        // An empty toolbar title means the profile has not loaded yet, so the screenshot waits for
        // the title to be filled.
        Screens.idleUntil(() -> profileBar.getTitle() != null && profileBar.getTitle().length() > 0, 10000);
        show(frame, "Profile");
        // Edit Profile is a menu item of the home activity; the edit screen it starts is launched
        // by follow.
        shadowOf(frame).clickMenuItem(R.id.edit_profile_menu);
        Activity edit = Screens.follow(frame);
        Screens.settle(edit);
        ((EditText) edit.findViewById(R.id.edit_profile_descrip)).setText("New in town, keen on weekend games.");
        // a picture from the gallery through the bottom sheet
        edit.findViewById(R.id.add_image_fab).performClick();
        Screens.idleFor(300);
        show(edit, "EditProfileActivity-photo");
        Intent pick = startedForResult(edit,
                () -> ((View) viewWithText(edit.getWindow().getDecorView(), "Gallery").getParent()).performClick());
        // Unlike registration, the picked file is handed straight back to the edit screen with no
        // crop screen in between.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(edit)));
        Screens.settle(edit);
        // one more interest through the picker in edit mode
        forResult(edit, () -> edit.findViewById(R.id.add_interest).performClick(), (picker, unused) -> {
            android.support.v7.widget.RecyclerView grid = picker.findViewById(R.id.interestlist);
            // The third tile (index 2) is tapped, so at least three tiles must be laid out.
            Screens.idleUntil(() -> grid.getChildCount() > 2, 10000);
            grid.getChildAt(2).performClick();
            Screens.idleFor(300);
            View add = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.add_interest);
            if (add != null) { // a new interest asks its level; one already chosen is dropped
                add.performClick();
            }
            Screens.idleFor(300);
            show(picker, "AddInterestsActivity-edit");
            picker.findViewById(R.id.next_button).performClick();
        });
        // a free time slot: Saturday 6 to 8 pm
        edit.findViewById(R.id.add_timeslots).performClick();
        Screens.idleFor(300);
        android.support.v7.app.AlertDialog slot = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((Spinner) slot.findViewById(R.id.day_spinner)).setSelection(5);
        Screens.idleFor(100);
        // Each pair is a button's id and the hour set in its clock: 18 for from, 20 for to, both
        // at minute 0.
        int[][] times = {{R.id.from_time, 18}, {R.id.to_time, 20}};
        for (int[] time : times) {
            slot.findViewById(time[0]).performClick();
            Screens.idleFor(100);
            android.app.TimePickerDialog clock = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            clock.updateTime(time[1], 0);
            clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idleFor(100);
        }
        slot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(edit, "EditProfileActivity");
        // Saving finishes the edit screen and starts the profile again. follow launches that
        // updated profile.
        shadowOf(edit).clickMenuItem(R.id.save);
        Screens.idleUntil(edit::isFinishing, 10000);
        Activity edited = Screens.follow(edit);
        android.support.v7.widget.Toolbar editedBar = edited.findViewById(R.id.toolbar_profile);
        Screens.idleUntil(() -> editedBar.getTitle() != null && editedBar.getTitle().length() > 0, 10000);
        show(edited, "Profile-edited");
        edited.finish();

        // Another player, from Find's players tab: connect
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_find, 0);
        Screens.settle(frame);
        // The players tab, at position 4, also uses the coaches_rv id.
        android.support.v7.widget.RecyclerView users = findTab(frame, 4, R.id.coaches_rv);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) frame.findViewById(R.id.toolbar);
        ((android.support.v7.widget.SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("a", true);
        Screens.idleUntil(() -> users.getChildCount() > 0, 10000);
        FindTest.tap(users, 0);
        Activity player = Screens.follow(frame);
        show(player);
        // The connect button is tapped only while enabled; a disabled one is left alone.
        if (player.findViewById(R.id.connection_requests).isEnabled()) {
            player.findViewById(R.id.connection_requests).performClick();
            show(player, "UserDetailsActivity-requested");
        }
        player.finish();

        // A coach, from Find's coaches tab: chat, share, plans and an (unpaid) payment
        FindTest.tap(findTab(frame, 3, R.id.coaches_rv), 0);
        Activity coach = Screens.follow(frame);
        android.support.v4.view.ViewPager pictures = coach.findViewById(R.id.coach_pic_pager);
        // The coach screen is ready once its picture pager has a child and a picture has loaded
        // under it.
        Screens.idleUntil(() -> pictures.getChildCount() > 0 && viewWithDrawable(pictures), 10000);
        show(coach);
        shadowOf(coach).clickMenuItem(R.id.chat);
        Activity chat = Screens.follow(coach);
        show(chat, "ConversationActivity-coach");
        chat.finish();
        shadowOf(coach).clickMenuItem(R.id.share);
        // Sharing starts another activity. Its record is removed so a later follow does not launch
        // it.
        shadowOf(coach).getNextStartedActivity();
        if (coach.findViewById(R.id.pick_plan).isEnabled()) {
            // The plans screen is started for a result by the coach screen. Inside it, choosing
            // the first plan starts the payment screen for a result, which only idles 300 ms
            // before its result goes back to plans.
            forResult(coach, () -> coach.findViewById(R.id.pick_plan).performClick(), (plans, unused) -> {
                show(plans);
                android.support.v7.widget.RecyclerView list = plans.findViewById(R.id.plan_recyclerview);
                Screens.idleUntil(() -> list.getChildCount() > 0, 10000);
                forResult(plans, () -> list.getChildAt(0).findViewById(R.id.choose_button).performClick(),
                        (payment, none) -> Screens.idleFor(300));
                Screens.settle(plans);
                // The latest toast is printed, to show how the unpaid payment ended.
                System.out.println("payment: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                plans.finish();
            });
        }
        coach.finish();
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        Screens.settle(frame);
    }

    static void tourVenueAndEvent(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_find, 0);
        Screens.settle(frame);
        // Find > Venues: a platform venue; its court, then a day's slots; the slot holding an event opens it
        android.support.v7.widget.RecyclerView venues = findTab(frame, 2, R.id.venues_rv);
        // The first venue row opens the venue details that follow launches.
        FindTest.tap(venues, 0);
        Activity venue = Screens.follow(frame);
        Screens.settle(venue);
        android.support.v7.widget.RecyclerView courts = venue.findViewById(R.id.venue_sport_type_rv);
        VenueAndEventTest.tap(courts, 0);
        show(venue);
        android.support.v7.app.AlertDialog slots = VenueAndEventTest.slotsOn(
                (com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity) venue, 3);
        // The second slot of the day is chosen. Its button then opens the event held in it.
        VenueAndEventTest.tap(slots.findViewById(R.id.timeslot_rv), 1);
        slots.findViewById(R.id.view_event_button).performClick();
        Activity event = Screens.follow(venue);
        show(event);
        // Join: the payment screen (Razorpay stand-in) answers unpaid, so the join stops
        Intent payment = startedForResult(event, () -> VenueAndEventTest.click(event, R.id.event_action_button));
        Activity pay = Screens.launch(com.elrilor.a100mph.activity.PaymentActivity.class, payment);
        Screens.settle(pay);
        // Only the payment screen's result code is passed back, with no data intent.
        shadowOf(event).receiveResult(payment, shadowOf(pay).getResultCode(), null);
        Screens.settle(event);
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        event.finish();
        // Book a free slot on another day: Create Event opens prefilled
        slots = VenueAndEventTest.slotsOn((com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity) venue, 2);
        android.support.v7.widget.RecyclerView times = slots.findViewById(R.id.timeslot_rv);
        // Slots are tapped one by one until the dialog's positive button becomes enabled or every
        // slot has been tried.
        for (int i = 0; i < times.getAdapter().getItemCount()
                && !slots.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled(); i++) {
            VenueAndEventTest.tap(times, i);
        }
        // The positive button is pressed even if the loop found no enabling slot.
        slots.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        show(venue, "VenueDetailsActivity-slot");
        VenueAndEventTest.click(venue, R.id.book_venue);
        Activity create = Screens.follow(venue);
        show(create, "CreateEventActivity-prefilled");
        create.finish();
        venue.finish();
        // A concierge venue: the request form
        FindTest.tap(venues, 1);
        Activity concierge = Screens.follow(frame);
        Screens.settle(concierge);
        VenueAndEventTest.tap(concierge.findViewById(R.id.venue_sport_type_rv), 0);
        ((android.widget.EditText) concierge.findViewById(R.id.concierge_venue_event_name)).setText("Evening nets");
        VenueAndEventTest.click(concierge, R.id.venue_details_pick_date);
        VenueAndEventTest.pickDay(org.robolectric.shadows.ShadowDialog.getLatestDialog(), 2);
        VenueAndEventTest.click(concierge, R.id.concierge_venue_time_from);
        VenueAndEventTest.setTime(17, 0);
        VenueAndEventTest.click(concierge, R.id.concierge_venue_time_to);
        VenueAndEventTest.setTime(19, 0);
        VenueAndEventTest.click(concierge, R.id.increase_count);
        show(concierge, "VenueDetailsActivity-concierge");
        concierge.finish();
        // Find > General: the concierge prompt opens the concierge request screen
        android.support.v7.widget.RecyclerView rows = findTab(frame, 0, R.id.general_rv);
        // The second row's second category item is tapped; its answer is the positive button.
        rows.getChildAt(1).findViewById(R.id.category_item_2).performClick();
        Screens.idleFor(100);
        VenueAndEventTest.positive();
        Activity request = Screens.follow(frame);
        show(request);
        request.finish();
        // A past event asks for a rating; the rating shown after it
        android.os.Bundle past = new android.os.Bundle();
        past.putString("eventid", "4");
        past.putString("is_concierge", "0");
        // The event details are opened directly with an extras bundle, like the app's own intents:
        // event "4" and not concierge.
        Activity played = Screens.launch(com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity.class,
                new Intent(frame, com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity.class).putExtra("extras", past));
        VenueAndEventTest.rate(4);
        show(played, "EventDetailsActivity-rated");
        played.finish();
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        Screens.settle(frame);
    }

    /** My Events (issue 7): upcoming events, a new event with a photo at a place on the map, a partner venue left unpaid, past events. */
    static void tourMyEvents(Activity home) throws Exception {
        com.elrilor.a100mph.activity.HomeFrameActivity frame = (com.elrilor.a100mph.activity.HomeFrameActivity) home;
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_events, 0);
        show(frame, "MyEvents-Upcoming");
        // Create Event: a photo from the gallery, name, private, a place on the map, interest, players, date, times, cost, terms
        frame.findViewById(R.id.create_event).performClick();
        // The screen that the create button started is launched with its recorded intent.
        com.elrilor.a100mph.myevents.CreateEventActivity create = Screens.launch(com.elrilor.a100mph.myevents.CreateEventActivity.class,
                MyEventsTest.started(frame, com.elrilor.a100mph.myevents.CreateEventActivity.class));
        show(create);
        create.findViewById(R.id.add_image_fab).performClick();
        Screens.idleFor(300);
        show(create, "CreateEventActivity-photo");
        // Releasing back on the bottom sheet closes it, so the photo is added through the test
        // helper and not through the sheet.
        create.findViewById(R.id.bottomsheet).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        MyEventsTest.addPhoto(create, false, 0xFF43A047);
        ((EditText) create.findViewById(R.id.event_name)).setText("Sunday park football");
        create.findViewById(R.id.event_visibility).performClick();
        MyEventsTest.pickOnMap(create, 120, "Cubbon Park gate", StartApp::show);
        android.support.v7.widget.RecyclerView interests = create.findViewById(R.id.create_event_interest_name);
        Screens.settle(create);
        if (interests.getChildCount() > 0) {
            interests.getChildAt(0).performClick();
        }
        // Eight taps: i = 0 and 1 raise the minimum players, i = 2 to 7 raise the maximum six
        // times.
        for (int i = 0; i < 8; i++) {
            create.findViewById(i < 2 ? R.id.increase_min_count : R.id.increase_max_count).performClick();
        }
        MyEventsTest.pickDate(create, 3);
        MyEventsTest.pickTime(create, R.id.event_from, 9, 0);
        MyEventsTest.pickTime(create, R.id.event_to, 10, 30);
        create.findViewById(R.id.event_cost).performClick();
        create.findViewById(R.id.checkedTextView).performClick();
        show(create, "CreateEventActivity-filled");
        create.findViewById(R.id.create_event_button).performClick();
        // The create button either finishes the screen or empties the interest list. The branch
        // below handles each case.
        Screens.idleUntil(() -> create.isFinishing() || interests.getChildCount() == 0, 10000);
        if (create.isFinishing()) {
            // On success the screen starts home, which is launched to show the created event.
            Activity created = Screens.launch(com.elrilor.a100mph.activity.HomeFrameActivity.class,
                    MyEventsTest.started(create, com.elrilor.a100mph.activity.HomeFrameActivity.class));
            show(created, "MyEvents-Upcoming-created");
            created.finish();
        } else {
            System.out.println("create event: no interest of the user is stored on the device yet (opening the profile stores them)");
        }
        // Create Event at a partner venue: its slot is booked through the Find list and venue details; payment answers unpaid
        frame.findViewById(R.id.create_event).performClick();
        com.elrilor.a100mph.myevents.CreateEventActivity paid = Screens.launch(com.elrilor.a100mph.myevents.CreateEventActivity.class,
                MyEventsTest.started(frame, com.elrilor.a100mph.myevents.CreateEventActivity.class));
        ((EditText) paid.findViewById(R.id.event_name)).setText("Cricket nets");
        MyEventsTest.pickPartnerVenue(paid, 1, 4, StartApp::show);
        // Six taps: two on the minimum and four on the maximum.
        for (int i = 0; i < 6; i++) {
            paid.findViewById(i < 2 ? R.id.increase_min_count : R.id.increase_max_count).performClick();
        }
        paid.findViewById(R.id.event_cost).performClick();
        // Tapping cost fills it for the partner venue. Submitting waits until the field has text.
        Screens.idleUntil(() -> ((TextView) paid.findViewById(R.id.event_cost)).length() > 0, 10000);
        paid.findViewById(R.id.checkedTextView).performClick();
        show(paid, "CreateEventActivity-venue");
        paid.findViewById(R.id.create_event_button).performClick();
        Screens.idleFor(300);
        // Creating at a partner venue shows a dialog, and its negative button starts the payment
        // screen for a result.
        Intent payment = startedForResult(paid, () -> ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        Activity pay = Screens.launch(com.elrilor.a100mph.activity.PaymentActivity.class, payment);
        Screens.settle(pay);
        // The payment screen's result code and data go back to the create screen, which then
        // reacts to the unpaid answer.
        shadowOf(paid).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Screens.settle(paid);
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        show(paid, "CreateEventActivity-unpaid");
        paid.finish();
        // History: past events
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_venues, 0);
        // The history section shows past events, and the tour then returns to connect.
        show(frame, "MyEvents-Past");
        frame.navigationView.getMenu().performIdentifierAction(R.id.drawer_connect, 0);
        Screens.settle(frame);
    }
}
