/*
 * Drives the My Events screens under Robolectric: the upcoming and past lists on HomeFrameActivity
 * with search, the CreateEventActivity form (photos, map place or partner venue, interests,
 * counts, date and time, payment, validation messages), the map picker's permission handling, and
 * MyEventsAdapter row recycling. Helpers move between screens by taking the intent that a shadow
 * recorded (started or forResult), launching it with Screens.launch, and handing the result back
 * with receiveResult. Each started intent is consumed from its shadow's queue, so the order of
 * these calls matters. The geocoder and MediaStore shadows provide addresses and real bitmaps, and
 * the Backend rule's fake server stores the events that tests look up with find.
 */
package com.elrilor.a100mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.model.MyEventModel;
import com.elrilor.a100mph.myevents.CreateEventActivity;
import com.elrilor.a100mph.myevents.MyEventsAdapter;
import com.elrilor.a100mph.myevents.PickVenueForEventActivity;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue 7: upcoming and past events, creating an event (photos, map place or partner venue, payment), the form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi",
        shadows = {StartApp.Packages.class, MyEventsTest.OneLineGeocoder.class, MyEventsTest.PictureStore.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEventsTest {

    // Two interests stored as the user's selection. Tapping the row at position 1 picks Badminton,
    // so the stored event gets interestid 3.
    private static final String INTERESTS = "[{\"interest_id\":1,\"interest\":\"Football\"},{\"interest_id\":3,\"interest\":\"Badminton\"}]";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void upcomingEventsListPartnerThenConciergeSearchOpenAndCreate() {
        backend.signIn("1");
        HomeFrameActivity home = home(R.id.drawer_events);
        // The waits in shownList make sure the partner list has rows before its names are read.
        RecyclerView list = shownList(home, R.id.upcomming_event_partner_rv);
        List<String> names = names(list);
        assertEquals("Office tennis doubles", names.get(names.size() - 1));
        assertTrue(names.contains("Mumbai swim meet"));
        // A past event does not appear in the upcoming list.
        assertFalse(names.contains("Last week's football"));
        // The upper-case query still matches "Mumbai swim meet", so the filter here ignores case.
        search(home, "SWIM");
        assertEquals(Collections.singletonList("Mumbai swim meet"), names(list));
        Intent details = tapRow(home, list);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the event id as a string under "eventid", inside the
        // "extras" bundle.
        assertEquals("5", details.getBundleExtra("extras").getString("eventid"));
        home.findViewById(R.id.create_event).performClick();
        assertEquals(CreateEventActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastEventsListSearchAndOpen() {
        backend.signIn("1");
        // With drawer_venues as the fragment id, home shows the past events list.
        HomeFrameActivity home = home(R.id.drawer_venues);
        RecyclerView list = shownList(home, R.id.past_event_partner_rv);
        assertEquals(Collections.singletonList("Last week's football"), names(list));
        search(home, "nothing like it");
        // A query with no matches hides the whole list (GONE). A later query that matches shows it
        // again.
        assertEquals(View.GONE, list.getVisibility());
        search(home, "football");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("4", tapRow(home, list).getBundleExtra("extras").getString("eventid"));
    }

    @Test
    public void mapPlaceIsTheCameraCentreWithTheGeocodedAddressAndAName() throws Exception {
        backend.signIn("1");
        StartApp.onDevice(true);
        CreateEventActivity create = openCreateEvent();
        Bundle place = pickOnMap(create, 200, "Cubbon Park corner", null).getBundleExtra("venueData");
        LatLng centre = place.getParcelable("coordinates");
        // dragged 200 px right at zoom 15: the centre moved west of where the user is
        assertEquals(12.97, centre.latitude, 1e-4);
        // Worked example: at zoom 15 on an xhdpi screen (density 2) one degree of longitude spans
        // 256 × 2 × 32768 / 360 ≈ 46603 px. A 200 px drag therefore moves the centre about
        // 0.00429°, from 77.59 to roughly 77.5857. The drag is horizontal, so latitude stays at
        // 12.97.
        assertEquals(77.59 - 200 / (256 * 2 * Math.pow(2, 15) / 360), centre.longitude, 1e-4);
        // The stored address is the geocoder's single line followed by one trailing space.
        assertEquals(String.format(Locale.ENGLISH, "Street at %.3f,%.3f ", centre.latitude, centre.longitude), place.getString("address"));
        // The form shows the name typed in the picker, not the address.
        assertEquals("Cubbon Park corner", text(create, R.id.locationAddress));
    }

    @Test
    public void createFreeEventWithPhotosOnAMapPlace() throws Exception {
        backend.signIn("1");
        PrefsManager.getInstance().setSelectedInterests(INTERESTS);
        StartApp.onDevice(true);
        CreateEventActivity create = openCreateEvent();
        // The first photo comes from the camera (red) and the second from the gallery (blue).
        // Their order is what the picture checks below rely on.
        addPhoto(create, true, Color.RED);
        addPhoto(create, false, Color.BLUE);
        ((EditText) create.findViewById(R.id.event_name)).setText("Park cricket");
        // One tap on visibility is what makes is_private 1 in the stored event.
        create.findViewById(R.id.event_visibility).performClick();
        pickOnMap(create, 100, "Cubbon Park", null);
        RecyclerView interests = create.findViewById(R.id.create_event_interest_name);
        Screens.idleFor(100);
        // The idle before this lets the interest RecyclerView lay out its rows so that position 1
        // has a view holder.
        interests.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two taps give min 2 and four taps give max 4, which shows both counts start at zero.
        tap(create, R.id.increase_min_count, 2);
        tap(create, R.id.increase_max_count, 4);
        pickDate(create, 2);
        pickTime(create, R.id.event_from, 10, 0);
        pickTime(create, R.id.event_to, 11, 30);
        create.findViewById(R.id.event_cost).performClick();
        create.findViewById(R.id.checkedTextView).performClick();
        create.findViewById(R.id.create_event_button).performClick();
        // The event is created asynchronously, so the test polls the fake server's events until
        // one with this name appears.
        Screens.idleUntil(() -> backend.server.find("events", "name", "Park cricket") != null, 10000);

        JsonObject event = backend.server.find("events", "name", "Park cricket");
        // Each expected value traces back to a step above: host 1 from signIn, interest 3 from row
        // 1, private 1, min 2, max 4, date 2 days ahead, times formatted as HH:mm:ss, and the name
        // given on the map.
        assertEquals("[1, 3, 1, 2, 4, 2, 10:00:00, 11:30:00, Cubbon Park]", String.valueOf(fields(event, "hostid", "interestid",
                "is_private", "min", "max", "days_from_today", "time", "end_time", "venue_name")));
        // The drag was horizontal, so the geocoded address keeps latitude 12.970.
        assertTrue(event.get("address").getAsString().startsWith("Street at 12.970,"));
        // A non-empty group_id shows the chat group was created before the event was stored.
        assertFalse(event.get("group_id").getAsString().isEmpty());
        JsonArray pictures = event.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        int[] colours = {0xff0000, 0x0000ff};
        for (int i = 0; i < 2; i++) {
            // Each uploaded picture is read back from its URL with the desktop JVM's ImageIO,
            // independent of Android.
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new URL(pictures.get(i).getAsString()));
            int rgb = picture.getRGB(picture.getWidth() / 2, picture.getHeight() / 2);
            for (int shift = 0; shift < 24; shift += 8) {
                // Each 8-bit channel of the centre pixel must be within 40 of the expected colour,
                // which allows for JPEG and resize error. For example, the red picture's red
                // channel, at shift 16, is compared against 0xff.
                assertEquals(colours[i] >> shift & 0xff, rgb >> shift & 0xff, 40);
            }
        }
        Screens.idleUntil(create::isFinishing, 10000);
        // After creating the event, the form starts HomeFrameActivity. Launching that intent shows
        // the new event among the upcoming events.
        Activity events = Screens.launch(HomeFrameActivity.class, started(create, HomeFrameActivity.class));
        assertTrue(names(shownList(events, R.id.upcomming_event_partner_rv)).contains("Park cricket"));
    }

    @Test
    public void partnerVenueSlotIsPickedAndUnpaidPaymentStopsTheFlow() throws Exception {
        backend.signIn("1");
        CreateEventActivity create = openCreateEvent();
        ((EditText) create.findViewById(R.id.event_name)).setText("Cricket nets");
        // Court row 1, with a slot two days from today.
        pickPartnerVenue(create, 1, 2, null);
        assertEquals("Koramangala Sports Arena", text(create, R.id.locationAddress));
        // A venue slot fixes the date, so the date field is disabled.
        assertFalse(create.findViewById(R.id.event_date).isEnabled());
        // the interest shown is the venue's; a tap reads that list (this user keeps no list of their own)
        RecyclerView interests = create.findViewById(R.id.create_event_interest_name);
        Screens.idleFor(100);
        assertEquals(1, interests.getAdapter().getItemCount());
        interests.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(create, R.id.increase_min_count, 4);
        tap(create, R.id.increase_max_count, 8);
        create.findViewById(R.id.event_cost).performClick();
        // The cost is filled in only once the server answers, so the test waits until the field is
        // non-empty.
        Screens.idleUntil(() -> !text(create, R.id.event_cost).isEmpty(), 10000);
        assertEquals(" 500", text(create, R.id.event_cost));
        create.findViewById(R.id.checkedTextView).performClick();
        create.findViewById(R.id.create_event_button).performClick();
        Screens.idleFor(100);
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        // The amount dialog's negative button shows the rupee symbol followed by two spaces and
        // 500.
        assertEquals(create.getString(R.string.rupee_symbol) + "  500", amount.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        amount.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idleFor(100);
        ShadowActivity.IntentForResult pay = forResult(create, PaymentActivity.class);
        // The payment screen receives the amount as a long equal to 500 × 100 = 50000.
        assertEquals(50000, pay.intent.getBundleExtra("details").getLong("amount"));
        PaymentActivity payment = Screens.launch(PaymentActivity.class, pay.intent);
        Screens.idleFor(100);
        // With no payment made, PaymentActivity finishes at once, shows a toast and returns a
        // result code and intent.
        assertTrue(payment.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment not completed"));
        // That result goes back to the form, which must stay open and must not store the event.
        shadowOf(create).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Screens.idleFor(500);
        assertFalse(create.isFinishing());
        assertNull(backend.server.find("events", "name", "Cricket nets"));
    }

    @Test
    public void eachFormCheckShowsItsMessage() throws Exception {
        backend.signIn("1");
        // An empty interest list, so the interest check fails once a name and a place are given.
        PrefsManager.getInstance().setSelectedInterests("[]");
        CreateEventActivity create = openCreateEvent();
        assertFormSays(create, "Give a name to the event");
        ((EditText) create.findViewById(R.id.event_name)).setText("Evening run");
        assertFormSays(create, "Pick a venue");
        placeFromMap(create);
        assertFormSays(create, "Choose Interest");

        PrefsManager.getInstance().setSelectedInterests(INTERESTS);
        // A fresh form is needed so that the new interest selection is read when the form opens.
        create = openCreateEvent();
        ((EditText) create.findViewById(R.id.event_name)).setText("Evening run");
        placeFromMap(create);
        assertFormSays(create, "Min Participants cannot be zero");
        tap(create, R.id.increase_min_count, 2);
        // Min 2 and max 1 trigger the max-below-min message. One more tap makes max 2 and clears
        // it.
        tap(create, R.id.increase_max_count, 1);
        assertFormSays(create, "Max Participants cannot be less than Min Participants");
        tap(create, R.id.increase_max_count, 1);
        assertFormSays(create, "Pick a Date");
        // Tapping the start time before any date is picked only shows a toast.
        tap(create, R.id.event_from, 1);
        assertEquals("Pick Date", ShadowToast.getTextOfLatestToast());
        // Today (0 days ahead) is rejected with a toast and the date dialog stays open, so it is
        // dismissed before the next pick.
        pickDate(create, 0);
        assertEquals("Date already over", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        pickDate(create, 1);
        assertFormSays(create, "Choose event from timeFrom");
        tap(create, R.id.event_to, 1);
        assertEquals("Pick from timeFrom", ShadowToast.getTextOfLatestToast());
        pickTime(create, R.id.event_from, 18, 0);
        assertFormSays(create, "Choose event to timeFrom");
        // An end time earlier than the start is refused with a toast, which leaves the end time
        // unset until 19:00 is picked.
        pickTime(create, R.id.event_to, 17, 0);
        assertEquals("Choose a later timeFrom", ShadowToast.getTextOfLatestToast());
        pickTime(create, R.id.event_to, 19, 0);
        assertFormSays(create, "Please agree to the terms and conditions");
        tap(create, R.id.checkedTextView, 1);
        ((TextView) create.findViewById(R.id.event_cost)).setText("");
        tap(create, R.id.create_event_button, 1);
        assertEquals("Click on Calculate Cost Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosAreCroppedUpToFiveRemovableAndPaged() throws Exception {
        backend.signIn("1");
        StartApp.onDevice(true);
        CreateEventActivity create = openCreateEvent();
        ViewPager pager = create.findViewById(R.id.event_image_pager);
        // Removing with no photos does nothing and raises no error.
        tap(create, R.id.edit_image_fab, 1); // nothing to remove yet
        assertEquals(0, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            addPhoto(create, i == 0, Color.rgb(40 * i, 80, 160));
        }
        assertEquals(5, pager.getAdapter().getCount());
        // After each added photo the pager moves to it, so after five it sits on index 4.
        assertEquals(4, pager.getCurrentItem());
        tap(create, R.id.add_image_fab, 1);
        assertEquals("your maximum limit 5 photos reached", ShadowToast.getTextOfLatestToast());
        // At the limit, the add button shows a toast instead of opening the bottom sheet menu.
        assertTrue(views(create.findViewById(R.id.bottomsheet), MenuSheetView.class).isEmpty());
        tap(create, R.id.previous_image_fab, 2);
        // Two taps on previous from index 4 land on index 2, and remove then takes that photo
        // away, leaving 4.
        assertEquals(2, pager.getCurrentItem());
        tap(create, R.id.edit_image_fab, 1);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void aMapPlaceAfterAPartnerVenueKeepsItsDateAndAFailedChatGroupLetsTheFormBeUsedAgain() throws Exception {
        backend.signIn("1");
        PrefsManager.getInstance().setSelectedInterests(INTERESTS);
        CreateEventActivity create = openCreateEvent();
        // The chat registration must finish before the chat user id can be taken from its
        // preferences below.
        Screens.idleUntil(() -> com.applozic.mobicomkit.api.account.user.MobiComUserPreference.getInstance(create).isRegistered(), 10000);
        ((EditText) create.findViewById(R.id.event_name)).setText("Lake run");
        pickPartnerVenue(create, 1, 2, null);
        // Choosing a map place after a partner venue keeps the venue's date (2 days ahead). Only
        // the place changes, to Lake gate.
        placeFromMap(create);
        pickTime(create, R.id.event_from, 18, 0);
        pickTime(create, R.id.event_to, 19, 0);
        tap(create, R.id.increase_min_count, 1);
        tap(create, R.id.increase_max_count, 2);
        tap(create, R.id.event_cost, 1);
        tap(create, R.id.checkedTextView, 1);
        SharedPreferences chat = create.getSharedPreferences("applozic_chat_user", Context.MODE_PRIVATE);
        String chatUser = chat.getString("user_id", null);
        chat.edit().remove("user_id").commit(); // the chat group cannot be made
        tap(create, R.id.create_event_button, 1);
        // The failure shows a toast and closes the progress dialog, so Create can be tapped again.
        Screens.idleUntil(() -> "Please enter try again".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the chat user id restored, the second attempt stores the event.
        chat.edit().putString("user_id", chatUser).commit();
        tap(create, R.id.create_event_button, 1);
        Screens.idleUntil(() -> backend.server.find("events", "name", "Lake run") != null, 10000);
        assertEquals("[2, 18:00:00, 19:00:00, Lake gate]", String.valueOf(fields(backend.server.find("events", "name", "Lake run"),
                "days_from_today", "time", "end_time", "venue_name")));
    }

    @Test
    public void aRecycledRowShowsNoStatusForAnEventWithoutOne() {
        // A bare adapter with no activity is enough to check binding.
        MyEventsAdapter adapter = new MyEventsAdapter();
        adapter.setItems(new Gson().fromJson("[{\"name\": \"Nets\", \"event_status\": \"Booked\"}, {\"name\": \"Run\", \"event_status\": \"\"}]",
                new TypeToken<ArrayList<MyEventModel.VenueType>>() { }.getType()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // The same holder is bound first to the "Booked" row and then to the row with an empty
        // status, so the second bind must clear the text the first one left.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.event_item_booking_status)).getText().toString());
    }

    @Test
    public void theMapLoadsWithLocationOffAndADenialForGoodIsNotAskedAgain() {
        backend.signIn("1");
        Bundle args = new Bundle();
        // The picker reads its arguments from the "bundle" extra, the same way CreateEventActivity
        // passes them.
        args.putInt("VENUETYPE", 1);
        args.putString("EVENT_DATE", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickVenueForEventActivity.class).putExtra("bundle", args);
        PickVenueForEventActivity refused = Screens.launch(PickVenueForEventActivity.class, intent);
        Screens.idleFor(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // Both requested permissions are denied in a single answer.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Screens.idleFor(100);
        // The same request object still being the last one shows that no new permission request
        // was made after the denial.
        assertSame(asked, shadowOf(refused).getLastRequestedPermission());

        StartApp.onDevice(false);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both location providers off, the map still has to load and respond to a drag.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        PickVenueForEventActivity pick = Screens.launch(PickVenueForEventActivity.class, intent);
        Screens.idleFor(500);
        MapView map = pick.findViewById(R.id.mapFragment);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + 200, 0));
        Screens.idleFor(500);
        tap(pick, R.id.pick_location, 1);
        // A null latest toast means picking succeeded without any message.
        assertNull(ShadowToast.getTextOfLatestToast()); // not "Please choose a valid location"
    }

    /** A geocoder that gives one address line for any place (the second line is null, as for many places). */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, String.format(Locale.ENGLISH, "Street at %.3f,%.3f", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    /** Reads the picture as Android does (Robolectric's answers a blank 100x100 bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed even if decoding throws. The decoded bitmap has the photo's
            // real pixels.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    // Opens home on the fragment named by a drawer item id, passed as "fragment_id" inside the
    // "frag_bundle" extra.
    private static HomeFrameActivity home(int drawerId) {
        Bundle frag = new Bundle();
        frag.putInt("fragment_id", drawerId);
        return Screens.launch(HomeFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeFrameActivity.class).putExtra("frag_bundle", frag));
    }

    private static CreateEventActivity openCreateEvent() {
        HomeFrameActivity home = home(R.id.drawer_events);
        // The idle lets the events fragment set up before its create button is clicked.
        Screens.idleFor(300);
        home.findViewById(R.id.create_event).performClick();
        CreateEventActivity create = Screens.launch(CreateEventActivity.class, started(home, CreateEventActivity.class));
        Screens.idleFor(100);
        return create;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's current items, which reflect the search filter.
        for (MyEventModel.VenueType item : ((MyEventsAdapter) list.getAdapter()).getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    // Gson returns null for a missing key, so an absent field fails with a NullPointerException
    // rather than a mismatch.
    private static List<String> fields(JsonObject object, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(object.get(key).getAsString());
        }
        return values;
    }

    private static RecyclerView shownList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Polls, with a 10 s limit, until the adapter exists and has rows. The extra idle lets the
        // rows lay out so view holders can be found by position.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        Screens.idleFor(100);
        return list;
    }

    private static void search(Activity activity, String text) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView()).setQuery(text, false);
        Screens.idleFor(100);
    }

    // Taps the first row and returns the next intent the activity started, or null if none.
    private static Intent tapRow(Activity activity, RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.idleFor(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    // All clicks happen before a single idle, so taps that count up are applied together.
    private static void tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
        Screens.idleFor(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Create and finds the message in the snackbar. */
    private static void assertFormSays(CreateEventActivity create, String message) {
        // Older snackbars may still be attached, so the check is that the message appears among
        // every snackbar text found, not that it is the only one.
        tap(create, R.id.create_event_button, 1);
        Screens.idleFor(200);
        List<String> shown = new ArrayList<>();
        for (TextView view : views(create.getWindow().getDecorView(), TextView.class)) {
            if (view.getId() == R.id.snackbar_text) {
                shown.add(view.getText().toString());
            }
        }
        // The failure message lists every snackbar text found.
        assertTrue(shown + " has no " + message, shown.contains(message));
    }

    /** The map button, and the picker's answer: a named place. */
    private static void placeFromMap(CreateEventActivity create) {
        // The picker screen is never launched. Its request is consumed and this fixed place is
        // returned as its result.
        Bundle place = new Bundle();
        place.putString("name", "Lake gate");
        place.putString("address", "Lake Road ");
        place.putParcelable("coordinates", new LatLng(12.95, 77.6));
        tap(create, R.id.map_button, 1);
        // forResult has to consume the picker request here, or a later forResult call would find
        // this stale request.
        shadowOf(create).receiveResult(forResult(create, PickVenueForEventActivity.class).intent, Activity.RESULT_OK,
                new Intent().putExtra("venueData", place));
    }

    /** Map button: drags the map by dx pixels, refuses an empty name, names the place; returns the picker's result. */
    static Intent pickOnMap(CreateEventActivity create, float dx, String name, StartApp.Shot shot) throws Exception {
        create.findViewById(R.id.map_button).performClick();
        ShadowActivity.IntentForResult request = forResult(create, PickVenueForEventActivity.class);
        PickVenueForEventActivity pick = Screens.launch(PickVenueForEventActivity.class, request.intent);
        Screens.idleFor(500);
        MapView map = pick.findViewById(R.id.mapFragment);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag is purely horizontal, so only longitude changes.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
        Screens.idleFor(500);
        if (shot != null) {
            shot.take(pick, "PickVenueForEventActivity-map");
        }
        tap(pick, R.id.pick_location, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty name shows a toast and keeps the picker open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        // The name goes into the first EditText found in the dialog.
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        assertTrue(pick.isFinishing());
        Intent result = shadowOf(pick).getResultIntent();
        // The picker's own result code and intent go back to the form, just as the system would
        // deliver them.
        shadowOf(create).receiveResult(request.intent, shadowOf(pick).getResultCode(), result);
        Screens.idleFor(100);
        return result;
    }

    /** Venue button: the first venue of the Find list, a court, the first free slot days from today, Book; back to Create Event. */
    static void pickPartnerVenue(CreateEventActivity create, int court, int days, StartApp.Shot shot) throws Exception {
        create.findViewById(R.id.venue_button).performClick();
        ShadowActivity.IntentForResult request = forResult(create, PickVenueForEventActivity.class);
        PickVenueForEventActivity pick = Screens.launch(PickVenueForEventActivity.class, request.intent);
        RecyclerView venues = shownList(pick, R.id.venues_rv);
        if (shot != null) {
            shot.take(pick, "PickVenueForEventActivity-venues");
        }
        // Opens the first venue, which starts VenueDetailsActivity for a result.
        venues.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = forResult(pick, VenueDetailsActivity.class);
        VenueDetailsActivity venue = Screens.launch(VenueDetailsActivity.class, open.intent);
        // court is an adapter position in the venue's sport list.
        shownList(venue, R.id.venue_sport_type_rv).findViewHolderForAdapterPosition(court).itemView.performClick();
        tap(venue, R.id.venue_details_pick_date, 1);
        AlertDialog slots = (AlertDialog) ShadowDialog.getLatestDialog();
        pickDay(slots.findViewById(R.id.calendarView), days);
        RecyclerView slotList = slots.findViewById(R.id.timeslot_rv);
        Screens.idleUntil(() -> slotList.getAdapter() != null && slotList.getAdapter().getItemCount() > 0, 10000);
        Screens.idleFor(100);
        // Slots are tapped in order until the dialog's OK button becomes enabled, so the first
        // slot that can be chosen is the one kept.
        for (int i = 0; i < slotList.getAdapter().getItemCount() && !slots.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled(); i++) {
            slotList.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        slots.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
        if (shot != null) {
            shot.take(venue, "VenueDetailsActivity-for-event");
        }
        venue.findViewById(R.id.book_venue).performClick();
        // Results are passed back in chain order: venue to picker, which then finishes, then
        // picker to the form.
        shadowOf(pick).receiveResult(open.intent, shadowOf(venue).getResultCode(), shadowOf(venue).getResultIntent());
        assertTrue(pick.isFinishing());
        shadowOf(create).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Screens.idleFor(100);
    }

    /** Adds a 60x40 photo of one colour from the camera app or the gallery, through the bottom sheet and the crop screen. */
    static void addPhoto(CreateEventActivity create, boolean camera, int colour) throws Exception {
        tap(create, R.id.add_image_fab, 1);
        List<View> cells = new ArrayList<>();
        // Only clickable LinearLayouts in the bottom sheet menu count as choices. The first is the
        // camera and the last is the gallery.
        for (LinearLayout cell : views(views(create.findViewById(R.id.bottomsheet), MenuSheetView.class).get(0), LinearLayout.class)) {
            if (cell.isClickable()) {
                cells.add(cell);
            }
        }
        cells.get(camera ? 0 : cells.size() - 1).performClick();
        ShadowActivity.IntentForResult app = shadowOf(create).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        Intent answer = new Intent();
        if (camera) {
            // For the camera, the app supplies the output URI in EXTRA_OUTPUT, and the photo is
            // written there as JPEG at quality 90. The result intent stays empty.
            try (OutputStream out = create.getContentResolver().openOutputStream(app.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            // For the gallery, a PNG file in the cache is returned as the result's data URI.
            File file = File.createTempFile("gallery", ".png", create.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            answer.setData(Uri.fromFile(file));
        }
        shadowOf(create).receiveResult(app.intent, Activity.RESULT_OK, answer);
        // Both paths then go through the crop screen. Its result, after tapping "Crop", goes back
        // to the form.
        ShadowActivity.IntentForResult crop = forResult(create, CropImageActivity.class);
        CropImageActivity cropper = Screens.launch(CropImageActivity.class, crop.intent);
        StartApp.viewWithText(cropper.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(create).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.idleFor(100);
    }

    /** Picks the day that is days from today in the date dialog. */
    static void pickDate(CreateEventActivity create, int days) {
        tap(create, R.id.event_date, 1);
        pickDay(ShadowDialog.getLatestDialog().findViewById(R.id.calendarView), days);
    }

    private static void pickDay(MaterialCalendarView calendar, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Moves the calendar to the target month so that the day's cell exists.
        calendar.setCurrentDate(day);
        Screens.idleFor(500);
        Rect shown = new Rect();
        for (CheckedTextView cell : views(calendar, CheckedTextView.class)) {
            // Several cells can show the same day number. Only the first one that is enabled and
            // visible on screen is clicked. If none matches, nothing is picked.
            if (cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))
                    && cell.isEnabled() && cell.getGlobalVisibleRect(shown)) {
                cell.performClick();
                break;
            }
        }
        Screens.idleFor(100);
    }

    static void pickTime(CreateEventActivity create, int id, int hour, int minute) {
        tap(create, id, 1);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog and then confirmed, which runs the form's time listener.
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(100);
    }

    /** The screen of this type that from started, skipping others it started. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // Intents that don't match are consumed from the queue as they are skipped. Intents
        // without a component are passed over.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // Fails the test when the queue runs out without a match.
        throw new AssertionError("did not start " + type.getSimpleName());
    }

    /** The screen of this type that from started for a result, skipping others. */
    static ShadowActivity.IntentForResult forResult(Activity from, Class<? extends Activity> type) {
        // Works like started, but over the for-result queue, which keeps each request code for
        // receiveResult.
        for (ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult(); next != null;
             next = shadowOf(from).getNextStartedActivityForResult()) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("did not start " + type.getSimpleName());
    }

    /** The views of a type under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: root first, then each child's subtree in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
