/*
 * Robolectric tests that drive the venue and event detail screens, the concierge request forms,
 * and joining, paying for, quitting, rating and sharing events. Before each test the user is
 * signed in as "1". Tests seed or edit JSON records through backend.server, open a screen, tap
 * through its views and dialogs, and then assert on shown text, started intents, toasts or the
 * records the screens wrote back. The static helpers at the end pause after every tap so that
 * posted work and dialogs settle before the next step reads them.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.applozic.mobicomkit.database.ChatDatabase;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.myevents.ConciergeVenueActivity;
import com.elrilor.a100mph.myevents.CreateEventActivity;
import com.elrilor.a100mph.splashandintro.Splash;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Calendar;

/**
 * The qualifiers fix a 360x760 dp xhdpi screen, so list rows and dialogs lay out and their view
 * holders exist for the taps below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class VenueAndEventTest {

    /**
     * The rule owns the fake server; tests reach its record lists through backend.server, both to
     * seed data and to read what the screens sent.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        // Several asserts depend on this id: they check whether "1" is in an event's participants
        // list or in a venue's ratings.
        backend.signIn("1");
    }

    @Test
    public void venueShowsItsDetailsAndThePickedCourtsPrice() {
        // open() wraps the key/value strings in an "extras" bundle, which is how these screens
        // receive their ids.
        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "1");
        assertEquals("80 Feet Road, Koramangala, Bengaluru", text(venue, R.id.venue_address));
        assertEquals(4.5f, ((RatingBar) venue.findViewById(R.id.venue_rating)).getRating(), 0.01f);
        RecyclerView courts = venue.findViewById(R.id.venue_sport_type_rv);
        assertEquals(2, courts.getAdapter().getItemCount());
        // Court row 1 is the second of the two courts; the cost line shows the rupee symbol, a
        // space and that court's price.
        tap(courts, 1);
        assertEquals(venue.getString(R.string.rupee_symbol) + " 2000", text(venue, R.id.venue_details_court_cost));
        // Venue 1 is a plain venue, so the concierge fields stay hidden; venue 3, in the concierge
        // test, shows them.
        assertEquals(View.GONE, venue.findViewById(R.id.concierge_details_layout).getVisibility());
    }

    @Test
    public void bookingAFreeSlotOpensCreateEventPrefilledAndAnEventsSlotOffersTheEvent() throws Exception {
        // LocalDate.toString gives yyyy-MM-dd, and slotsOn(venue, 3) later picks the same day, so
        // the seeded booking by user 2 lands in the slots that dialog lists.
        String day = LocalDate.now().plusDays(3).toString();
        backend.server.list("bookings").add(JsonParser.parseString("{\"id\": \"9\", \"userid\": \"2\", \"venueid\": \"1\","
                + " \"courtid\": \"11\", \"date\": \"" + day + "\", \"slot\": \"11-0600\"}"));
        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "1");
        // With no court or slot picked yet, booking only shows a toast and opens nothing.
        click(venue, R.id.book_venue);
        assertEquals("Pick a date and slot", ShadowToast.getTextOfLatestToast());
        tap(venue.findViewById(R.id.venue_sport_type_rv), 0);

        AlertDialog dialog = slotsOn(venue, 3);
        RecyclerView slots = dialog.findViewById(R.id.timeslot_rv);
        tap(slots, 0); // booked by someone else
        // Picking a slot someone else has booked leaves the dialog's confirm button disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        tap(slots, 1); // holds event 1
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.join_event_layout).getVisibility());
        dialog.findViewById(R.id.view_event_button).performClick();
        // The event's id reaches the event screen inside the same "extras" bundle that open()
        // builds.
        assertEquals("1", shadowOf(venue).getNextStartedActivity().getBundleExtra("extras").getString("eventid"));

        // The dialog is reopened because the view-event button started another screen; slot 2 is
        // free, so confirming it and booking opens CreateEventActivity.
        dialog = slotsOn(venue, 3);
        tap(dialog.findViewById(R.id.timeslot_rv), 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(venue, R.id.book_venue);
        Intent create = shadowOf(venue).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), create.getComponent().getClassName());
        Bundle prefill = create.getBundleExtra("venue_bundle");
        // The four prefill strings are joined with slashes so that a single assert checks venue,
        // court, slot id and start time together.
        assertEquals("1/11/11-0800/08:00:00", prefill.getString("venue_id") + "/" + prefill.getString("venue_court_id")
                + "/" + prefill.getString("venue_slot_id") + "/" + prefill.getString("from_time"));
    }

    @Test
    public void aVenuePickedFromCreateEventReturnsTheBookedSlot() throws Exception {
        // With an EVENT_DATE extra the screen hands the booking back as a result instead of
        // starting CreateEventActivity.
        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "2", "EVENT_DATE", "1");
        tap(venue.findViewById(R.id.venue_sport_type_rv), 0);
        AlertDialog dialog = slotsOn(venue, 5);
        tap(dialog.findViewById(R.id.timeslot_rv), 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(venue, R.id.book_venue);
        // Booking here finishes the screen with RESULT_OK, and the result intent carries the venue
        // and slot in a "venue_details" bundle.
        assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
        Bundle booking = shadowOf(venue).getResultIntent().getBundleExtra("venue_details");
        assertEquals("21-0600", booking.getString("slotid"));
        assertEquals("Indiranagar Shuttle Club", booking.getString("name"));
    }

    @Test
    public void aSlotPickedOnOneCourtIsNotBookedOnAnother() throws Exception {
        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "1");
        RecyclerView courts = venue.findViewById(R.id.venue_sport_type_rv);
        tap(courts, 1);
        AlertDialog dialog = slotsOn(venue, 5);
        // Taps slots from position 0 until the confirm button enables, which picks the first free
        // slot on court 1. The loop has no bound, so if no slot ever enables, a missing view
        // holder ends the test with an exception.
        for (int i = 0; !dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(); i++) {
            tap(dialog.findViewById(R.id.timeslot_rv), i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moving to court 0 after confirming a slot on court 1 makes booking ask for a date and
        // slot again, and nothing is started.
        tap(courts, 0);
        book(venue, "Pick a date and slot");
        assertNull(shadowOf(venue).getNextStartedActivity());
    }

    @Test
    public void aVenueWithoutItsDetailsIgnoresTheMapArrowChatAndShare() {
        // Launching without an "extras" bundle leaves the screen with no venue loaded; none of the
        // four actions may then start anything.
        VenueDetailsActivity venue = Screens.launch(VenueDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VenueDetailsActivity.class));
        click(venue, R.id.map_shortcut);
        click(venue, R.id.next_image_fab);
        shadowOf(venue).clickMenuItem(R.id.chat);
        shadowOf(venue).clickMenuItem(R.id.share);
        assertNull(shadowOf(venue).getNextStartedActivity());
    }

    @Test
    public void conciergeFormNamesEachMissingFieldThenRecordsTheRequest() throws Exception {
        // Venue 3 shows the concierge form, and booking checks its fields in a fixed order, one
        // toast per missing field.
        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "3");
        assertEquals(View.VISIBLE, venue.findViewById(R.id.concierge_details_layout).getVisibility());
        book(venue, "Please select an Interest");
        tap(venue.findViewById(R.id.venue_sport_type_rv), 0);
        book(venue, "Please select a date");
        click(venue, R.id.venue_details_pick_date);
        // Picks the day two days ahead, the same date the request record is compared with at the
        // end.
        pickDay(ShadowDialog.getLatestDialog(), 2);
        book(venue, "Please select a timeFrom");
        click(venue, R.id.concierge_venue_time_from);
        setTime(17, 0);
        book(venue, "Please select a timeTo");
        click(venue, R.id.concierge_venue_time_to);
        // An end time of 16:00 before the 17:00 start is refused with a toast, so the end is set
        // again below.
        setTime(16, 0);
        assertEquals("End time cannot be before Start time", ShadowToast.getTextOfLatestToast());
        click(venue, R.id.concierge_venue_time_to);
        setTime(19, 0);
        click(venue, R.id.concierge_venue_time_from); // a start moved past the end is refused
        setTime(20, 0);
        // Start 20:00 is after end 19:00, so booking fails on the times even though every field is
        // filled.
        book(venue, "End time cannot be before Start time");
        click(venue, R.id.concierge_venue_time_from);
        setTime(17, 0);
        book(venue, "Please select total number of participants");
        // Six taps give six participants, the count expected in the stored request.
        for (int i = 0; i < 6; i++) {
            click(venue, R.id.increase_count);
        }
        book(venue, "Please enter an Event Name");
        ((TextView) venue.findViewById(R.id.concierge_venue_event_name)).setText("Evening nets");
        click(venue, R.id.book_venue);
        // The request reaches the server only after posted work runs, so the test idles until the
        // success toast appears rather than checking right away.
        Screens.idleUntil(() -> "Request sent, We will get back to you as soon as possible".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject request = last("conciergerequests");
        // Date and times are stored as separate fields, with times as HH:mm:ss; they are joined
        // here so that one assert covers name, interest, date, times and participant count.
        assertEquals("Evening nets/2/" + LocalDate.now().plusDays(2) + " 17:00:00-19:00:00/6", request.get("name").getAsString()
                + "/" + request.get("interestid").getAsString() + "/" + request.get("date").getAsString() + " " + request.get("time").getAsString()
                + "-" + request.get("end_time").getAsString() + "/" + request.get("participants").getAsString());
    }

    @Test
    public void findsConciergePromptOpensTheConciergeScreenWhichSendsTheRequest() throws Exception {
        Bundle find = new Bundle();
        // fragment_id tells HomeFrameActivity which drawer entry to show on launch.
        find.putInt("fragment_id", R.id.drawer_find); // Find, General tab
        HomeFrameActivity home = Screens.launch(HomeFrameActivity.class, new Intent().putExtra("frag_bundle", find));
        // Waits for at least two rows, because the tap below uses row 1.
        Screens.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.general_rv)).getChildCount() > 1, 10000);
        RecyclerView rows = home.findViewById(R.id.general_rv);
        rows.getChildAt(1).findViewById(R.id.category_item_2).performClick();
        // The category tap brings up an alert; confirming it must lead to ConciergeVenueActivity,
        // as the cast on the next line requires.
        positive();
        ConciergeVenueActivity concierge = (ConciergeVenueActivity) Screens.follow(home);
        RecyclerView interests = concierge.findViewById(R.id.concierge_venue_interest_rv);
        Screens.idleUntil(() -> interests.getChildCount() == 2, 10000);
        tap(interests, 1);
        // Tapping an interest row ticks that row's checkbox.
        assertTrue(((android.widget.CheckBox) interests.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.interest_checked)).isChecked());
        ((TextView) concierge.findViewById(R.id.concierge_venue_event_name)).setText("Office five-a-side");
        click(concierge, R.id.concierge_venue_date);
        pickDay(ShadowDialog.getLatestDialog(), 4);
        click(concierge, R.id.concierge_venue_time_from);
        setTime(18, 0);
        click(concierge, R.id.increase_count);
        click(concierge, R.id.concierge_venue_submit);
        // Submitting with no end time shows the timeTo toast first, even though name, date, start
        // and count are set.
        assertEquals("Please select a timeTo", ShadowToast.getTextOfLatestToast());
        click(concierge, R.id.concierge_venue_time_to);
        setTime(20, 0);
        click(concierge, R.id.concierge_venue_time_from); // a start moved past the end is refused
        setTime(21, 0);
        click(concierge, R.id.concierge_venue_submit);
        assertEquals("End time cannot be before Start time", ShadowToast.getTextOfLatestToast());
        click(concierge, R.id.concierge_venue_time_from);
        setTime(18, 0);
        click(concierge, R.id.concierge_venue_submit);
        Screens.idleUntil(() -> "Request sent, We will get back to you as soon as possible".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject request = last("conciergerequests");
        // venueid 3 and interestid 1 come from the row and interest tapped above; end_time keeps
        // the 20:00 chosen, after the refused 21:00 start was put back to 18:00.
        assertEquals("Office five-a-side/3/1/20:00:00", request.get("name").getAsString() + "/" + request.get("venueid").getAsString()
                + "/" + request.get("interestid").getAsString() + "/" + request.get("end_time").getAsString());
    }

    @Test
    public void eventShowsItsDetailsOpensItsVenueAndMapAndConciergeNotes() {
        EventDetailsActivity event = open(EventDetailsActivity.class, "eventid", "1", "is_concierge", "0");
        // text() joins the views' texts with "|" in the order of the ids given.
        assertEquals("Koramangala Sports Arena|150|4-10|Vikram Shah|Football|Participants Registered(2)|Join Event",
                text(event, R.id.event_venue_name, R.id.event_cost, R.id.event_players_range, R.id.host_name,
                        R.id.event_interest_name, R.id.participant_count_title, R.id.event_action_button));
        click(event, R.id.next_image_fab); // the last of two pictures: only the way back is offered
        assertEquals(View.GONE, event.findViewById(R.id.next_image_fab).getVisibility());
        assertEquals(View.VISIBLE, event.findViewById(R.id.previous_image_fab).getVisibility());
        click(event, R.id.event_venue_name);
        assertEquals("1", shadowOf(event).getNextStartedActivity().getBundleExtra("extras").getString("venueid"));
        click(event, R.id.map_layout);
        // The map intent is a geo URI centred on 0,0 whose query holds the venue's
        // latitude,longitude followed by its name in parentheses.
        assertEquals("geo:0,0?q=12.9352,77.6245(Koramangala Sports Arena)",
                shadowOf(event).getNextStartedActivity().getData().toString());

        // The same event opened with is_concierge "1" shows a booking id and a status in place of
        // the join button.
        EventDetailsActivity concierge = open(EventDetailsActivity.class, "eventid", "1", "is_concierge", "1");
        assertEquals("Booking Id: C-1001|Confirmed", text(concierge, R.id.event_booking_id, R.id.event_action_button));
        click(concierge, R.id.event_details_notes_fab);
        assertEquals("Court 2 is held for you; bring your own racquets.", notes());
    }

    @Test
    public void aParticipantWithAnEmptyNameIsListedWithoutOne() {
        // User 2's name is set to the empty string before the screen loads it.
        backend.server.find("users", "id", "2").addProperty("name", "");
        EventDetailsActivity event = open(EventDetailsActivity.class, "eventid", "3", "is_concierge", "0");
        RecyclerView participants = event.findViewById(R.id.participant_rv);
        Screens.idleUntil(() -> participants.getChildCount() == 2, 10000);
        // Row 0 shows the empty name as an empty text, which gives the leading "|", and row 1
        // shows the host-you string.
        assertEquals("|" + event.getString(R.string.host_you_text), ((TextView) participants.getChildAt(0).findViewById(R.id.participant_name)).getText()
                + "|" + ((TextView) participants.getChildAt(1).findViewById(R.id.participant_name)).getText());
    }

    @Test
    public void anEventJustAfterMidnightShowsTwelveInItsTime() {
        // A start of 00:15:00 is expected to show as 12:15 AM, not 0:15.
        backend.server.find("events", "id", "1").addProperty("time", "00:15:00");
        EventDetailsActivity event = open(EventDetailsActivity.class, "eventid", "1", "is_concierge", "0");
        // The end time is padded to two characters, so a one-digit hour leaves two spaces after
        // "to".
        assertEquals("12:15 AM to  8:00 AM", text(event, R.id.event_timing));
    }

    @Test
    public void joiningAPaidEventStopsUnpaidThenPaysJoinsTheChatAndTheCalendar() throws Exception {
        // Creates a chat channel whose id is stored as the event's group_id, so joining can add
        // user 1 to it; the channel name is also the calendar title checked at the end.
        int group = ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).createChannel("Sunday morning football", "2", null);
        backend.server.find("events", "id", "1").addProperty("group_id", String.valueOf(group));
        EventDetailsActivity event = open(EventDetailsActivity.class, "eventid", "1", "is_concierge", "0");

        // The first payment screen is set up but never told of a payment, so its result code and
        // null data make the event screen show the failure toast.
        PaymentActivity unpaid = pay(event);
        Screens.idleFor(100);
        // receiveResult matches the request by the intent that started it, which is why the
        // payment screen's own intent is passed back.
        shadowOf(event).receiveResult(unpaid.getIntent(), shadowOf(unpaid).getResultCode(), null);
        assertEquals("Payment unsuccessful, Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(participants("1").contains(new JsonPrimitive("1")));

        PaymentActivity paid = pay(event);
        // Stands in for the payment gateway's callback, giving the payment screen a payment id to
        // return.
        paid.onPaymentSuccess("pay_test_1");
        shadowOf(event).receiveResult(paid.getIntent(), shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        Screens.idleUntil(() -> "Quit Event".equals(text(event, R.id.event_action_button)), 10000);
        assertTrue(participants("1").contains(new JsonPrimitive("1")));
        // The stored amount is 150, while pay() asserts 15000 in the intent: the intent carries
        // the fee times 100.
        assertEquals("150", last("transactions").get("amount").getAsString());
        assertEquals("pay_test_1", last("transactions").get("payment_id").getAsString());
        // Two registered participants plus user 1 gives three rows.
        assertEquals(3, ((RecyclerView) event.findViewById(R.id.participant_rv)).getAdapter().getItemCount());
        Screens.idleUntil(() -> !ChatDatabase.getInstance(event).getChannelsOf("1").isEmpty(), 10000);
        Intent calendar = null;
        // Drains every started intent and keeps the last ACTION_INSERT one, since other screens
        // are started before the calendar insert.
        for (Intent next; (next = shadowOf(event).getNextStartedActivity()) != null; ) {
            calendar = Intent.ACTION_INSERT.equals(next.getAction()) ? next : calendar;
        }
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Sunday morning football", calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void quittingAFreeEventAsksFirstAndAPaidOneShowsItsCancelFee() {
        // Event 3 is free: quitting only asks for confirmation and then drops user 1 from its
        // participants.
        EventDetailsActivity free = open(EventDetailsActivity.class, "eventid", "3", "is_concierge", "0");
        click(free, R.id.event_action_button);
        positive();
        Screens.idleUntil(() -> "Join Event".equals(text(free, R.id.event_action_button)), 10000);
        assertFalse(participants("3").contains(new JsonPrimitive("1")));

        // Event 5 is paid: quitting first shows the fee and refund in the alert, and confirming
        // records a negative transaction of the refunded 200.
        EventDetailsActivity paid = open(EventDetailsActivity.class, "eventid", "5", "is_concierge", "0");
        click(paid, R.id.event_action_button);
        alertShown();
        assertTrue(notes().startsWith("A cancellation fee of \u20b9 50 applies; \u20b9 200 will be refunded"));
        positive();
        Screens.idleUntil(() -> "Join Event".equals(text(paid, R.id.event_action_button)), 10000);
        assertFalse(participants("5").contains(new JsonPrimitive("1")));
        assertEquals("-200", last("transactions").get("amount").getAsString());
    }

    @Test
    public void ratingChangesTheShownRatingAndSharingHandsOnTheLink() throws Exception {
        EventDetailsActivity past = open(EventDetailsActivity.class, "eventid", "4", "is_concierge", "0");
        // The past event's screen opens a rating dialog by itself; rate() waits for it, gives 2
        // stars and confirms.
        rate(2);
        Screens.idleUntil(() -> "Thank you for rating the event".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Reopening reads the rating back from the server, so the 3 shown is the event's stored
        // rating after the 2 stars were sent.
        EventDetailsActivity again = open(EventDetailsActivity.class, "eventid", "4", "is_concierge", "0");
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.event_rating)).getRating(), 0.01f);

        VenueDetailsActivity venue = open(VenueDetailsActivity.class, "venueid", "1", "EVENT_DATE", "1");
        rate(3);
        // The venue's ratings object is keyed by user id, so key "1" shows that this user's 3
        // stars were stored; the venue then shows 4.0 where it showed 4.5 before.
        Screens.idleUntil(() -> backend.server.find("venues", "id", "1").getAsJsonObject("ratings").has("1"), 10000);
        assertEquals(4.0f, ((RatingBar) open(VenueDetailsActivity.class, "venueid", "1")
                .findViewById(R.id.venue_rating)).getRating(), 0.01f);

        assertEquals("a100mph://open?name=event&id=4&is_concierge=0", shared(past, R.id.share));
        String link = shared(venue, R.id.share);
        // Share links use the a100mph scheme with the screen name, its id and the concierge flag
        // as query parameters.
        assertEquals("a100mph://open?name=venue&id=1&is_concierge=0", link);
        // Opening the shared link through Splash must route back to the venue screen, with the id
        // in its "extras" bundle.
        Activity splash = Screens.launch(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent reopened = shadowOf(splash).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("1", reopened.getBundleExtra("extras").getString("venueid"));
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> type, String... extras) {
        // extras are read in pairs as key then value and all are stored as strings; an odd count
        // reads past the end of the array and throws.
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        T activity = Screens.launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("extras", bundle));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The test waits until the toolbar title no longer ends with " Details" before reading the
        // screen, then idles briefly so the remaining posted work settles.
        Screens.idleUntil(() -> !toolbar.getTitle().toString().endsWith(" Details"), 10000);
        Screens.idleFor(100);
        return activity;
    }

    private static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // A "|" goes before every text but the first, so one id gives its text alone and an
            // empty text leaves an empty field between separators.
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets toasts, dialogs and started intents appear before the
        // caller checks them.
        Screens.idleFor(100);
    }

    private static void book(VenueDetailsActivity venue, String message) {
        click(venue, R.id.book_venue);
        // Checks only the latest toast, so a booking that shows no toast would match an older one
        // left by an earlier step.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    static void tap(RecyclerView list, int position) {
        // Idling first lets the list bind its rows; a position with no bound holder gives null and
        // throws on the tap.
        Screens.idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idleFor(100);
    }

    /** Opens the venue's date dialog and picks the day that many days ahead, waiting for its slots. */
    static AlertDialog slotsOn(VenueDetailsActivity venue, int days) throws Exception {
        click(venue, R.id.venue_details_pick_date);
        // The date dialog is taken as the latest dialog shown, so the click above must open it and
        // nothing else after it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pickDay(dialog, days);
        RecyclerView slots = dialog.findViewById(R.id.timeslot_rv);
        // Slots load after the day is picked, so this waits until the list has an adapter with at
        // least one item.
        Screens.idleUntil(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0, 10000);
        return dialog;
    }

    /** A tap on a day of the calendar (MaterialCalendarView's own click path). */
    static void pickDay(Dialog dialog, int days) throws Exception {
        Calendar day = Calendar.getInstance();
        // Adding days to DAY_OF_MONTH rolls into the next month as needed, for example 30 January
        // plus 3 gives 2 February.
        day.add(Calendar.DAY_OF_MONTH, days);
        // onDateClicked is private in MaterialCalendarView, so it is reached by reflection and
        // invoked with selected set to true.
        Method click = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        click.setAccessible(true);
        click.invoke(dialog.findViewById(R.id.calendarView), CalendarDay.from(day), true);
        Screens.idleFor(100);
    }

    static void setTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime changes only the picker's shown time; the confirm click below is what sends
        // it to the screen's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
    }

    static void alertShown() {
        // Waits until the newest dialog is an AlertDialog and is showing, so a callback that opens
        // it late still gets caught.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirms the newest dialog, whichever screen opened it.
        Screens.idleFor(100);
    }

    private static String notes() {
        // Reads the standard message view of the newest dialog, which is where the notes and the
        // cancel-fee text appear.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Gives that many stars in the rating dialog the screen opened, and sends them. */
    static void rate(int stars) {
        // Waits for the dialog first, because the screen opens it on its own rather than from a
        // tap.
        alertShown();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(stars);
        positive();
    }

    /** Taps Join and launches the payment screen it opens. */
    private static PaymentActivity pay(EventDetailsActivity event) {
        click(event, R.id.event_action_button);
        // Join starts the payment screen for a result once the event's details are ready, so this
        // waits for that request.
        Screens.idleUntil(() -> shadowOf(event).peekNextStartedActivityForResult() != null, 10000);
        Intent intent = shadowOf(event).getNextStartedActivityForResult().intent;
        // Every call here is for event 1, whose 150 fee is sent as 15000.
        assertEquals(15000L, intent.getBundleExtra("details").getLong("amount"));
        // The payment screen is built from the requested intent so the test can drive it and pass
        // its result back by hand.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private String shared(Activity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser; the link is the EXTRA_TEXT of the intent wrapped inside it.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private JsonObject last(String list) {
        com.google.gson.JsonArray items = backend.server.list(list);
        // Takes the newest record of that server list; an empty list throws here.
        return items.get(items.size() - 1).getAsJsonObject();
    }

    private com.google.gson.JsonArray participants(String eventId) {
        // Participants are stored as a JSON array of id strings, hence the JsonPrimitive("1")
        // checks above.
        return backend.server.find("events", "id", eventId).getAsJsonArray("participants");
    }
}
