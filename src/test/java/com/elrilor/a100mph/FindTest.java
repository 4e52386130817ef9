/*
 * Robolectric tests drive the find section of the home frame, the venue picker and the interest
 * filter screen against the data held by the Backend rule. Each test signs in, opens a screen
 * through Screens.launch, waits with Screens.idleFor or Screens.idleUntil, then acts through the
 * static helpers. tab shows a pager page and waits for its list, list lays a RecyclerView out so
 * its rows exist, menu taps toolbar items, and extras reads the bundle of the next started
 * activity. The filter keeps its choices in static fields that outlive any one screen, so they are
 * reset before each test and read directly after a save or a reset.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.coachprofile.CoachDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.find.FindFilterActivity;
import com.elrilor.a100mph.find.FindFragment;
import com.elrilor.a100mph.myevents.CreateEventActivity;
import com.elrilor.a100mph.myevents.PickVenueForEventActivity;
import com.elrilor.a100mph.profiles.UserDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class FindTest {

    /**
     * JUnit builds a new test instance for each test method, and with it a new rule. Tests change
     * its data through backend.server before opening a screen.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        backend.signIn("1");
        // These filter fields are static, so a value left by an earlier test would otherwise
        // filter this test's lists. The filter test, for example, leaves "3,4" behind. Tab 0 with
        // no interests is the state every test expects at start.
        FindFilterActivity.currentTabPosition = 0;
        FindFilterActivity.selectedInterestIds = "";
    }

    /**
     * Opens the home frame straight on the find section by passing the drawer item id as
     * fragment_id in frag_bundle. The short idle lets the fragment transaction and the first
     * layout run before callers look up views.
     */
    static HomeFrameActivity openFind() {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", R.id.drawer_find);
        HomeFrameActivity home = Screens.launch(HomeFrameActivity.class,
                new Intent().putExtra("frag_bundle", bundle));
        Screens.idleFor(100);
        return home;
    }

    static ViewPager pager(Activity home) {
        return (ViewPager) home.findViewById(R.id.find_viewpager);
    }

    /** The tab's page after showing it, once its list has rows. */
    static View tab(Activity home, int position, int listId) {
        // Neighbouring pages may already be attached, so the page is found after switching by its
        // user-visible hint, not by index. get() throws if no page is visible.
        pager(home).setCurrentItem(position);
        Screens.idleFor(100);
        FindFragment find = (FindFragment) ((HomeFrameActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.frame);
        Fragment page = find.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint()).findFirst().get();
        View root = page.getView();
        // A listId of 0 skips the wait. Tests whose page may show only the empty text, such as the
        // filtered events or the users tab before a submit, pass 0.
        if (listId != 0) {
            Screens.idleUntil(() -> list(root, listId).getChildCount() > 0, 10000);
        }
        return root;
    }

    static RecyclerView list(View root, int id) {
        // Rows exist only after a layout pass, so the list is measured and laid out at 720 by 1400
        // px each time it is fetched. getChildCount then counts only the rows that fit, while the
        // adapter's item count covers all rows. Fetching the list again after a search lays out
        // the new rows.
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1400);
        return rv;
    }

    /** Taps a toolbar menu item as the user would; returns it. */
    static MenuItem menu(Activity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(item, 0);
        Screens.idleFor(100);
        return item;
    }

    static String text(RecyclerView rv, int row, int id) {
        // The row is a child index. It matches the adapter position only while the list is not
        // scrolled.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView rv, int row) {
        rv.getChildAt(row).performClick();
        Screens.idleFor(100);
    }

    /**
     * getNextStartedActivity takes intents off Robolectric's queue, so each call sees the next
     * started screen in order. It fails with an exception when nothing was started.
     */
    static Bundle extras(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("extras");
    }

    @Test
    public void findShowsFiveTabsInOrder() {
        HomeFrameActivity home = openFind();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"General", "Events", "Venues", "Coaches", "Users"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Index 3 is the Coaches tab; the check confirms that tab's list loads, not just its
        // title.
        RecyclerView coaches = list(tab(home, 3, R.id.coaches_rv), R.id.coaches_rv);
        assertEquals("Ravi Kumar", text(coaches, 0, R.id.item_coach_name));
    }

    @Test
    public void generalShowsRowsOpensDetailsAndJumpsToTabs() {
        HomeFrameActivity home = openFind();
        RecyclerView rows = list(tab(home, 0, R.id.general_rv), R.id.general_rv);
        // One row per category, in the order Events, Venues, Coaches.
        assertEquals(3, rows.getChildCount());
        assertEquals("Events", text(rows, 0, R.id.category_title));
        assertEquals("Sunday morning football", text(rows, 0, R.id.general_item1_name));
        assertEquals("Venues", text(rows, 1, R.id.category_title));
        assertEquals("Coaches", text(rows, 2, R.id.category_title));

        // The second item of the events row opens event "2"; the first item of the coaches row
        // opens coach "1".
        rows.getChildAt(0).findViewById(R.id.category_item_2).performClick();
        assertEquals("2", extras(home, EventDetailsActivity.class).getString("eventid"));
        rows.getChildAt(2).findViewById(R.id.category_item_1).performClick();
        assertEquals("1", extras(home, CoachDetailsActivity.class).getString("coach_id"));
        // a partner venue opens at once; a concierge venue (status "1") asks first
        rows.getChildAt(1).findViewById(R.id.category_item_1).performClick();
        assertEquals("1", extras(home, VenueDetailsActivity.class).getString("venueid"));
        rows.getChildAt(1).findViewById(R.id.category_item_2).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        assertEquals("3", extras(home, com.elrilor.a100mph.myevents.ConciergeVenueActivity.class).getString("venueid"));

        // The venues row's more button moves the pager to the Venues tab, index 2, rather than
        // starting a screen.
        rows.getChildAt(1).findViewById(R.id.more_button).performClick();
        assertEquals(2, pager(home).getCurrentItem());
    }

    @Test
    public void eventsListSearchCreateAndOpen() {
        HomeFrameActivity home = openFind();
        View page = tab(home, 1, R.id.events_rv);
        RecyclerView events = list(page, R.id.events_rv);
        // The adapter count is checked instead of child count so that rows past the 1400 px layout
        // height are still counted.
        assertEquals(3, events.getAdapter().getItemCount());
        assertEquals("Koramangala Sports Arena", text(events, 0, R.id.event_item_location));

        ((SearchView) menu(home, R.id.search).getActionView()).setQuery("badminton", false);
        events = list(page, R.id.events_rv);
        assertEquals(1, events.getAdapter().getItemCount());
        tap(events, 0);
        assertEquals("2", extras(home, EventDetailsActivity.class).getString("eventid"));

        page.findViewById(R.id.add_fab).performClick();
        // Called only for its check that the add button starts CreateEventActivity.
        extras(home, CreateEventActivity.class);
        menu(home, R.id.filter);
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(FindFilterActivity.class.getName(), filter.getComponent().getClassName());
        // The filter receives the current tab, 1 for Events, so it can come back to the same tab.
        assertEquals(1, filter.getIntExtra("currentTabPosition", 0));
    }

    @Test
    public void eventsFilterWithNothingFoundShowsEmptyAndSearchDoesNotCrash() {
        // Interest "5" matches no event in the test data. The events page never gets rows, so the
        // test waits for the empty text instead of for a list.
        FindFilterActivity.selectedInterestIds = "5";
        HomeFrameActivity home = openFind();
        View page = tab(home, 1, 0);
        Screens.idleUntil(() -> page.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE, 10000);
        ((SearchView) menu(home, R.id.search).getActionView()).setQuery("foot", false);
        // Searching a list that is already empty must leave zero items and must not throw.
        assertEquals(0, list(page, R.id.events_rv).getAdapter().getItemCount());
    }

    @Test
    public void venuesListSearchAndOpen() {
        HomeFrameActivity home = openFind();
        View page = tab(home, 2, R.id.venues_rv);
        RecyclerView venues = list(page, R.id.venues_rv);
        assertEquals(4, venues.getAdapter().getItemCount());
        // Row 3 only shows a toast; the assertNull confirms that no screen was started.
        tap(venues, 3);
        assertEquals("There is a pending event at this venue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((SearchView) menu(home, R.id.search).getActionView()).setQuery("shuttle", false);
        venues = list(page, R.id.venues_rv);
        assertEquals(1, venues.getAdapter().getItemCount());
        tap(venues, 0);
        Bundle extras = extras(home, VenueDetailsActivity.class);
        assertEquals("2", extras.getString("venueid"));
        // Opened from find, not from the event picker, so no event date is forwarded to the venue
        // screen.
        assertFalse(extras.containsKey("EVENT_DATE"));
    }

    @Test
    public void itemsWithNoNameShowInTheGeneralAndTabLists() {
        for (String kind : new String[]{"events", "venues", "coaches"}) {
            // Blanks the name of item "1" in each kind before the screen loads. Rows with an empty
            // name must still count: 3 general rows, then 3 events, 4 venues and 3 coaches.
            backend.server.find(kind, "id", "1").addProperty("name", "");
        }
        HomeFrameActivity home = openFind();
        RecyclerView rows = list(tab(home, 0, R.id.general_rv), R.id.general_rv);
        assertEquals(3, rows.getChildCount());
        assertEquals("", text(rows, 0, R.id.general_item1_name));
        assertEquals("Events", text(rows, 0, R.id.category_title));
        assertEquals(3, list(tab(home, 1, R.id.events_rv), R.id.events_rv).getChildCount());
        assertEquals(4, list(tab(home, 2, R.id.venues_rv), R.id.venues_rv).getChildCount());
        assertEquals(3, list(tab(home, 3, R.id.coaches_rv), R.id.coaches_rv).getChildCount());
    }

    @Test
    public void venuePickerWithoutAnEventDateOpensTheVenue() {
        Bundle args = new Bundle();
        // Without EVENT_DATE in the bundle, the picker opens the venue with a plain start, which
        // extras can read.
        args.putInt("VENUETYPE", 0);
        PickVenueForEventActivity picker = Screens.launch(PickVenueForEventActivity.class,
                new Intent().putExtra("bundle", args));
        Screens.idleUntil(() -> list(picker.getWindow().getDecorView(), R.id.venues_rv).getChildCount() > 0, 10000);
        tap((RecyclerView) picker.findViewById(R.id.venues_rv), 0);
        assertFalse(extras(picker, VenueDetailsActivity.class).containsKey("EVENT_DATE"));
    }

    @Test
    public void venuePickedForAnEventReturnsItAndFindStillOpensVenues() {
        Bundle args = new Bundle();
        args.putInt("VENUETYPE", 0);
        // With EVENT_DATE set, the picker starts the venue screen for a result and forwards the
        // date in that screen's extras.
        args.putString("EVENT_DATE", "1");
        PickVenueForEventActivity picker = Screens.launch(PickVenueForEventActivity.class,
                new Intent().putExtra("bundle", args));
        RecyclerView venues = (RecyclerView) picker.findViewById(R.id.venues_rv);
        Screens.idleUntil(() -> list(picker.getWindow().getDecorView(), R.id.venues_rv).getChildCount() > 0, 10000);
        tap(venues, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("1", next.intent.getBundleExtra("extras").getString("EVENT_DATE"));
        Bundle chosen = new Bundle();
        chosen.putString("venueid", "1");
        // Stands in for the venue screen returning a chosen venue. The picker must then finish,
        // passing the bundle back under paidVenue.
        shadowOf(picker).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("venue_details", chosen));
        assertTrue(picker.isFinishing());
        assertEquals("1", shadowOf(picker).getResultIntent().getBundleExtra("paidVenue").getString("venueid"));

        HomeFrameActivity home = openFind();
        // After the picker flow, the find tab's venue list must still use a plain start, with no
        // event date, and must not finish the home screen.
        tap(list(tab(home, 2, R.id.venues_rv), R.id.venues_rv), 0);
        assertFalse(extras(home, VenueDetailsActivity.class).containsKey("EVENT_DATE"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void coachesListSearchAndOpen() {
        HomeFrameActivity home = openFind();
        View page = tab(home, 3, R.id.coaches_rv);
        ((SearchView) menu(home, R.id.search).getActionView()).setQuery("arjun", false);
        RecyclerView coaches = list(page, R.id.coaches_rv);
        assertEquals(1, coaches.getAdapter().getItemCount());
        assertEquals("Ace Tennis Coaching", text(coaches, 0, R.id.item_coach_biz_name));
        tap(coaches, 0);
        assertEquals("3", extras(home, CoachDetailsActivity.class).getString("coach_id"));
    }

    @Test
    public void playersSearchOnSubmitAndOpen() {
        HomeFrameActivity home = openFind();
        // The users tab reuses the coaches_rv id for its list. Passing 0 skips the wait because
        // this tab shows nothing before a search is submitted.
        View page = tab(home, 4, 0);
        SearchView search = (SearchView) menu(home, R.id.search).getActionView();
        search.setQuery("mee", false);
        // Typing alone must not search. After 300 ms with no submit, the list is still empty.
        Screens.idleFor(300);
        assertEquals(0, list(page, R.id.coaches_rv).getAdapter().getItemCount());
        // Submitting the same query starts the search; user "3" is the first hit.
        search.setQuery("mee", true);
        Screens.idleUntil(() -> list(page, R.id.coaches_rv).getChildCount() > 0, 10000);
        RecyclerView users = list(page, R.id.coaches_rv);
        assertEquals("Meera Iyer", text(users, 0, R.id.user_item_name));
        tap(users, 0);
        assertEquals("3", extras(home, UserDetailsActivity.class).getString("guest_id"));

        // A submitted query with no matches brings back the empty text and an empty adapter.
        search.setQuery("nobody", true);
        Screens.idleUntil(() -> page.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, list(page, R.id.coaches_rv).getAdapter().getItemCount());
    }

    @Test
    public void filterSavesChosenInterestsAndResetClearsThemBackOnTheSameTab() throws Exception {
        FindFilterActivity filter = Screens.launch(FindFilterActivity.class,
                new Intent().putExtra("currentTabPosition", 2));
        AutoCompleteTextView field = (AutoCompleteTextView) filter.findViewById(R.id.filter_interest_autocomplete);
        // The field's adapter is set only once the interest suggestions have loaded, so typing
        // waits for it.
        Screens.idleUntil(() -> field.getAdapter() != null, 10000);
        // "Badm" is picked twice. The second pick must be refused with the "Already Added!" toast,
        // leaving 2 chosen interests.
        for (String typed : new String[]{"Badm", "Tenn", "Badm"}) {
            field.requestFocus();
            field.setText(typed);
            Screens.idleUntil(() -> field.getAdapter().getCount() == 1, 10000);
            // the suggestion tapped: what the dropdown's list hands the field's listener
            ListView dropDown = new ListView(filter);
            dropDown.setAdapter(field.getAdapter());
            // Position 0 is the single suggestion the wait above required.
            field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
            Screens.idleFor(100);
        }
        assertEquals("Already Added!", ShadowToast.getTextOfLatestToast());
        RecyclerView chosen = list(filter.getWindow().getDecorView(), R.id.filter_interest_rv);
        assertEquals(2, chosen.getAdapter().getItemCount());
        menu(filter, R.id.save_filter);
        // Saving writes the chosen ids, joined by a comma in the order they were picked, into the
        // static field, then finishes the filter.
        assertEquals("3,4", FindFilterActivity.selectedInterestIds);
        assertTrue(filter.isFinishing());

        // Screens.follow returns the home screen the finishing filter started. It must open on the
        // tab passed in, and the venue list must show only the 2 venues that match.
        Activity home = Screens.follow(filter);
        Screens.idleFor(100);
        assertEquals(2, pager(home).getCurrentItem());
        RecyclerView venues = list(tab(home, 2, R.id.venues_rv), R.id.venues_rv);
        assertEquals(2, venues.getAdapter().getItemCount());
        assertEquals("Indiranagar Shuttle Club", text(venues, 0, R.id.venue_item_name));

        filter = Screens.launch(FindFilterActivity.class, new Intent().putExtra("currentTabPosition", 3));
        // Reset clears the static ids to an empty string and still returns to the tab the filter
        // was opened for, here 3.
        menu(filter, R.id.reset_filter);
        assertEquals("", FindFilterActivity.selectedInterestIds);
        home = Screens.follow(filter);
        Screens.idleFor(100);
        assertEquals(3, pager(home).getCurrentItem());
        assertNotNull(tab(home, 3, R.id.coaches_rv));
    }
}
