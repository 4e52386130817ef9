/*
 * Robolectric tests of the social screens: connections, contacts and chats, a new group, friend
 * requests, spending and venue history. Each test signs in a user through the backend rule,
 * launches a screen, waits with Screens.idleUntil for rows to be laid out, and then asserts on the
 * row texts or on the intents the screen started. The helpers rows, texts and collect flatten a
 * view tree into strings. The helpers next and click advance the main looper so that posted work
 * and start records exist before they are read. Some tests edit backend.server lists before
 * signing in, so the screen's requests see that data.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.applozic.mobicomkit.channel.service.ChannelService;
import com.applozic.mobicomkit.api.people.ChannelInfo;
import com.applozic.mobicomkit.database.ChatDatabase;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.chatandmyconnections.ContactListActivity;
import com.elrilor.a100mph.chatandmyconnections.MyConnectionsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.friendrequests.ViewRequests;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The screen size and density are fixed, so the same number of rows fits on screen in every run.
 * At xhdpi one dp is two pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class SocialTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own backend and can change
     * the server's lists without affecting the others.
     */
    @Rule
    public final Backend backend = new Backend();

    /** Signed in as user 1 on the home screen, with chat login done. */
    private HomeFrameActivity home() {
        backend.signIn("1");
        HomeFrameActivity home = Screens.launch(HomeFrameActivity.class, new Intent());
        // Tests that open chats need the chat login done first, so this waits up to 10 s until the
        // chat preferences report the user as registered.
        Screens.idleUntil(() -> com.applozic.mobicomkit.api.account.user.MobiComUserPreference.getInstance(home).isRegistered(), 10000);
        return home;
    }

    /** Waits for the list to show n rows and returns their texts (each row's TextViews joined). */
    private static List<String> rows(RecyclerView list, int n) {
        // Each round advances the looper 20 ms, plus the 10 ms inside idleUntil. The adapter count
        // and the laid-out child count must both equal n exactly, so a list that still holds an
        // extra row, or is still laying out, keeps the wait going. After 10 s idleUntil throws an
        // AssertionError.
        Screens.idleUntil(() -> {
            Screens.idleFor(20);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n;
        }, 10000);
        List<String> texts = new ArrayList<>();
        // Rows are read by child index. This matches adapter position only while all n rows fit on
        // screen without scrolling.
        for (int i = 0; i < n; i++) {
            texts.add(texts(list.getChildAt(i)));
        }
        return texts;
    }

    /** The shown texts of the view and its children, joined by " | ". */
    private static String texts(View view) {
        List<View> found = new ArrayList<>();
        // collect visits a parent before its children, in child order, so the joined texts follow
        // the layout tree. A row holding a name TextView and then a city TextView gives "name |
        // city".
        collect(view, found);
        List<String> texts = new ArrayList<>();
        for (View child : found) {
            // Hidden or empty TextViews are skipped, so an empty field leaves no empty slot and no
            // extra " | ". A view with no text at all yields the empty string.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).getText().length() > 0) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return String.join(" | ", texts);
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the record it returns. Each call therefore yields the
        // next unread start, or null when nothing more was started.
        Screens.idleFor(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(View view) {
        view.performClick();
        // Click listeners often post their work, so the looper runs 100 ms before the caller looks
        // at the result.
        Screens.idleFor(100);
    }

    @Test
    public void myConnectionsListFriendsOpenProfileAndChat() {
        backend.signIn("1");
        MyConnectionsActivity screen = Screens.launch(MyConnectionsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.connections_rv);
        // The two accepted friends of user 1 are expected in this order, each row showing name
        // then city.
        assertEquals("[Vikram Shah | Bengaluru, Rahul Nair | Mumbai]", rows(list, 2).toString());

        click(list.getChildAt(1));
        // Tapping a row opens that friend's profile, with the friend's id in the "extras" bundle
        // under "guest_id".
        Intent profile = next(screen);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("4", profile.getBundleExtra("extras").getString("guest_id"));

        // The chat icon inside the first row consumes its own click. It starts a conversation with
        // that row's user instead of opening the profile.
        click(list.getChildAt(0).findViewById(R.id.chat));
        Intent chat = next(screen);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("userId"));
        assertEquals("Vikram Shah", chat.getStringExtra("displayName"));
    }

    @Test
    public void contactsListFriendsAndGroupsAndOpenTheirChats() throws Exception {
        HomeFrameActivity home = home();
        // The group is created before the chat section is opened, so the contact list loads it
        // after the two friends.
        ChannelService.getInstance(home).createChannel(new ChannelInfo("Sunday squad", Collections.singletonList("2")));
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        Screens.idleFor(200);
        click(home.findViewById(R.id.new_individual_chat));
        // follow launches the activity that home started last, which is what the new-chat button
        // opened.
        Activity contacts = Screens.follow(home);
        assertTrue(contacts instanceof ContactListActivity);
        RecyclerView list = contacts.findViewById(R.id.connections_rv);
        assertEquals("[Vikram Shah, Rahul Nair, Sunday squad]", rows(list, 3).toString());

        click(list.getChildAt(1));
        Intent friendChat = next(contacts);
        assertEquals("4", friendChat.getStringExtra("userId"));
        click(list.getChildAt(2));
        Intent groupChat = next(contacts);
        assertEquals("Sunday squad", groupChat.getStringExtra("groupName"));
        // The groupId extra must be the key of user 1's first channel, which is the group created
        // above.
        assertEquals(ChatDatabase.getInstance(home).getChannelsOf("1").get(0).getKey().intValue(), groupChat.getIntExtra("groupId", 0));
    }

    @Test
    public void newGroupIsNamedGivenMembersAndCreated() throws Exception {
        HomeFrameActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        Screens.idleFor(200);
        click(home.findViewById(R.id.new_group_chat));
        Activity contacts = Screens.follow(home);
        RecyclerView list = contacts.findViewById(R.id.connections_rv);
        // Called only to wait for the two member rows; the texts it returns are not needed.
        rows(list, 2);
        ((EditText) contacts.findViewById(R.id.groupname)).setText("Football gang");
        // The first friend is tapped once and the second twice, which selects and then deselects
        // it. Only user 2 joins, as the asserts below check: user 4 has no channel, and creator 1
        // has exactly one.
        click(list.getChildAt(0).findViewById(R.id.root));
        click(list.getChildAt(1).findViewById(R.id.root));
        click(list.getChildAt(1).findViewById(R.id.root));
        click(contacts.findViewById(R.id.next));
        // Creating the group finishes asynchronously. The screen closes and starts the group chat
        // only after that, so the test waits for isFinishing before reading the start record.
        Screens.idleUntil(contacts::isFinishing, 10000);

        Intent chat = next(contacts);
        assertEquals("Football gang", chat.getStringExtra("groupName"));
        ChatDatabase chats = ChatDatabase.getInstance(home);
        assertEquals("Football gang", chats.getChannelsOf("2").get(0).getName());
        assertTrue(chats.getChannelsOf("4").isEmpty());
        assertEquals(1, chats.getChannelsOf("1").size());
    }

    @Test
    public void sharedTextIsForwardedToTheChosenChat() throws Exception {
        home();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Join me at 100mph!");
        // A plain-text ACTION_SEND intent makes the contact list act as a share target. The chosen
        // chat receives the text.
        ContactListActivity contacts = Screens.launch(ContactListActivity.class, share);
        RecyclerView list = contacts.findViewById(R.id.connections_rv);
        rows(list, 2);
        click(list.getChildAt(0));
        Activity chat = Screens.follow(contacts);
        Screens.idleFor(100);
        // Passing null leaves the box as the chat screen filled it, so the send uses the shared
        // text.
        sendTyped(chat, null);

        List<ChatDatabase.Message> sent = ChatDatabase.getInstance(chat).getUserChat("1", "2");
        // Exactly one message from user 1 to user 2 must be stored, and it must carry the shared
        // text.
        assertEquals(1, sent.size());
        assertEquals("Join me at 100mph!", sent.get(0).body);
    }

    /** Types text (unless null: what is in the box) into the conversation screen and presses Send. */
    private static void sendTyped(Activity chat, String text) {
        ArrayList<View> send = new ArrayList<>();
        // The conversation screen's Send button is found by its text. The first match is taken,
        // and get(0) throws if the screen has none.
        chat.getWindow().getDecorView().findViewsWithText(send, "Send", View.FIND_VIEWS_WITH_TEXT);
        if (text != null) {
            ((EditText) ((ViewGroup) send.get(0).getParent()).getChildAt(0)).setText(text);
        }
        click(send.get(0));
    }

    private static void collect(View view, List<View> found) {
        // The root itself is included, and the tree is walked depth first.
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void chatShowsSentMessagesAndTheDrawerChatListOpensThem() throws Exception {
        HomeFrameActivity home = home();
        // The conversation is opened directly with the same extras the chat icon sends: userId and
        // displayName.
        Intent open = new Intent(home, ConversationActivity.class).putExtra("userId", "4").putExtra("displayName", "Rahul Nair");
        Activity chat = Screens.launch(ConversationActivity.class, open);
        sendTyped(chat, "See you at the pool");
        List<View> found = new ArrayList<>();
        collect(chat.getWindow().getDecorView(), found);
        // The first ListView in the tree holds the messages. get() throws if the tree has none.
        ListView messages = (ListView) found.stream().filter(v -> v instanceof ListView).findFirst().get();
        assertEquals(1, messages.getAdapter().getCount());
        // getView(0, null, ...) makes the row anew from the adapter, so the check works whether or
        // not the row is laid out.
        assertTrue(texts(messages.getAdapter().getView(0, null, messages)).contains("See you at the pool"));

        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        Screens.idleFor(300);
        found.clear();
        // The search covers only the content frame, so the ListView found is the conversation list
        // and not one inside the drawer.
        collect(home.findViewById(R.id.frame), found);
        ListView conversations = (ListView) found.stream().filter(v -> v instanceof ListView).findFirst().get();
        assertEquals(1, conversations.getAdapter().getCount());
        assertTrue(texts(conversations.getAdapter().getView(0, null, conversations)).contains("Rahul Nair"));
        // Clicking position 0 must reopen the chat with user 4. Its start record is read by next.
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        Intent reopened = next(home);
        assertEquals("4", reopened.getStringExtra("userId"));
    }

    @Test
    public void friendRequestIsListedOpensProfileAndAcceptMakesAFriend() {
        backend.signIn("1");
        ViewRequests screen = Screens.launch(ViewRequests.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.view_request_rv);
        String row = rows(list, 1).get(0);
        // The row shows name, city, interests and gender, followed by further text. That is why
        // the check uses startsWith.
        assertTrue(row, row.startsWith("Meera Iyer | Bengaluru | Badminton, Tennis | female | "));

        click(list.getChildAt(0));
        // Tapping the row opens the sender's profile, whose guest_id is "3".
        assertEquals("3", next(screen).getBundleExtra("extras").getString("guest_id"));

        click(list.getChildAt(0).findViewById(R.id.item_view_request_accept));
        // Accepting the only request empties the list, and the empty message becoming visible
        // marks this. After that the server's request record must read "accepted".
        Screens.idleUntil(() -> screen.findViewById(R.id.no_request_message).getVisibility() == View.VISIBLE, 10000);
        assertEquals("accepted", backend.server.find("friendrequests", "id", "3").get("status").getAsString());
    }

    @Test
    public void aRequestWithoutInterestsShowsNoneAfterTheListReloads() {
        // User 4 gets an empty interests array. Pending requests to user 2 from users 3 and 4 are
        // then added, with ids built as "9" plus the sender, e.g. "93" and "94".
        backend.server.find("users", "id", "4").add("interests", new com.google.gson.JsonArray());
        for (String from : new String[] {"3", "4"}) {
            backend.server.list("friendrequests").add(JsonParser.parseString(
                    "{\"id\": \"9" + from + "\", \"from\": \"" + from + "\", \"to\": \"2\", \"status\": \"pending\"}"));
        }
        backend.signIn("2");
        ViewRequests screen = Screens.launch(ViewRequests.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.view_request_rv);
        assertTrue(rows(list, 2).get(0).contains("Badminton, Tennis"));
        // Accepting the first request reloads the list. The remaining row, for user 4, must show
        // gender right after the city, with no interests text left over from the reply before.
        click(list.getChildAt(0).findViewById(R.id.item_view_request_accept));
        String row = rows(list, 1).get(0);
        assertTrue(row, row.startsWith("Rahul Nair | Mumbai | male | "));
    }

    @Test
    public void aFriendWithoutAPictureShowsNoneFurtherDownTheList() {
        // User 2's picture URL is reused, so the added friends load a real picture.
        String picture = backend.server.find("users", "id", "2").get("profile_picture").getAsString();
        // Users 10 to 23 are added (14 in all), each an accepted friend of user 1. Users 10 to 19
        // get the picture and 20 to 23 an empty one.
        for (int i = 10; i < 24; i++) {
            backend.server.list("users").add(JsonParser.parseString("{\"id\": \"" + i + "\", \"name\": \"Player " + i
                    + "\", \"location\": \"2\", \"profile_picture\": \"" + (i < 20 ? picture : "") + "\"}"));
            backend.server.list("friendrequests").add(JsonParser.parseString(
                    "{\"id\": \"9" + i + "\", \"from\": \"" + i + "\", \"to\": \"1\", \"status\": \"accepted\"}"));
        }
        backend.signIn("1");
        MyConnectionsActivity screen = Screens.launch(MyConnectionsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.connections_rv);
        Screens.idleUntil(() -> list.getAdapter() != null, 10000);
        // Twelve scrolls of 144 px (72 dp at xhdpi) give 1728 px in all. settle runs before each
        // scroll, so the pictures of the rows on screen finish loading first and a reused row view
        // may still hold one.
        for (int step = 0; step < 12; step++) {
            Screens.settle(screen);
            list.scrollBy(0, 144);
        }
        Screens.settle(screen);
        // The two seed friends hold positions 0 and 1, so position p shows Player p+8. For
        // example, position 12 shows Player 20, the first without a picture. These rows must show
        // no drawable.
        for (int position = 12; position < 16; position++) {
            ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.connection_image);
            assertEquals("Player " + (position + 8), texts(list.findViewHolderForAdapterPosition(position).itemView).split(" \\| ")[0]);
            assertEquals(null, image.getDrawable());
        }
    }

    @Test
    public void spendingTabsShowTheirListsAgainWhenTheirViewsAreRebuilt() {
        HomeFrameActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_spendings, 0);
        Screens.idleFor(300);
        rows(tab(home, R.id.transaction_rv), 2);
        // The tab fragments are children of the fragment shown in the content frame.
        android.support.v4.app.FragmentManager tabs = home.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager();
        for (android.support.v4.app.Fragment each : tabs.getFragments()) {
            // commitNow runs each detach and attach at once. Every tab's view is destroyed and
            // rebuilt before the lists are checked again.
            tabs.beginTransaction().detach(each).commitNow();
            tabs.beginTransaction().attach(each).commitNow();
        }
        rows(tab(home, R.id.transaction_rv), 2);
        rows(tab(home, R.id.subscription_rv), 1);
    }

    private static RecyclerView tab(Activity home, int id) {
        // Returns null while the tab holding that list is not built yet.
        return home.findViewById(id);
    }

    @Test
    public void spendingListsTransactionsAndSubscriptions() {
        HomeFrameActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_spendings, 0);
        Screens.idleFor(300);
        List<String> paid = rows(tab(home, R.id.transaction_rv), 2);
        // The row text doubles as the failure message. The first transaction starts with the
        // event's name and shows its amount.
        assertTrue(paid.get(0), paid.get(0).startsWith("Last week's football") && paid.get(0).contains("Rs.150"));
        assertTrue(paid.get(1), paid.get(1).startsWith("Ravi Kumar") && paid.get(1).contains("Rs.2500"));
        List<String> subscribed = rows(tab(home, R.id.subscription_rv), 1);
        assertTrue(subscribed.get(0), subscribed.get(0).contains("Monthly football coaching") && subscribed.get(0).contains("Rs. 2500"));
    }

    @Test
    public void spendingShowsEmptyTextsWhenNothingWasPaid() {
        // User 2 has paid nothing. Chat login is not needed here, so the home() helper is not
        // used.
        backend.signIn("2");
        HomeFrameActivity home = Screens.launch(HomeFrameActivity.class, new Intent());
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_spendings, 0);
        // Each tab has its own no_data_text with the same id, so each is looked up through its
        // list's parent. A lookup on the activity would only find the first.
        Screens.idleUntil(() -> home.findViewById(R.id.subscription_rv) != null
                && ((View) tab(home, R.id.transaction_rv).getParent()).findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE
                && ((View) tab(home, R.id.subscription_rv).getParent()).findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void historyListsPastVenuesAndOpensTheTappedOneWhileSearching() {
        HomeFrameActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_venues, 0);
        Screens.idleFor(300);
        ((ViewPager) home.findViewById(R.id.venue_pager)).setCurrentItem(1);
        RecyclerView venues = tab(home, R.id.past_venues_rv);
        assertEquals("[Badminton booking | Indiranagar Shuttle Club, Last week's football | Koramangala Sports Arena]", rows(venues, 2).toString());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // submit is false. The list is filtered as the query text changes, and it narrows to the
        // one matching row.
        search.setQuery("koramangala", false);
        rows(venues, 1);
        click(venues.getChildAt(0));
        Intent venue = next(home);
        assertEquals(VenueDetailsActivity.class.getName(), venue.getComponent().getClassName());
        // The remaining row's venue has id "1", sent under "venueid" in the "extras" bundle.
        assertEquals("1", venue.getBundleExtra("extras").getString("venueid"));
    }

    @Test
    public void leavingHistoryLeavesNoSearchOfItsTabsBehind() {
        HomeFrameActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_venues, 0);
        Screens.idleFor(500);
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        Screens.idleFor(500);
        // Once the chat section replaces history, the toolbar must not keep the search item that
        // the history tabs added.
        assertEquals(null, ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search));
    }

    @Test
    public void aListReplyOfTheWrongShapeDoesNotCrashTheScreen() {
        // "friendlist" is an object and "payment_history" a string, where the screens read lists.
        JsonObject wrong = JsonParser.parseString(
                "{\"friendlist\": {\"id\": \"2\"}, \"payment_history\": \"none\"}").getAsJsonObject();
        AtomicInteger asked = new AtomicInteger();
        // Both handlers count their calls. The wait below can then tell that each screen got its
        // reply.
        backend.server.authorized("friendlist", call -> {
            asked.incrementAndGet();
            return wrong;
        });
        backend.server.authorized("mytransactions", call -> {
            asked.incrementAndGet();
            return wrong;
        });
        HomeFrameActivity home = home();
        MyConnectionsActivity connections = Screens.launch(MyConnectionsActivity.class, new Intent());
        home.navigationView.getMenu().performIdentifierAction(R.id.drawer_spendings, 0);
        Screens.idleUntil(() -> asked.get() == 2, 10000);
        long replied = System.currentTimeMillis();
        // After both replies the looper runs for another second of wall time, with a 5 s limit, so
        // that any handling of the replies gets the chance to run.
        Screens.idleUntil(() -> System.currentTimeMillis() - replied > 1000, 5000);
        // The connections list must have no adapter and the transactions list no rows.
        assertEquals(null, ((RecyclerView) connections.findViewById(R.id.connections_rv)).getAdapter());
        assertEquals(0, tab(home, R.id.transaction_rv).getChildCount());
    }
}
