/*
 * Robolectric tests that drive the app's sign-in, registration, sign-out and push screens against
 * the BackendServer the Backend rule starts for each test. They check results through the next
 * started activity, toasts, dialogs, values stored in PrefsManager and the records the server
 * keeps. A test either seeds a signed-in user with backend.signIn or walks the login screens
 * through the StartApp and Screens helpers. The @Before method clears static social sign-in flags
 * that Backend does not reset, so each test starts signed out of Facebook and Google.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.applozic.mobicomkit.database.ChatDatabase;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.backend.BackendServer;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.profiles.AddInterestsActivity;
import com.elrilor.a100mph.register.LoginActivity;
import com.elrilor.a100mph.register.RegisterDetailsActivity;
import com.elrilor.a100mph.service.MyFirebaseInstanceIDService;
import com.elrilor.a100mph.service.MyFirebaseMessagingService;
import com.elrilor.a100mph.splashandintro.AppIntroActivity;
import com.elrilor.a100mph.splashandintro.Splash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Deep links, intro, sign-in, registration, sign-out and push (issue 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {StartApp.Geocoding.class, StartApp.Packages.class})
public class AccountTest {

    // JUnit runs the rule's before() ahead of each test and after() once it ends, so every test
    // gets a newly started server and dropped singletons; JUnit only accepts the rule because the
    // field is public.
    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    // A Shot that ignores every call, passed to the helpers that require one.
    private final StartApp.Shot noShots = (activity, name) -> { };

    // Backend only nulls static fields whose type is a singleton class, a Context or
    // SharedPreferences, and LoginActivity is not on its list; these booleans and the photo URL
    // would otherwise carry over from an earlier test in the same JVM.
    @Before
    public void signedOutOfSocialAccounts() {
        LoginActivity.signedIn = false;
        LoginActivity.photoUrl = null;
        ActivityRegistry.isSignedIn = false;
        ActivityRegistry.isMale = false;
    }

    // Sets the text straight through setText, with no key events; the cast to TextView also covers
    // EditText fields, since EditText extends TextView.
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    // peekNextStartedActivity leaves the intent queued, so this can be polled inside idleUntil and
    // the same intent can still be taken later with getNextStartedActivity; gives null while
    // nothing has been started.
    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // The deep link's query carries name=event, id=7 and is_concierge=1; the splash is expected to
    // pass id and is_concierge on in an "extras" bundle under the keys eventid and is_concierge.
    @Test
    public void deepLinkOpensTheEventForASignedInUser() {
        backend.signIn("1");
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("a100mph://open?name=event&id=7&is_concierge=1")));
        Screens.idleUntil(() -> nextScreen(splash) != null, 10000);
        // Unlike nextScreen, this takes the intent off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getBundleExtra("extras").getString("eventid"));
        assertEquals("1", next.getBundleExtra("extras").getString("is_concierge"));
    }

    // Merely opening the intro is expected to clear the first-time-user flag, before any button is
    // pressed.
    @Test
    public void introPagesAndSkipsToLogin() {
        Activity intro = Screens.launch(AppIntroActivity.class, new Intent());
        assertFalse(PrefsManager.getInstance().isFirstTimeUser());
        ViewPager pager = intro.findViewById(R.id.viewpager);
        intro.findViewById(R.id.next_tutorial_fab).performClick();
        intro.findViewById(R.id.next_tutorial_fab).performClick();
        intro.findViewById(R.id.next_tutorial_fab).performClick();
        // Gives the pager's page change time to take effect before getCurrentItem is read; three
        // next clicks from page 0 are expected to end on index 2, and one back click on index 1.
        Screens.idleFor(500);
        assertEquals(2, pager.getCurrentItem());
        intro.findViewById(R.id.previous_tutorial_fab).performClick();
        Screens.idleFor(500);
        assertEquals(1, pager.getCurrentItem());
        intro.findViewById(R.id.skip_tutorial).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signInRoutesByTheAccountState() throws Exception {
        // Facebook, a registered user: home, with the name kept under both names
        Activity login = Screens.launch(LoginActivity.class, new Intent());
        // The second callback gets the screen that the button's click started for a result; its
        // fields and its button are found by their visible text, not by id.
        StartApp.forResult(login, () -> login.findViewById(R.id.fb_login).performClick(), (facebook, unused) -> {
            View screen = facebook.getWindow().getDecorView();
            ((EditText) StartApp.viewWithText(screen, "Facebook id")).setText("f-1003");
            ((EditText) StartApp.viewWithText(screen, "Name")).setText("Meera Iyer");
            StartApp.viewWithText(screen, "Log in").performClick();
        });
        Screens.idleUntil(() -> nextScreen(login) != null, 10000);
        // A known Facebook id goes straight to home, and the name from the login is expected in
        // both the short name and the full name preferences.
        assertEquals(HomeFrameActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Meera Iyer", PrefsManager.getInstance().getName());
        assertEquals("Meera Iyer", PrefsManager.getInstance().getFullName());

        // registered, but no interests yet: the interest picker
        backend.server.find("users", "id", "4").addProperty("profile_status", "0");
        // This sign-in is expected to meet the profile_status "0" just set on seed user 4, and so
        // to route to the interest picker instead of home.
        Activity again = Screens.launch(LoginActivity.class, new Intent());
        StartApp.signInWithGoogle(again, "g-1004", "Rahul Nair", "rahul@example.org", noShots);
        assertEquals(AddInterestsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // a disabled account: the message, and no screen
        Activity disabled = Screens.launch(LoginActivity.class, new Intent());
        StartApp.signInWithGoogle(disabled, "g-1005", "Old Account", "old@example.org", noShots);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your account has been disabled"));
        // After the disabled-account toast, no activity is started at all.
        assertNull(nextScreen(disabled));
    }

    @Test
    public void facebookSignUpWithoutTheEmailOpensTheRegistrationForm() throws Exception {
        Activity login = Screens.launch(LoginActivity.class, new Intent());
        // the user declined to share the e-mail, so Facebook's profile has none
        ((LoginActivity) login).onSuccess(new JSONObject().put("id", "f-3002").put("name", "Asha Rao"), 2844);
        // The profile handed to onSuccess has only id and name, with no email key, and the test
        // expects the registration form to open anyway.
        Screens.idleUntil(() -> nextScreen(login) != null, 10000);
        assertEquals(RegisterDetailsActivity.class.getName(), nextScreen(login));
        // The missing email is stored as an empty string, not as null.
        assertEquals("", PrefsManager.getInstance().getEmailId());
    }

    @Test
    public void googleSignUpAndRegistrationOpenTheInterestPickerAndShowTheAgeToOthers() throws Exception {
        StartApp.onDevice(true);
        Activity login = Screens.launch(LoginActivity.class, new Intent());
        // A Google id the server does not know is expected to open the registration form, which
        // the rest of the test fills in.
        Activity form = Screens.follow(StartApp.signInWithGoogle(login, "g-3001", "Kiran Das", "kiran@example.org", noShots));
        Screens.idleFor(300);
        // The sign-up creates the user as inactive, and the session id kept in PrefsManager
        // already maps to that user's id in the server's session table.
        JsonObject user = backend.server.find("users", "socialmediaid", "g-3001");
        assertEquals("inactive", user.get("userstatus").getAsString());
        assertEquals(user.get("id").getAsString(), backend.server.sessions.get(PrefsManager.getInstance().getSessionId()));
        assertEquals("Kiran Das", ((TextView) form.findViewById(R.id.register_fullname)).getText().toString());
        // The city field is expected to come prefilled, before the user has typed anything.
        assertEquals("Bengaluru", ((TextView) form.findViewById(R.id.select_location_et)).getText().toString());

        // Completing the form activates the user and copies the phone, date of birth and location
        // id onto the server record.
        StartApp.register(form, "9811122233", noShots);
        assertEquals(AddInterestsActivity.class.getName(), nextScreen(form));
        assertEquals("active", user.get("userstatus").getAsString());
        assertEquals("9811122233", user.get("phone").getAsString());
        // The date of birth reaches the server as year-month-day with no zero padding, so the
        // month shows as 8, not 08.
        assertEquals("1996-8-21", user.get("dob").getAsString());
        assertEquals("2", user.get("location").getAsString());
        // The stored profile_picture must be a URL that serves a non-empty body, which shows the
        // photo upload reached the server.
        String picture = user.get("profile_picture").getAsString();
        try (InputStream served = new URL(picture).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
        // The local preferences are expected to match the server record, the picture URL included.
        PrefsManager prefs = PrefsManager.getInstance();
        assertEquals(picture, prefs.getProfileImageUrl());
        assertEquals("2", prefs.getLocationId());
        assertEquals("Kiran Das", prefs.getName());
        assertEquals("9811122233", prefs.getPhoneNumber());

        // another player of the city sees the new player's age on the connect card
        backend.signIn("2");
        // A second seed user in the same city opens home and its connect tab, to see the new
        // player from the other side.
        Activity home = Screens.launch(HomeFrameActivity.class, new Intent());
        home.findViewById(R.id.connect_tab).performClick();
        ViewGroup deck = home.findViewById(R.id.connect_swipe_stack);
        Screens.idleUntil(() -> StartApp.viewWithText(deck, "Kiran Das") != null, 10000);
        // The card is taken as the parent of the view that shows the name, and the details view is
        // looked up inside it.
        View card = (View) StartApp.viewWithText(deck, "Kiran Das").getParent();
        // Computed from the same date of birth with Period.between, which counts a year only once
        // the birthday has passed in the current year, so the expected age stays correct whatever
        // day the test runs.
        int age = Period.between(LocalDate.of(1996, 8, 21), LocalDate.now()).getYears();
        // The details line is the age followed by " years | ", with nothing after the separator.
        assertEquals(age + " years | ", ((TextView) card.findViewById(R.id.connect_person_details)).getText().toString());
    }

    // The form checks its fields in a fixed order and reports only the first failure: city, full
    // name, mobile number, date of birth, gender, picture, email, terms; each step fixes one field
    // and expects the next message.
    @Test
    public void eachCheckOfTheRegistrationFormShowsItsMessage() throws Exception {
        backend.signIn("1");
        StartApp.onDevice(false);
        Activity form = Screens.launch(RegisterDetailsActivity.class, new Intent());
        // Each submit clicks the button and then idles briefly, so the toast or dialog it raises
        // is in place before the test reads it.
        Runnable submit = () -> {
            form.findViewById(R.id.request_invite_btn).performClick();
            Screens.idleFor(100);
        };
        submit.run();
        assertEquals("Select a proper city name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.select_location_et, "Bengaluru");
        submit.run();
        assertEquals("Enter your full name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_fullname, "Kiran Das");
        // Five digits fail the mobile check, while the ten digits entered next pass it.
        type(form, R.id.register_phone, "98111");
        submit.run();
        assertEquals("Enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_phone, "9811122233");
        submit.run();
        assertEquals("Enter Your Date of Birth", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.register_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar sixteen = Calendar.getInstance();
        sixteen.add(Calendar.YEAR, -16);
        // The date picker's latest allowed date lies at least 16 years back, so a younger date
        // cannot be picked.
        assertTrue(dob.getDatePicker().getMaxDate() <= sixteen.getTimeInMillis());
        // DatePickerDialog months count from 0, so 0 is January.
        dob.updateDate(2000, 0, 5);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        submit.run();
        assertEquals("Choose Your Gender", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.register_gender)).setSelection(1);
        submit.run();
        assertEquals("Select a profile picture", ShadowToast.getTextOfLatestToast());
        StartApp.pickPhoto(form, noShots);
        type(form, R.id.user_email_et, "kiran@");
        submit.run();
        // An invalid email shows as an error on the field itself rather than as a toast.
        assertEquals("Enter a valid email", ((EditText) form.findViewById(R.id.user_email_et)).getError().toString());
        type(form, R.id.user_email_et, "kiran@example.org");
        submit.run();
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        // None of the failed submits above may start another screen.
        assertNull(nextScreen(form));

        // an upload the server fails still ends the wait
        backend.server.authorized("createprofile", call -> {
            // Makes the server's createprofile handler fail, so the valid submit that follows
            // meets an upload error.
            throw new IOException("disk full");
        });
        ((CheckBox) form.findViewById(R.id.register_terms)).setChecked(true);
        submit.run();
        // The latest dialog after the submit is the loading dialog; the test waits for it to close
        // and expects that no screen opens after the failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.idleUntil(() -> !loading.isShowing(), 10000);
        assertNull(nextScreen(form));
    }

    @Test
    public void cameraPhotoSurvivesTheFormBeingRecreated() throws Exception {
        StartApp.onDevice(false);
        ActivityController<RegisterDetailsActivity> controller = Robolectric.buildActivity(RegisterDetailsActivity.class).setup();
        Activity form = controller.get();
        form.findViewById(R.id.register_profile_image).performClick();
        Screens.idleFor(300);
        ((View) StartApp.viewWithText(form.getWindow().getDecorView(), "Camera").getParent()).performClick();
        // The Uri the camera will write to is read from the camera intent's EXTRA_OUTPUT before
        // the form is recreated.
        Uri output = shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // the form is recreated while the camera is open; the camera writes the photo
        Bundle state = new Bundle();
        // The new form is built only from the saved state, so the output Uri has to come back
        // through that bundle.
        controller.saveInstanceState(state);
        Activity again = Robolectric.buildActivity(RegisterDetailsActivity.class).setup(state).get();
        // Writing the photo's bytes to the output Uri does the camera's part.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(new File(StartApp.photo(app).getPath()).toPath()));
        }
        // The camera result arrives with null data, so the new form can only find the photo
        // through the Uri it restored.
        shadowOf(again).callOnActivityResult(2000, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
        // The crop screen must be given the very Uri the camera wrote to.
        assertEquals(output, crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
    }

    @Test
    public void theFormLooksForALocationOnlyWhileItIsShown() {
        StartApp.onDevice(false);
        ActivityController<RegisterDetailsActivity> controller = Robolectric.buildActivity(RegisterDetailsActivity.class).setup();
        Screens.idleFor(300);
        controller.pause().stop();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Counts the location listeners once the form has stopped; that count must not grow while
        // the form stays stopped.
        int listening = shadowOf(locations).getLocationUpdateListeners().size();
        Screens.idleFor(1000);
        assertEquals(listening, shadowOf(locations).getLocationUpdateListeners().size());
        controller.start().resume();
        Screens.idleFor(300);
        // Resuming the form must register at least one more location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().size() > listening);
    }

    @Test
    public void theCroppedPhotoIsReadWithEveryStreamClosed() throws Exception {
        StartApp.onDevice(false);
        Activity form = Screens.launch(RegisterDetailsActivity.class, new Intent());
        byte[] photo = Files.readAllBytes(new File(StartApp.photo(app).getPath()).toPath());
        Uri cropped = Uri.parse("content://org.example.cropper/1");
        List<boolean[]> formStreams = new ArrayList<>();
        // Every stream opened for the cropped Uri records whether it was closed; only streams
        // opened on the main looper are counted, so reads on other threads are left out.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(cropped, () -> {
            boolean[] closed = {false};
            if (Looper.myLooper() == Looper.getMainLooper()) {
                formStreams.add(closed);
            }
            return new ByteArrayInputStream(photo) {
                @Override
                public void close() {
                    closed[0] = true;
                }
            };
        });
        // Request code 203 hands back a result whose CROP_IMAGE_EXTRA_RESULT_URI extra points at
        // the registered Uri.
        shadowOf(form).callOnActivityResult(203, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", cropped));
        // Exactly two streams are opened on the main thread, and both must have been closed.
        assertEquals(2, formStreams.size());
        assertTrue(formStreams.get(0)[0] && formStreams.get(1)[0]);
    }

    @Test
    public void aSessionEndedBeforeHomeLeavesNoLoadingShown() {
        backend.signIn("1");
        // The preferences still hold a session id, but the server's session table is emptied, so
        // the picker's first call meets a session the server no longer knows.
        PrefsManager.getInstance().setLoggedIn(false); // signed up, not yet through to home
        backend.server.sessions.clear();
        Activity picker = Screens.launch(AddInterestsActivity.class, new Intent());
        Screens.settle(picker);
        // Once the picker settles, its latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutInSettingsSignsOutEverywhere() {
        backend.signIn("1");
        Bundle settings = new Bundle();
        // The fragment_id in frag_bundle opens home on the settings section.
        settings.putInt("fragment_id", R.id.drawer_settings);
        Activity home = Screens.launch(HomeFrameActivity.class, new Intent().putExtra("frag_bundle", settings));
        // Waits until chat registration has finished, so the logout can be seen undoing it.
        Screens.idleUntil(() -> MobiComUserPreference.getInstance(app).isRegistered(), 10000);
        home.findViewById(R.id.logout).performClick();
        Screens.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> home.isFinishing(), 10000);
        // The login screen's intent is read from the application's queue of started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        PrefsManager prefs = PrefsManager.getInstance();
        // Logging out empties the session and user ids, clears the logged-in flag, ends chat
        // registration and removes the user's session from the server.
        assertEquals("", prefs.getSessionId());
        assertEquals("", prefs.getUserId());
        assertFalse(prefs.isLoggedIn());
        assertFalse(MobiComUserPreference.getInstance(app).isRegistered());
        assertFalse(backend.server.sessions.containsValue("1"));
    }

    @Test
    public void tokenRefreshSendsTheTokenToTheServer() {
        backend.signIn("1");
        String token = FirebaseInstanceId.getInstance().getToken();
        // The intent the app started for its token-refresh service is taken and used to run that
        // service directly.
        Intent refresh = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Waits until the server has stored the device token for user 1, and expects the same
        // token kept locally.
        Screens.idleUntil(() -> token.equals(backend.server.find("users", "id", "1").get("fcmkey").getAsString()), 10000);
        assertEquals(token, PrefsManager.getInstance().getGcmToken());

        // a server that keeps refusing the token gets it once more, not endlessly
        AtomicInteger sends = new AtomicInteger();
        // From here on, updatefcmkey counts each call and answers with status "102".
        backend.server.authorized("updatefcmkey", call -> {
            sends.incrementAndGet();
            return BackendServer.status("102");
        });
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Lets about two seconds pass, with an upper bound of 5000 on the wait, so any further
        // retries would have had time to arrive before the count is read.
        long quiet = System.currentTimeMillis() + 2000;
        Screens.idleUntil(() -> System.currentTimeMillis() > quiet, 5000);
        // Two sends mean the first attempt plus exactly one retry.
        assertEquals(2, sends.get());
    }

    @Test
    public void pushOpensTheScreenItNamesAndChatPushesGoToTheChat() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("id", "e1");
        push.putString("extra", "7");
        push.putString("is_concierge", "0");
        push.putString("title", "Event update");
        push.putString("message", "Your event starts soon");
        // A push carrying an id, an extra, a title and a message is expected to show a
        // notification whose tap opens the event named by extra.
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Event update", shadowOf(shown).getContentTitle().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("7", opens.getBundleExtra("extras").getString("eventid"));

        Bundle chat = new Bundle();
        chat.putString("applozicChat", "1");
        chat.putString("sender", "2");
        chat.putString("receiver", "1");
        chat.putString("message", "Up for cricket?");
        // A push flagged with applozicChat is expected to be stored in the chat database as a
        // message between sender and receiver.
        service.onMessageReceived(new RemoteMessage(chat));
        ChatDatabase chats = ChatDatabase.getInstance(app);
        Screens.idleUntil(() -> !chats.getUserChat("1", "2").isEmpty(), 10000);
        // The count stays at one, so the chat push adds no notification of its own here.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
