/*
 * Robolectric tests drive the interest picker, own profile, edit-profile, other-player, coach and
 * plan-subscription screens against a local backend held by a JUnit rule, then check both the
 * views and the JSON records that backend stores. Each test signs a user in through the rule,
 * launches an activity with extras shaped as the app passes them, taps views or dialogs, waits for
 * the asynchronous replies, and asserts on the screen, toasts, started intents or server lists.
 * Activity results are handed back by hand between separately launched screens. Private helpers
 * wrap repeated steps such as building intents, choosing a grid row and skill, setting times,
 * rating and paying. The nested Apps shadow lets option-style intent queries find the fake camera
 * app that openEditProfile registers.
 */
package com.elrilor.a100mph;

import static com.elrilor.a100mph.Screens.follow;
import static com.elrilor.a100mph.Screens.idleFor;
import static com.elrilor.a100mph.Screens.idleUntil;
import static com.elrilor.a100mph.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.backend.BackendServer;
import com.elrilor.a100mph.coachprofile.CoachDetailsActivity;
import com.elrilor.a100mph.coachprofile.PlanSubscriptionActivity;
import com.elrilor.a100mph.profiles.AddInterestsActivity;
import com.elrilor.a100mph.profiles.EditProfileActivity;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;

/**
 * The qualifiers fix one screen size and density for every test, and the Apps shadow replaces the
 * package manager shadow for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = ProfileTest.Apps.class)
public class ProfileTest {

    /**
     * A fresh rule instance per test; tests sign in through it and reach its server to read
     * records, stop it or override single endpoints.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void interestPickerSearchesAddsRemovesAndSavesThenGoesHome() {
        // Emptied interests and profile_status "0", with no "interests" extra in the intent, put
        // the picker in onboarding mode.
        signInWithoutInterests();
        AddInterestsActivity picker = launch(AddInterestsActivity.class, new Intent());
        RecyclerView grid = grid(picker);
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The grid helper already waited for all six rows, so this query narrows the list to one.
        search.setQuery("BAD", false);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Clearing the query restores the full list; the positions tapped below refer to the
        // unfiltered rows.
        search.setQuery("", false);
        // With nothing chosen, Next only shows a toast.
        picker.findViewById(R.id.next_button).performClick();
        assertEquals("Please select atleast one interest", ShadowToast.getTextOfLatestToast());

        RecyclerView chosen = picker.findViewById(R.id.selected_interests);
        // Row 0 with the seek bar at 2 adds one chosen interest; tapping the same row again
        // removes it.
        addInterest(grid, 0, 2);
        assertEquals(1, chosen.getAdapter().getItemCount());
        clickRow(grid, 0);
        assertEquals(0, chosen.getAdapter().getItemCount());
        // Row 3 at progress 1 is saved as interestid "4", skill "2": the stored id is the row
        // position plus one and the stored skill is the seek bar progress plus one.
        addInterest(grid, 3, 1);
        picker.findViewById(R.id.next_button).performClick();
        // The save goes through the server, so the home screen is started only after the reply
        // arrives.
        idleUntil(() -> shadowOf(picker).peekNextStartedActivity() != null, 10000);
        assertEquals(HomeFrameActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = user("1");
        assertEquals("[{\"interestid\":\"4\",\"skill\":\"2\"}]", user.get("interests").toString());
        // A successful onboarding save moves profile_status from "0" to "1".
        assertEquals("1", user.get("profile_status").getAsString());
    }

    @Test
    public void onboardingPickerAfterAnEditStillSavesAndIgnoresBack() {
        // An "interests" bundle with an empty selectedInterest list launches the picker in edit
        // mode; finishing it at once checks that the next launch, without that extra, is back in
        // onboarding mode.
        Bundle edit = new Bundle();
        edit.putParcelableArrayList("selectedInterest", new ArrayList<>());
        signInWithoutInterests();
        launch(AddInterestsActivity.class, new Intent().putExtra("interests", edit)).finish();
        AddInterestsActivity picker = launch(AddInterestsActivity.class, new Intent());
        // In onboarding mode back is swallowed and the activity stays open.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        addInterest(grid(picker), 1, 0);
        picker.findViewById(R.id.next_button).performClick();
        // Success here is judged by the stored record, since onboarding mode returns no result.
        idleUntil(() -> user("1").getAsJsonArray("interests").size() == 1, 10000);
        // Only edit mode sets a result intent.
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void ownProfileShowsTheUserKeepsPrefsAndLeadsOn() {
        // Seeded user "1" is Asha Rao.
        backend.signIn("1");
        // A stale name in prefs; the drawer check below shows the loaded profile overwrites it.
        PrefsManager.getInstance().setFullName("Old Name");
        HomeFrameActivity home = openProfile();
        String shown = "";
        // Seven fields are joined with ";" so one regex checks them all; the age is matched as any
        // digits so the check holds whatever number is shown.
        for (int id : new int[] {R.id.profile_gender, R.id.profile_age, R.id.profile_location, R.id.profile_email,
                R.id.profile_phone, R.id.profile_descrip, R.id.profile_user_connections_count}) {
            shown += text(home, id) + ";";
        }
        assertTrue(shown, shown.matches("female;\\d+ years;Bengaluru;asha@example.org;9800000001;Weekend footballer.;2;"));
        // Interest, slot and rating row counts are joined in one string for a single comparison.
        assertEquals("2 1 1", rows(home, R.id.profile_interests_rv) + " " + rows(home, R.id.availableSlots) + " " + rows(home, R.id.ratings_rv));
        assertEquals("Asha Rao", text(home, R.id.slider_name));
        // Loading the profile also writes the user's interests into prefs.
        assertTrue(PrefsManager.getInstance().getSelectedInterests().contains("Badminton"));

        home.findViewById(R.id.connection_layout).performClick();
        // The package prefix is stripped, so only the short class name is compared.
        assertEquals("MyConnectionsActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        shadowOf(home).clickMenuItem(R.id.edit_profile_menu);
        assertEquals(EditProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileWaitsForTheProfileToLoad() {
        backend.signIn("1");
        // With the server stopped the profile never loads, and the edit menu item then starts
        // nothing.
        backend.server.stop();
        HomeFrameActivity home = launch(HomeFrameActivity.class, profileIntent());
        idleFor(2000);
        shadowOf(home).clickMenuItem(R.id.edit_profile_menu);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void editProfileSavesAboutPicturesInterestsAndSlots() throws Exception {
        // Signed in as user "1" with the edit screen built through a controller.
        EditProfileActivity edit = openEditProfile().get();
        ((EditText) edit.findViewById(R.id.edit_profile_descrip)).setText("Goalkeeper on Sundays.");

        // a picture from the gallery through the bottom sheet, then the old one removed
        IntentForResult pick = pickFromSheet(edit, "Gallery");
        // The gallery cell starts a pick intent rather than the camera.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The returned photo URI adds a second page to the picture pager.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(StartApp.photo(edit)));
        ((ViewPager) edit.findViewById(R.id.edit_profile_pager)).setCurrentItem(0);
        // On page 0 the first dialog item removes the original picture; the saved record below
        // shows its slot left with an empty url rather than the list shifting.
        edit.findViewById(R.id.edit_image_fab).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // interests through the picker in edit mode: Badminton off, Swimming on
        edit.findViewById(R.id.add_interest).performClick();
        // The picker is launched with the very intent the edit screen started, so it gets the
        // edit-mode extras.
        IntentForResult interests = shadowOf(edit).getNextStartedActivityForResult();
        AddInterestsActivity picker = launch(AddInterestsActivity.class, interests.intent);
        RecyclerView grid = grid(picker);
        // Row 2 is already chosen, so this tap turns it off; row 5 at progress 0 adds interestid
        // "6" with skill "1".
        clickRow(grid, 2);
        addInterest(grid, 5, 0);
        picker.findViewById(R.id.next_button).performClick();
        // In edit mode Next finishes the picker with a result instead of saving to the server.
        assertTrue(picker.isFinishing());
        // Results are not routed between separately launched activities, so the picker's code and
        // intent are passed back to the edit screen here.
        shadowOf(edit).receiveResult(interests.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the Saturday slot removed, a Monday evening slot added
        RecyclerView slots = edit.findViewById(R.id.edit_profile_availableSlots);
        // Lets the slot list bind its rows before position 0 is looked up.
        idleFor(100);
        // Deleting the one existing slot and adding one new slot leaves a count of 1.
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_item).performClick();
        // The add button opens the slot dialog; its day spinner position 0 is saved as "Monday".
        edit.findViewById(R.id.add_timeslots).performClick();
        idleFor(100);
        AlertDialog slotDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) slotDialog.findViewById(R.id.day_spinner)).setSelection(0);
        // Times set as 18:00 and 19:30 are stored with seconds, "18:00:00" and "19:30:00".
        setTime(slotDialog, R.id.from_time, 18, 0);
        setTime(slotDialog, R.id.to_time, 19, 30);
        slotDialog.getButton(BUTTON_POSITIVE).performClick();
        assertEquals(1, slots.getAdapter().getItemCount());

        // The save is asynchronous; the screen finishes only after the server replies.
        shadowOf(edit).clickMenuItem(R.id.save);
        idleUntil(edit::isFinishing, 10000);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject user = user("1");
        JsonArray pictures = user.getAsJsonArray("pictures");
        assertEquals("Goalkeeper on Sundays.", user.get("about").getAsString());
        // The removed picture's slot stays at index 0 with an empty url.
        assertEquals("", pictures.get(0).getAsJsonObject().get("url").getAsString());
        // The uploaded file is served from the local backend under a numeric .jpg name, and it
        // becomes the profile picture.
        assertTrue(user.get("profile_picture").getAsString().matches("http://127.0.0.1:\\d+/images/\\d+\\.jpg"));
        assertEquals(user.get("profile_picture"), pictures.get(1).getAsJsonObject().get("url"));
        // Interest "1" kept at skill "2", Badminton removed and interest "6" added at skill "1".
        assertEquals("[{\"interestid\":\"1\",\"skill\":\"2\"},{\"interestid\":\"6\",\"skill\":\"1\"}]", user.get("interests").toString());
        JsonObject slot = user.getAsJsonArray("freeslots").get(0).getAsJsonObject();
        assertEquals(1, user.getAsJsonArray("freeslots").size());
        assertEquals("Monday 18:00:00 19:30:00", slot.get("days").getAsString() + " "
                + slot.get("from_time").getAsString() + " " + slot.get("to_time").getAsString());

        // The profile screen started on finish reloads and shows the new text and both interests.
        Activity profile = follow(edit);
        idleUntil(() -> "Goalkeeper on Sundays.".equals(text(profile, R.id.profile_descrip)), 10000);
        assertEquals(2, rows(profile, R.id.profile_interests_rv));
    }

    @Test
    public void cameraPictureSurvivesTheScreenBeingRecreated() throws Exception {
        // The camera path writes to an output URI the app chooses, so the test puts a photo at
        // that path itself.
        ActivityController<EditProfileActivity> controller = openEditProfile();
        Intent camera = pickFromSheet(controller.get(), "Camera").intent;
        // The file lives in the app's image directory under the output URI's last path segment.
        File shot = new File(AppController.getImageDirectory(),
                ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.copy(new File(StartApp.photo(controller.get()).getPath()).toPath(), shot.toPath());

        // Recreating before the result arrives means the new instance must still know the pending
        // output file.
        controller.recreate();
        // The camera returns no data intent; the picture is found only through the output path
        // kept across recreation.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(100);
        // Original picture plus the camera shot.
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.edit_profile_pager)).getAdapter().getCount());
    }

    @Test
    public void otherPlayerCanBeConnectedWithAndRated() {
        // Signed in as user "2"; guest "3" is not yet connected.
        backend.signIn("2");
        UserDetailsActivity stranger = launch(UserDetailsActivity.class, extras("guest_id", "3"));
        // The toolbar shows the guest's name in capitals once the profile loads.
        idleUntil(() -> "MEERA IYER".contentEquals(((Toolbar) stranger.findViewById(R.id.toolbar)).getTitle()), 10000);
        View connect = stranger.findViewById(R.id.connection_requests);
        assertTrue(connect.getVisibility() == View.VISIBLE && connect.isEnabled());
        connect.performClick();
        idleUntil(() -> "Friend Request sent".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the request is sent the connect button is disabled.
        assertFalse(connect.isEnabled());
        // The newest request record holds sender, receiver and a "pending" status.
        JsonObject request = last(backend.server.list("friendrequests"));
        assertEquals("2 3 pending", request.get("from").getAsString() + " " + request.get("to").getAsString()
                + " " + request.get("status").getAsString());

        // a friend not rated yet: the server asks for a rating
        UserDetailsActivity friend = launch(UserDetailsActivity.class, extras("guest_id", "1"));
        // For a connected friend not yet rated the server reply leads to a rating dialog, and the
        // connect button is hidden.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(View.GONE, friend.findViewById(R.id.connection_requests).getVisibility());
        rate(3);
        idleUntil(() -> user("1").getAsJsonObject("ratings").has("2"), 10000);
        // Three stars are stored as "3.0" under the rater's id "2" in user "1"'s ratings.
        assertEquals("3.0", user("1").getAsJsonObject("ratings").get("2").getAsString());
    }

    @Test
    public void coachShowsDetailsTakesARatingAndOpensChatAndShare() throws Exception {
        backend.signIn("1");
        // Coach "1", already subscribed by user "1", with a 4.0 rating, two pictures and one
        // skill.
        CoachDetailsActivity coach = openCoach("1", "RAVI KUMAR");
        assertEquals(4.0f, ((RatingBar) coach.findViewById(R.id.coach_rating)).getRating(), 0.01);
        assertEquals(2, ((ViewPager) coach.findViewById(R.id.coach_pic_pager)).getAdapter().getCount());
        assertEquals(1, rows(coach, R.id.skill_rv));
        assertEquals(coach.getString(R.string.already_subscribed_message), text(coach, R.id.pick_plan));
        rate(5);
        // The coach rating is stored in the coach record keyed by the rater's id.
        idleUntil(() -> backend.server.find("coaches", "id", "1").getAsJsonObject("ratings").has("1"), 10000);

        shadowOf(coach).clickMenuItem(R.id.chat);
        Activity chat = follow(coach);
        // Chat is opened for the coach id with a "coach-" prefix.
        assertEquals("coach-1", chat.getIntent().getStringExtra("userId"));
        shadowOf(coach).clickMenuItem(R.id.share);
        // Share goes through a chooser; the wrapped intent carries the deep link text.
        Intent share = shadowOf(coach).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a100mph://open?name=coach&id=1&is_concierge=0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void subscribingPaysThenSubscribesAndUnpaidStops() {
        backend.signIn("1");
        // Coach "2" is not yet subscribed, so pick_plan opens the plan screen.
        CoachDetailsActivity coach = openCoach("2", "PRIYA MENON");
        coach.findViewById(R.id.pick_plan).performClick();
        IntentForResult planRequest = shadowOf(coach).getNextStartedActivityForResult();
        PlanSubscriptionActivity plans = launch(PlanSubscriptionActivity.class, planRequest.intent);
        ((Spinner) plans.findViewById(R.id.interest_spinner)).setSelection(1);   // Tennis
        idleFor(100);
        // The second interest in the spinner has one plan.
        assertEquals(1, rows(plans, R.id.plan_recyclerview));

        // the Razorpay stand-in answers unpaid: nothing is subscribed
        int subscriptions = backend.server.list("subscriptions").size();
        // No payment id means the payment screen finishes without a success call.
        pay(plans, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment not completed"));
        idleFor(500);
        // An unpaid result keeps the plan screen open and adds no subscription.
        assertFalse(plans.isFinishing());
        assertEquals(subscriptions, backend.server.list("subscriptions").size());

        // paid (set by the test): subscribetocoach, then the coach shows as subscribed
        pay(plans, "pay_test_1");
        // The paid result triggers the subscribe call, and the screen finishes after its reply.
        idleUntil(plans::isFinishing, 10000);
        assertEquals("You have successfully subscribed to the coach", ShadowToast.getTextOfLatestToast());
        JsonObject subscription = last(backend.server.list("subscriptions"));
        // User "1", coach "2", plan "203".
        assertEquals("1 2 203", subscription.get("userid").getAsString() + " " + subscription.get("coachid").getAsString()
                + " " + subscription.get("planid").getAsString());
        // The stored transaction amount is "1800", while the payment request carried 180000.
        assertEquals("1800", last(backend.server.list("transactions")).get("amount").getAsString());
        // Passing the plan screen's result back makes the coach screen show the subscribed message
        // and disable pick_plan.
        shadowOf(coach).receiveResult(planRequest.intent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals(coach.getString(R.string.already_subscribed_message), text(coach, R.id.pick_plan));
        assertFalse(coach.findViewById(R.id.pick_plan).isEnabled());
    }

    @Test
    public void paidPlanIsSubscribedAfterTheScreenIsRebuiltAndATurnedDownOneIsTold() {
        backend.signIn("1");
        CoachDetailsActivity coach = openCoach("2", "PRIYA MENON");
        coach.findViewById(R.id.pick_plan).performClick();
        Intent planRequest = shadowOf(coach).getNextStartedActivityForResult().intent;
        // Built through a controller so the plan screen can be recreated while the payment is
        // pending.
        ActivityController<PlanSubscriptionActivity> controller = Robolectric.buildActivity(PlanSubscriptionActivity.class, planRequest).setup();
        ((Spinner) controller.get().findViewById(R.id.interest_spinner)).setSelection(1);   // Tennis
        idleFor(100);
        ((RecyclerView) controller.get().findViewById(R.id.plan_recyclerview)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.choose_button).performClick();
        // The payment request is captured before recreation; the result is delivered to the new
        // instance.
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // After recreation the screen must still know the chosen plan, since the subscription
        // below is for plan "203".
        controller.recreate();
        PaymentActivity payment = launch(PaymentActivity.class, request);
        payment.onPaymentSuccess("pay_test_2");
        // controller.get() is now the recreated instance.
        shadowOf(controller.get()).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idleUntil(controller.get()::isFinishing, 10000);
        assertEquals("203 pay_test_2", last(backend.server.list("subscriptions")).get("planid").getAsString() + " "
                + last(backend.server.list("subscriptions")).get("paymentid").getAsString());

        // paid, but the server turns the subscription down: the user is told
        backend.server.authorized("subscribetocoach", call -> BackendServer.message("102", "No such plan or payment"));
        PlanSubscriptionActivity plans = launch(PlanSubscriptionActivity.class, planRequest);
        ((Spinner) plans.findViewById(R.id.interest_spinner)).setSelection(1);
        idleFor(100);
        pay(plans, "pay_test_3");
        // String.valueOf avoids a null toast text before startsWith while waiting.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscription failed"), 10000);
        // A turned-down subscription keeps the plan screen open.
        assertFalse(plans.isFinishing());
    }

    @Test
    public void aProfileReplyWithoutItsDetailsStillEndsTheLoading() {
        backend.signIn("1");
        // A bare success reply without profile details.
        backend.server.authorized("viewprofile", call -> BackendServer.ok());
        launch(HomeFrameActivity.class, profileIntent());
        // The latest dialog here is the loading dialog; it must be dismissed even without details.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    @Test
    public void afterAFailedSaveANewPictureGoesToAnEmptySlot() throws Exception {
        EditProfileActivity edit = openEditProfile().get();
        // a second picture, then the first one removed
        IntentForResult pick = pickFromSheet(edit, "Gallery");
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(StartApp.photo(edit)));
        ((ViewPager) edit.findViewById(R.id.edit_profile_pager)).setCurrentItem(0);
        edit.findViewById(R.id.edit_image_fab).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // With the server stopped the save fails and the screen stays open.
        backend.server.stop();
        shadowOf(edit).clickMenuItem(R.id.save);
        // Settle lets the failed save finish before the next picture is picked.
        Screens.settle(edit);
        pick = pickFromSheet(edit, "Gallery");
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(StartApp.photo(edit)));
        idleFor(100);
        // The new picture fills the emptied slot, so the pager stays at 2 rather than 3.
        assertEquals(2, ((ViewPager) edit.findViewById(R.id.edit_profile_pager)).getAdapter().getCount());
    }

    @Test
    public void theProfileOfAUserWhoIsGoneCloses() {
        backend.signIn("2");
        // Guest "5" is not in the backend, and the screen closes itself.
        UserDetailsActivity gone = launch(UserDetailsActivity.class, extras("guest_id", "5"));
        idleUntil(gone::isFinishing, 10000);
    }

    /** Chooses the Tennis plan and goes through the payment screen (paid when given a payment id). */
    private static void pay(PlanSubscriptionActivity plans, String paymentId) {
        // Choosing the first plan row starts the payment screen for a result.
        RecyclerView list = plans.findViewById(R.id.plan_recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose_button).performClick();
        Intent request = shadowOf(plans).getNextStartedActivityForResult().intent;
        // Every call checks the amount sent for this plan.
        assertEquals(180000L, request.getBundleExtra("details").getLong("amount"));
        PaymentActivity payment = launch(PaymentActivity.class, request);
        // Without a success call the payment screen still finishes by itself, checked below.
        if (paymentId != null) {
            payment.onPaymentSuccess(paymentId);
        }
        idleFor(100);
        assertTrue(payment.isFinishing());
        // The payment result is passed back to the plan screen by hand.
        shadowOf(plans).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    /**
     * Signs in user "1" and edits the record returned by find, so the picker sees no interests and
     * onboarding status "0".
     */
    private void signInWithoutInterests() {
        backend.signIn("1");
        user("1").add("interests", new JsonArray());
        user("1").addProperty("profile_status", "0");
    }

    private JsonObject user(String id) {
        // Looks up the backend's record for the user id.
        return backend.server.find("users", "id", id);
    }

    private HomeFrameActivity openProfile() {
        // Waits until the profile toolbar shows the loaded name in capitals.
        HomeFrameActivity home = launch(HomeFrameActivity.class, profileIntent());
        idleUntil(() -> "ASHA RAO".contentEquals(((Toolbar) home.findViewById(R.id.toolbar_profile)).getTitle()), 10000);
        return home;
    }

    private ActivityController<EditProfileActivity> openEditProfile() {
        backend.signIn("1");
        HomeFrameActivity home = openProfile();
        // Opening the edit screen from the profile starts its intent, used below to build it.
        shadowOf(home).clickMenuItem(R.id.edit_profile_menu);
        StartApp.onDevice(false);
        // Registering an app for ACTION_IMAGE_CAPTURE gives the bottom sheet a "Camera" cell.
        ResolveInfo camera = Apps.app("Camera");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Returned as a controller so callers can recreate the edit screen.
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static CoachDetailsActivity openCoach(String id, String name) {
        CoachDetailsActivity coach = launch(CoachDetailsActivity.class, extras("coach_id", id));
        idleUntil(() -> name.contentEquals(((Toolbar) coach.findViewById(R.id.toolbar)).getTitle()), 10000);
        return coach;
    }

    private static Intent profileIntent() {
        // fragment_id chooses the profile page of the home frame.
        Bundle fragment = new Bundle();
        fragment.putInt("fragment_id", R.id.drawer_profile);
        return new Intent().putExtra("frag_bundle", fragment);
    }

    private static Intent extras(String key, String id) {
        // Every detail screen here reads its id from an "extras" bundle under the given key.
        Bundle extras = new Bundle();
        extras.putString(key, id);
        return new Intent().putExtra("extras", extras);
    }

    /** Add picture, then the app's cell in the bottom sheet; returns what it started. */
    private static IntentForResult pickFromSheet(EditProfileActivity edit, String app) {
        // Opens the bottom sheet of apps that can supply a picture.
        edit.findViewById(R.id.add_image_fab).performClick();
        idleFor(100);
        ((View) StartApp.viewWithText(edit.findViewById(R.id.bottomsheet), app).getParent()).performClick();
        // Returns the intent the chosen app cell started for a result.
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    private static RecyclerView grid(AddInterestsActivity picker) {
        RecyclerView grid = picker.findViewById(R.id.interestlist);
        // Waits for all six rows; callers tap by position, which assumes the unfiltered list.
        idleUntil(() -> grid.getAdapter().getItemCount() == 6, 10000);
        return grid;
    }

    /** Taps the grid row, then picks the skill at the seek bar position and adds it. */
    private static void addInterest(RecyclerView grid, int row, int skill) {
        // The row tap opens the skill dialog, which then becomes the latest dialog.
        clickRow(grid, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.interest_seekbar)).setProgress(skill);
        dialog.findViewById(R.id.add_interest).performClick();
        // Lets the chosen-interests list update before the caller checks it.
        idleFor(100);
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolling first makes sure the row is bound, since findViewHolderForAdapterPosition
        // gives null for rows not laid out.
        list.scrollToPosition(position);
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
    }

    private static void setTime(Dialog dialog, int field, int hour, int minute) {
        idleFor(100);
        // Tapping the time field opens a TimePickerDialog, which becomes the latest dialog.
        dialog.findViewById(field).performClick();
        idleFor(100);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming writes the chosen time back into the slot dialog's field.
        picker.getButton(BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    private static void rate(int stars) {
        // The caller must make sure the rating dialog is the latest one shown.
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        rating.getButton(BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    private static JsonObject last(JsonArray array) {
        // Fails on an empty array, so callers use it only after a record has been added.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /** The device's package manager lists apps for menu intent options too (Robolectric's lists none). */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class Apps extends ShadowApplicationPackageManager {
        /**
         * Each intent to try is the specifics, if any, followed by the main intent; each is copied
         * with component and package cleared and queried, and a match is kept only when the
         * original had no component or named that activity's class, so an app matching several
         * intents is listed more than once.
         */
        @Implementation
        protected List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
            List<ResolveInfo> found = new ArrayList<>();
            for (Intent each : specifics == null ? new Intent[] {intent} : concat(specifics, intent)) {
                for (ResolveInfo info : queryIntentActivities(new Intent(each).setComponent(null).setPackage(null), flags)) {
                    if (each.getComponent() == null || each.getComponent().getClassName().equals(info.activityInfo.name)) {
                        found.add(info);
                    }
                }
            }
            return found;
        }

        private static Intent[] concat(Intent[] specifics, Intent intent) {
            // Copies the specifics into an array one longer and puts the main intent last.
            Intent[] all = java.util.Arrays.copyOf(specifics, specifics.length + 1);
            all[specifics.length] = intent;
            return all;
        }

        static ResolveInfo app(String label) {
            // Builds an entry labelled as given with package "org.example." plus the lowercase
            // label and activity name package plus ".Main"; "Camera" gives
            // org.example.camera.Main.
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = label;
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "org.example." + label.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            return info;
        }
    }
}
