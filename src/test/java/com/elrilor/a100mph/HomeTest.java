/*
 * Robolectric tests of the home frame activity: its drawer sections, its header counts, and the
 * home fragment's upcoming bookings list and swipeable connect deck, plus the notifications and
 * settings screens. The home helper signs a user in, stores a push token for them, and launches
 * the frame, optionally on a section passed in frag_bundle. shown idles first, then reads
 * whichever fragment fills R.id.frame. Tests seed or change backend.server data before launching.
 * They then wait with Screens.idleUntil for replies and check both the views and what the server
 * data holds afterwards.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.NotificationsActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.find.FindFragment;
import com.elrilor.a100mph.fragments.SettingsFragment;
import com.elrilor.a100mph.friendrequests.ViewRequests;
import com.elrilor.a100mph.history.VenueHistoryFragment;
import com.elrilor.a100mph.home.HomeFragment;
import com.elrilor.a100mph.myevents.UpcomingEventsFragment;
import com.elrilor.a100mph.profiles.ProfileFragment;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.spending.SpendingFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** The home screen: drawer frame, upcoming bookings, connect deck, notifications and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class HomeTest {

    /**
     * JUnit builds a new test instance for each test method, and with it a new rule;
     * backend.server holds the lists each test reads or edits.
     */
    @Rule
    public final Backend backend = new Backend();

    /** Signed in as the user, the home frame opened on its start section (or the named one). */
    private HomeFrameActivity home(String userId, int section) {
        backend.signIn(userId);
        // A token unique to each user lets a test wait until the chat library's user preference
        // picks it up, as the first test does with "push-1".
        PrefsManager.getInstance().setGcmToken("push-" + userId);
        Intent intent = new Intent();
        // Section 0 adds no extra, so the frame chooses its own start section; the first test
        // shows that is HomeFragment.
        if (section != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_id", section);
            intent.putExtra("frag_bundle", bundle);
        }
        HomeFrameActivity home = Screens.launch(HomeFrameActivity.class, intent);
        Screens.idleFor(100);
        return home;
    }

    private static Fragment shown(HomeFrameActivity home) {
        // Idling first lets a pending fragment transaction commit, so the lookup sees the new
        // section rather than the old one.
        Screens.idleFor(100);
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static View header(HomeFrameActivity home, int id) {
        return home.navigationView.getHeaderView(0).findViewById(id);
    }

    private static String text(View view, int id) {
        // An id of 0 means the view itself is the TextView. String.valueOf turns a null text into
        // "null" instead of throwing.
        return String.valueOf(((TextView) (id == 0 ? view : view.findViewById(id))).getText());
    }

    private static String started(Activity from) {
        // Takes the next started intent off Robolectric's queue, so repeated calls return starts
        // in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void drawer(HomeFrameActivity home, int id) {
        // performIdentifierAction runs the item's selection the way a tap in the drawer would,
        // including checking it.
        home.navigationView.getMenu().performIdentifierAction(id, 0);
        Screens.idleFor(100);
    }

    private static void tapRow(RecyclerView list, int position) {
        // The first idle lets the list bind the row. findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, and the click would then throw.
        Screens.idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idleFor(100);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Screens.idleFor(100);
    }

    @Test
    public void homeFrameOpensEachSectionAndTheHeaderShowsTheUserAndCounts() throws Exception {
        HomeFrameActivity home = home("1", 0);
        com.applozic.mobicomkit.api.account.user.MobiComUserPreference chatUser = com.applozic.mobicomkit.api.account.user.MobiComUserPreference.getInstance(home);
        // Registration with the chat library runs in the background, so the test waits until its
        // preference holds this user's push token.
        Screens.idleUntil(() -> "push-1".equals(chatUser.getPushToken()), 10000);
        assertEquals("1", chatUser.getUserId());
        assertTrue(shown(home) instanceof HomeFragment);
        // pending request from user 3; the two unseen notifications
        Screens.idleUntil(() -> home.notificationCountView.getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", home.requestCountView.getText().toString());
        assertEquals("2", home.notificationCountView.getText().toString());
        // Name from user "1" in the test data; the header view index 0 is the navigation view's
        // only header.
        assertEquals("Asha Rao", text(header(home, R.id.slider_name), 0));

        // The two arrays run in parallel: each drawer id must show the fragment class at the same
        // index and become the checked item. The new-chat button shows only in the chat section,
        // and drawer_connect brings back HomeFragment.
        int[] ids = {R.id.drawer_find, R.id.drawer_chat, R.id.drawer_events, R.id.drawer_venues,
                R.id.drawer_spendings, R.id.drawer_settings, R.id.drawer_connect};
        Class<?>[] sections = {FindFragment.class, MobiComQuickConversationFragment.class, UpcomingEventsFragment.class,
                VenueHistoryFragment.class, SpendingFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < ids.length; i++) {
            drawer(home, ids[i]);
            assertEquals(sections[i], shown(home).getClass());
            assertTrue(home.navigationView.getMenu().findItem(ids[i]).isChecked());
            assertEquals(ids[i] == R.id.drawer_chat ? View.VISIBLE : View.GONE, home.findViewById(R.id.new_chat).getVisibility());
        }
        header(home, R.id.slider_profile_image).performClick();
        assertTrue(shown(home) instanceof ProfileFragment);

        drawer(home, R.id.drawer_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps its text intent in a chooser. The text is the share message with
        // the website URL appended.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_app_message) + home.getString(R.string.website_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        header(home, R.id.slider_requests).performClick();
        assertEquals(ViewRequests.class.getName(), started(home));
        header(home, R.id.slider_notifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), started(home));
        // Opening notifications hides the unseen count that was showing before.
        assertEquals(View.GONE, home.notificationCountView.getVisibility());
    }

    @Test
    public void aSectionOpenedByExtraGoesBackToConnectThenExits() {
        HomeFrameActivity home = home("1", R.id.drawer_events);
        assertTrue(shown(home) instanceof UpcomingEventsFragment);
        // A section opened by extra is not the last stop: the first back returns to connect, and
        // only a second back finishes the frame.
        home.onBackPressed();
        assertTrue(shown(home) instanceof HomeFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHomeToolbarOpensFindAndChat() {
        HomeFrameActivity home = home("1", 0);
        ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(R.id.drawer_find, 0);
        assertTrue(shown(home) instanceof FindFragment);
        drawer(home, R.id.drawer_connect);
        ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        assertTrue(shown(home) instanceof MobiComQuickConversationFragment);
    }

    @Test
    public void upcomingListsEventsAndConfirmedRequestsAndOpensOne() throws Exception {
        // A concierge request whose status_message is Pending is added for user "1". The count of
        // 3 below shows that pending requests are left out of upcoming.
        backend.server.list("conciergerequests").add(JsonParser.parseString("{\"id\": \"9\", \"userid\": \"1\", \"venueid\": \"2\","
                + " \"interestid\": \"3\", \"name\": \"Pending doubles\", \"days_from_today\": 2, \"time\": \"18:00:00\", \"status_message\": \"Pending\"}"));
        JsonObject newcomer = backend.server.find("users", "id", "4").deepCopy();
        newcomer.addProperty("id", "6");
        newcomer.addProperty("location", "2");
        backend.server.list("users").add(newcomer);
        HomeFrameActivity home = home("1", 0);
        RecyclerView list = home.findViewById(R.id.connect_bookings_stack);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        Screens.idleUntil(() -> home.notificationCountView.getVisibility() == View.VISIBLE, 10000);
        // events 5 (in 4 days) and 3 (in 10 days), then the confirmed request; not the pending one
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mumbai swim meet", text(row, R.id.item_connect_bookings_name));
        assertEquals("Swimming", text(row, R.id.item_connect_bookings_interest_name));
        assertEquals("Andheri Aquatic Centre", text(row, R.id.item_connect_bookings_location));
        // The row's time is shown in 12-hour form with AM or PM.
        assertEquals("6:30 AM", text(row, R.id.item_connect_bookings_time));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getBundleExtra("extras").getString("eventid"));
        // An event row opens the event screen with is_concierge "0".
        assertEquals("0", details.getBundleExtra("extras").getString("is_concierge"));
        // While bookings are listed, neither the deck's accept button nor the empty layout is
        // visible.
        assertEquals(View.GONE, home.findViewById(R.id.accept).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void connectLikesAndIgnoresEachCardOnceThenSaysTheDeckIsEmpty() throws Exception {
        // Moving user "4" to location "2" gives user "3" a second card in the deck.
        backend.server.find("users", "id", "4").addProperty("location", "2");
        HomeFrameActivity home = home("3", 0);
        home.findViewById(R.id.connect_tab).performClick();
        ViewGroup stack = home.findViewById(R.id.connect_swipe_stack);
        // The fixed idle lets the switch to the connect tab finish before waiting for the deck's
        // buttons.
        Screens.idleFor(1200);
        Screens.idleUntil(() -> home.findViewById(R.id.accept).getVisibility() == View.VISIBLE, 10000);
        // The top card of the swipe stack is its last child.
        View deck = stack.getChildAt(stack.getChildCount() - 1);
        assertEquals("Vikram Shah", text(deck, R.id.connect_person_name));
        // Only the ending is checked, because the age part of the details depends on the current
        // date.
        assertTrue(text(deck, R.id.connect_person_details).endsWith(" years | Engineer"));
        assertEquals("Cricket,Football", text(deck, R.id.connect_person_description));
        deck.findViewById(R.id.user_pic).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getBundleExtra("extras").getString("guest_id"));

        // Clearing the log first means the count below sees only this test's two connect calls,
        // one per card.
        ShadowLog.clear();
        home.findViewById(R.id.accept).performClick();
        Screens.idleUntil(() -> backend.server.find("notifications", "userid", "2") != null, 10000);
        home.findViewById(R.id.reject).performClick();
        Screens.idleUntil(() -> home.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 10000);
        // Ignoring a card is saved on the acting user's record as an ignored list holding the
        // other user's id.
        Screens.idleUntil(() -> backend.server.find("users", "id", "3").toString().contains("\"ignored\":[\"4\"]"), 10000);
        assertEquals("No more Suggestions", ShadowToast.getTextOfLatestToast());
        long sent = ShadowLog.getLogsForTag("HomeFragment").stream().filter(l -> l.msg.startsWith("callConnectActionAPI")).count();
        assertEquals(2, sent);
        JsonObject request = backend.server.find("friendrequests", "to", "2");
        assertEquals("3", request.get("from").getAsString());
        // Liking creates a friend request from user "3" to user "2" whose status is pending.
        assertEquals("pending", request.get("status").getAsString());
    }

    @Test
    public void aBookingWithNoNameStillShowsInUpcoming() {
        backend.server.find("events", "id", "3").addProperty("name", "");
        HomeFrameActivity home = home("1", 0);
        RecyclerView list = home.findViewById(R.id.connect_bookings_stack);
        // Event "3" with an empty name must still be listed, at position 1, with its location
        // shown.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        Screens.idleFor(100);
        assertEquals("", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_connect_bookings_name));
        assertEquals("Whitefield Cricket Ground", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_connect_bookings_location));
    }

    @Test
    public void aDeckRefilledAfterRunningOutSwipesAgainEvenWhenAReplyIsEmpty() throws Exception {
        HomeFrameActivity home = home("3", 0);
        ViewGroup stack = home.findViewById(R.id.connect_swipe_stack);
        home.findViewById(R.id.connect_tab).performClick();
        Screens.idleFor(1200);
        Screens.idleUntil(() -> home.findViewById(R.id.accept).getVisibility() == View.VISIBLE, 10000);
        // Without user "4" moved, user "3" has one card, so a single reject empties the deck.
        home.findViewById(R.id.reject).performClick();
        Screens.idleUntil(() -> home.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 10000);
        // a new player, with no name, joins the city; going back to the connect tab suggests them
        JsonObject newcomer = backend.server.find("users", "id", "4").deepCopy();
        newcomer.addProperty("id", "6");
        newcomer.addProperty("location", "2");
        newcomer.addProperty("name", "");
        backend.server.list("users").add(newcomer);
        // Switching to upcoming and back to connect loads the deck again, picking up the nameless
        // newcomer.
        home.findViewById(R.id.upcoming_tab).performClick();
        Screens.idleFor(1200);
        home.findViewById(R.id.connect_tab).performClick();
        Screens.idleFor(1200);
        Screens.idleUntil(() -> home.findViewById(R.id.accept).getVisibility() == View.VISIBLE, 10000);
        // The refilled stack must take swipes again, and the card shows the empty name as "".
        assertTrue(stack.isEnabled());
        assertEquals("", text(stack.getChildAt(stack.getChildCount() - 1), R.id.connect_person_name));
        // a later reply with no players leaves the card, and liking it asks the newcomer
        ((HomeFragment) shown(home)).onSuccess(new org.json.JSONObject("{\"status\": \"101\", \"users\": []}"), 2781);
        home.findViewById(R.id.accept).performClick();
        Screens.idleUntil(() -> backend.server.find("friendrequests", "to", "6") != null, 10000);
    }

    @Test
    public void notificationsAnswerTheCoachAndTheFriendRequest() throws Exception {
        backend.signIn("1");
        NotificationsActivity screen = Screens.launch(NotificationsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.notificationRV);
        // User "1" has 3 notifications: row 0 is from a coach and row 2 is a friend request.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        tapRow(list, 0);
        // Accepting the coach's notice sets attend to "1" on subscription "1".
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.idleUntil(() -> backend.server.find("subscriptions", "id", "1").has("attend"), 10000);
        assertEquals("1", backend.server.find("subscriptions", "id", "1").get("attend").getAsString());

        tapRow(list, 2);
        // The neutral button opens the requester's profile, user "3", and leaves the request
        // unanswered, so it can be tapped again.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getBundleExtra("extras").getString("guest_id"));
        tapRow(list, 2);
        // The positive button accepts the request and sends user "3" a friendrequeststatus
        // notification.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.idleUntil(() -> backend.server.find("notifications", "userid", "3") != null, 10000);
        assertEquals("accepted", backend.server.find("friendrequests", "id", "3").get("status").getAsString());
        assertEquals("friendrequeststatus", backend.server.find("notifications", "userid", "3").get("type").getAsString());
        // Every notification left for user "1" must be of type eventcancel; answered ones are
        // gone.
        for (JsonElement left : backend.server.list("notifications")) {
            assertTrue(!"1".equals(left.getAsJsonObject().get("userid").getAsString())
                    || "eventcancel".equals(left.getAsJsonObject().get("type").getAsString()));
        }
    }

    @Test
    public void noNotificationsShowTheEmptyText() {
        // User "2" has no notifications, so the screen shows its empty text.
        backend.signIn("2");
        NotificationsActivity screen = Screens.launch(NotificationsActivity.class, new Intent());
        Screens.idleUntil(() -> screen.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void settingsTakeOnlyAListedCityAndSave() throws Exception {
        HomeFrameActivity home = home("1", R.id.drawer_settings);
        TextView city = home.findViewById(R.id.current_location_tv);
        assertEquals("Bengaluru", text(city, 0));
        // "Atlantis" is not a listed city and is refused, so the label keeps its old value. "pune"
        // is listed and is kept exactly as typed.
        for (String typed : new String[]{"Atlantis", "pune"}) {
            city.performClick();
            Screens.idleFor(100);
            AlertDialog picker = dialog();
            ((AutoCompleteTextView) picker.findViewById(R.id.location_autocomplete)).setText(typed);
            press(picker, DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("pune", text(city, 0));
        ((SwitchCompat) home.findViewById(R.id.push_notification)).setChecked(false);
        home.findViewById(R.id.settings_save).performClick();
        Screens.idleUntil(() -> "Settings Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        // Saving stores the picked city's id, "15", both in the local prefs and on user "1".
        assertEquals("15", PrefsManager.getInstance().getLocationId());
        assertEquals("15", backend.server.find("users", "id", "1").get("location").getAsString());
        assertEquals("1", backend.server.find("users", "id", "1").get("notification").getAsString());

        home.findViewById(R.id.about_header).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page at the opened URL is read and must contain the expected text.
        assertTrue(new String(new URL(page.getDataString()).openStream().readAllBytes()).contains("play together"));
        home.findViewById(R.id.tnc_header).performClick();
        page = shadowOf(home).getNextStartedActivity();
        assertTrue(new String(new URL(page.getDataString()).openStream().readAllBytes()).contains("give true details"));
        home.findViewById(R.id.contect_support).performClick();
        assertEquals("mailto:" + home.getString(R.string.support_email), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.logout).performClick();
        Screens.idleFor(100);
        // Logout asks for confirmation first. Sign-out is done only once the prefs report that the
        // user is no longer logged in.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Screens.idleUntil(() -> !PrefsManager.getInstance().isLoggedIn(), 10000);
    }
}
