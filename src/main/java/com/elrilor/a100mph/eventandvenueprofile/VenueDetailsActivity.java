/*
 * Shows one venue's details and lets the user either book a court time slot or send a concierge
 * event request for it. onCreate reads the venue id and an optional event date from the launching
 * intent, looks up the views and asks the server for the venue. That reply, like every other
 * reply, comes back through onSuccess, which maps it with Gson and fills the screen via
 * populateVenue. Picking a court stores its id, price and interest; the date picker then opens
 * either a slot dialog that fetches the day's slots or a plain calendar. The book button either
 * returns the chosen slot to the caller, opens event creation, or validates and submits the
 * concierge form, depending on the venue's plan and whether an event date was passed in.
 */
package com.elrilor.a100mph.eventandvenueprofile;

import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.adapters.CourtAdapter;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.model.VenueDetailsModel;
import com.elrilor.a100mph.model.VenueSlotModel;
import com.elrilor.a100mph.myevents.CreateEventActivity;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, page-change and network listener, so every bound button, the picture
 * pager and all four server requests report back to methods of this one instance.
 */
public class VenueDetailsActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

    Toolbar toolbar;

    NestedScrollView scrollView;

    ViewPager venuePicPager;
    ProfilePicPagerAdapter picAdapter;

    VenueDetailsModel venueDetails;
    TextView addressText, costText;
    EditText eventNameInput;
    RelativeLayout detailsLayout;
    TextView timeFromText, timeToText, participantsText;
    ImageView decreaseButton, increaseButton;

    AppCompatRatingBar ratingBar;

    ImageView nextImageFab, previousImageFab;
    /**
     * Concierge form values: selectedDate is year-month-day from the plain calendar, and startTime
     * and endTime are six-digit HHmmss strings built by the time pickers. All three stay null
     * until picked and are joined into event_from and event_to.
     */
    private String selectedDate, startTime, endTime;

    /**
     * Set in populateVenue from the venue's plan; it is false until the venue loads, so before
     * that the book button takes the concierge path.
     */
    boolean isPlatformVenue;

    //Timeslot UI
    RecyclerView timeSlotList;
    TextView dateText;
    RecyclerView sportTypeList;
    CourtAdapter courtAdapter;

    RelativeLayout mapShortcut;

    /**
     * Rebuilt by selectCourt to hold only the court just picked, and passed on as a parcelable
     * list by both slot-booking routes of the book button.
     */
    ArrayList<SelectedInterestModel> selectedInterests = new ArrayList<>();

    /**
     * Created each time the date picker opens for a slot-booked venue. The slot reply handler
     * reads its positive button, so it must exist before loadSlots runs, which holds because
     * loadSlots is only called from this dialog's calendar.
     */
    AlertDialog slotDialog;

    VenueSlotModel slotData;

    MaterialCalendarView calendarView;
    boolean dateCancelled = false;

    TextView bookButton;

    /**
     * Hour and minute of the chosen start time, kept as ints so the end picker can compare minutes
     * since midnight and open near the start time.
     */
    int startHour = 0, startMinute = 0;
    /**
     * fromTime, toTime and bookingDate describe the picked slot and its day; they are only read by
     * the slot-booking routes of the book button.
     */
    private String logTag = getClass().getSimpleName(), fromTime, toTime, bookingDate;
    /**
     * venueId stays "0" when the intent carries no venue, and onCreate then skips the fetch.
     * eventDate stays "0" when no EVENT_DATE extra is given; that makes the book button open event
     * creation instead of returning a result, and suppresses the rating prompt.
     */
    private String interestId, interestName, courtPrice = "0", venueId = "0", eventDate = "0";
    /**
     * Empty until a court or slot is picked: the date picker refuses to open without courtId, and
     * the book button refuses a slot-booked venue without slotId.
     */
    private String courtId = "", slotId = "";
    /**
     * Id of an existing event on the last tapped slot, opened by the slot dialog's view-event
     * button.
     */
    private String eventId;
    LinearLayout joinEventLayout;

    /**
     * Posts the user's rating for this venue under tag 2552. The loading indicator shown here is
     * hidden again by whichever of onSuccess, onFailure or onError answers. A JSONException from
     * put is only logged, and then no request is sent.
     */
    void sendRating(float ratingValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("venueid", venueId);
            jsonObject.put("rating", String.valueOf(ratingValue));
            Log.d(logTag, "callVenueRatingAPI: " + jsonObject);
            showLoading();

            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.venuerating), jsonObject, this, 2552);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier choice, so the list holds exactly the one court at position. The
     * court's interest id is parsed to an int and throws NumberFormatException if it is not
     * numeric.
     */
    void selectCourt(int position) {
        selectedInterests.clear();
        SelectedInterestModel model = new SelectedInterestModel();
        model.setInterestImage(venueDetails.getVenues().getCourtlist().get(position).getInterestImage());

        model.setInterestId(Integer.parseInt(venueDetails.getVenues().getCourtlist().get(position).getInterestId()));
        model.setInterest(venueDetails.getVenues().getCourtlist().get(position).getInterest());
        selectedInterests.add(model);
    }

    /**
     * Reads the number shown in textView, adds or removes one and writes it back. Decreasing stops
     * at 0, so a count of 0 stays 0. The text must parse as an int, or parseInt throws.
     */
    void changeCount(TextView textView, boolean increase) {
        int count = Integer.parseInt(textView.getText().toString());

        if (increase) {
            count++;
        } else {
            if (count > 0) count--;
        }

        textView.setText(String.valueOf(count));
    }

    /**
     * Asks the server for the picked court's slots on the given day under tag 2551; the reply
     * fills the list inside slotDialog.
     */
    void loadSlots(CalendarDay date) {
        JSONObject jsonObject = new JSONObject();
        try {
            // CalendarDay months count from 0 here, hence the +1. Parts are not zero-padded, so
            // month index 2 and day 5 end the string in -3-5.
            bookingDate = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("eventdate", bookingDate);
            jsonObject.put("venueid", venueId);
            jsonObject.put("courtid", courtId);

            Log.d(logTag, "callSlotDetailsAPI: " + jsonObject);
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.geteventtimeslot), jsonObject, this, 2551);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request only clears the loading indicator; the screen stays as it was.
     */
    @Override
    public void onFailure(Boolean isFailure) {
        hideLoading();
    }

    /**
     * An error reply for any tag leaves the screen, whether it came from the venue, slot, rating
     * or concierge request.
     */
    @Override
    public void onError(String error, int urlType) {
        hideLoading();
        onBackPressed();
    }

    /**
     * Maps the reply with Gson into the model for its tag and updates the screen. A JSONException
     * from a missing field is logged, and the rest of that branch is skipped.
     */
    @Override
    public void onSuccess(JSONObject successResponse, int urlType) {
        hideLoading();
        Log.d(logTag, "successResponse: " + successResponse);
        Gson gson = new Gson();
        try {
            // Each response is routed by the request tag passed to sendAuthorizedRequest: 2550
            // venue details, 2551 time slots, 2552 rating, 2790 concierge request.
            if (urlType == 2550) {
                // A venues value that serialises as {} means the server found nothing. Any other
                // value is mapped into venueDetails and shown.
                if (!String.valueOf(successResponse.get("venues")).equalsIgnoreCase("{}")) {
                    venueDetails = gson.fromJson(String.valueOf(successResponse), VenueDetailsModel.class);
                    populateVenue();
                } else if (String.valueOf(successResponse.get("venues")).equalsIgnoreCase("{}")) {
                    showToast("No Venue Data");
                }
            } else if (urlType == 2551) {
                // Every new slot reply resets the dialog: Set Date is shown but disabled, and the
                // join panel is hidden until a slot is tapped.
                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                joinEventLayout.setVisibility(View.GONE);
                slotData = gson.fromJson(String.valueOf(successResponse), VenueSlotModel.class);
                // Slots are laid out three per row.
                timeSlotList.setLayoutManager(new GridLayoutManager(this, 3));
                // Status 101 carries a slot list. Status 102 means there is none, so the list is
                // hidden and Set Date stays disabled.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    // A new adapter is built for each reply, so a slot selected on an earlier day
                    // is no longer marked.
                    CourtAdapter courtAdapter = new CourtAdapter(slotData.getSlotlisting(), this);
                    timeSlotList.setAdapter(courtAdapter);
                    ItemClickSupport.get(timeSlotList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, int position, View v) {
                            // Each tap starts from the plain booking state. A slot whose free flag
                            // is not 1 ends with Set Date disabled.
                            slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                            joinEventLayout.setVisibility(View.GONE);
                            // A free slot with event id 0 has no event yet and can be booked: its
                            // times and id are stored, it is marked in the grid, and Set Date is
                            // enabled.
                            if (slotData.getSlotlisting().get(position).getIsFree().equalsIgnoreCase("1") && slotData.getSlotlisting().get(position).getEventid().equalsIgnoreCase("0")) {
                                fromTime = slotData.getSlotlisting().get(position).getFromTime();
                                toTime = slotData.getSlotlisting().get(position).getToTime();
                                // Setting slotId here is what later lets the book button proceed
                                // for a slot-booked venue.
                                slotId = slotData.getSlotlisting().get(position).getSlotid();
                                ((CourtAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
                                recyclerView.getAdapter().notifyDataSetChanged();
                                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else if (slotData.getSlotlisting().get(position).getIsFree().equalsIgnoreCase("1") && !slotData.getSlotlisting().get(position).getEventid().equalsIgnoreCase("0")) {
                                //Show bottom btn.
                                ((CourtAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
                                recyclerView.getAdapter().notifyDataSetChanged();
                                // A free slot that already holds an event offers to join it
                                // instead: the join panel appears, the event id is kept for the
                                // view-event button, and Set Date is hidden.
                                joinEventLayout.setVisibility(View.VISIBLE);
                                eventId = slotData.getSlotlisting().get(position).getEventid();
                                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                            } else
                                slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        }
                    });
                } else if (successResponse.getString("status").equalsIgnoreCase("102")) {
                    timeSlotList.setVisibility(View.GONE);
                    slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            } else if (urlType == 2552) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                }
            } else if (urlType == 2790) {
                // After a concierge request succeeds, the user is sent to the events section of
                // the home screen, and this activity is closed so back does not return to the
                // filled form.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    showToast("Request sent, We will get back to you as soon as possible");
                    Intent intent = new Intent(VenueDetailsActivity.this, HomeFrameActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("fragment_id", R.id.drawer_events);
                    intent.putExtra("frag_bundle", extras);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the venue for the user's stored city and venueId under tag 2550; onSuccess then calls
     * populateVenue.
     */
    public void fetchVenueDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("venueid", venueId);
            Log.d(logTag, "callVenueDetailsAPI: " + jsonObject);

            showLoading();

            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.venuedetails), jsonObject, this, 2550);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens any installed map app on the venue's coordinates, using a geo URI whose query holds
     * latitude, longitude and the venue name in parentheses as the label. With no app to handle
     * it, a toast is shown instead.
     */
    private void openMap() {
        try {
            Uri intentUri = Uri.parse("geo:0,0?q=" + venueDetails.getVenues().getLocationLat() + "," + venueDetails.getVenues().getLocationLong() + "(" + venueDetails.getVenues().getVenueName() + ")");
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            showToast("Please install a maps application");
        }
    }

    /**
     * Looks up the screen's views. It must run before bindClickListeners and before any reply
     * reaches populateVenue, since both use these fields.
     */
    public void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Venue Details");
        toolbar.setTitleTextColor(ResourceUtils.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        eventNameInput = (EditText) findViewById(R.id.concierge_venue_event_name);
        detailsLayout = (RelativeLayout) findViewById(R.id.concierge_details_layout);
        participantsText = (TextView) findViewById(R.id.concierge_venue_participants);
        timeFromText = (TextView) findViewById(R.id.concierge_venue_time_from);
        timeToText = (TextView) findViewById(R.id.concierge_venue_time_to);
        decreaseButton = (ImageView) findViewById(R.id.decrease_count);
        increaseButton = (ImageView) findViewById(R.id.increase_count);

        venuePicPager = (ViewPager) findViewById(R.id.venue_pic_pager);
        addressText = (TextView) findViewById(R.id.venue_address);
        dateText = (TextView) findViewById(R.id.venue_details_pick_date);
        sportTypeList = (RecyclerView) findViewById(R.id.venue_sport_type_rv);
        bookButton = (TextView) findViewById(R.id.book_venue);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.venue_rating);
        // A rating bar's progress drawable is a layer list whose layer 2 draws the filled stars,
        // so only those are tinted yellow.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        costText = (TextView) findViewById(R.id.venue_details_court_cost);
        mapShortcut = (RelativeLayout) findViewById(R.id.map_shortcut);
        previousImageFab = (ImageView) findViewById(R.id.previous_image_fab);
        nextImageFab = (ImageView) findViewById(R.id.next_image_fab);
    }

    /**
     * Routes all nine tappable views to onClick, which switches on the view id.
     */
    public void bindClickListeners() {
        dateText.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        mapShortcut.setOnClickListener(this);
        previousImageFab.setOnClickListener(this);
        nextImageFab.setOnClickListener(this);
        timeFromText.setOnClickListener(this);
        timeToText.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
    }

    /**
     * Fills the screen from venueDetails. It relies on the venue, its picture list and its court
     * list being present in the reply.
     */
    public void populateVenue() {
        picAdapter = new ProfilePicPagerAdapter(this, venueDetails.getVenues().getVenuepictures());
        venuePicPager.setAdapter(picAdapter);
        // The pager reports page changes to onPageSelected, which keeps the arrow buttons in step
        // with the current picture.
        venuePicPager.addOnPageChangeListener(this);
        toolbar.setTitle(venueDetails.getVenues().getVenueName().toUpperCase());
        addressText.setText(venueDetails.getVenues().getAddress());
        courtAdapter = new CourtAdapter(this, venueDetails.getVenues().getCourtlist());
        sportTypeList.setAdapter(courtAdapter);
        // An empty rating string is shown as 0 stars; any other value must parse as a float.
        ratingBar.setRating(Float.parseFloat(TextUtils.isEmpty(venueDetails.getVenues().getRating()) ? "0" : venueDetails.getVenues().getRating()));
        sportTypeList.setLayoutManager(new GridLayoutManager(this, 3));

        ItemClickSupport.get(sportTypeList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Tapping a court stores its interest, id and price for both booking paths, marks
                // it in the grid and shows its price.
                interestName = venueDetails.getVenues().getCourtlist().get(position).getInterest();
                interestId = venueDetails.getVenues().getCourtlist().get(position).getInterestId();
                courtId = venueDetails.getVenues().getCourtlist().get(position).getCourtid();
                courtPrice = venueDetails.getVenues().getCourtlist().get(position).getCourtprice();
                // A slot belongs to one court, so a slot picked on another court is dropped.
                slotId = "";
                selectCourt(position);
                ((CourtAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
                recyclerView.getAdapter().notifyDataSetChanged();
                costText.setText(getResources().getString(R.string.rupee_symbol) + " " + courtPrice);
            }
        });

        // With a single picture there is nothing to page to, so the forward arrow is hidden.
        if (venueDetails.getVenues().getVenuepictures().size() == 1) {
            nextImageFab.setVisibility(View.GONE);
        }

        // The rating prompt appears only when the server flags the venue for rating and this
        // screen was opened with an event date.
        if (venueDetails.getVenues().getIsRating().equalsIgnoreCase("1") && !eventDate.equalsIgnoreCase("0")) {
            showRatingDialog();
        }

        // Venues run by the platform itself are booked by slot; others go through a concierge request
        isPlatformVenue = venueDetails.getVenues().getPlan().equalsIgnoreCase("100mph");
        // Slot-booked venues hide the concierge form of event name, times and participants.
        if (isPlatformVenue) {
            detailsLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for a star rating in a dialog that cannot be dismissed by back or outside taps. Ok with
     * no stars shows a toast and opens the dialog again; Cancel just closes it.
     */
    public void showRatingDialog() {

        View reviewView = LayoutInflater.from(VenueDetailsActivity.this)
                .inflate(R.layout.dialog_rating, scrollView, false);

        final AppCompatRatingBar dialogRatingBar = (AppCompatRatingBar) reviewView.findViewById(R.id.ratingBar);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(reviewView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int whichButton) {
               // The bar's progress is halved with integer division, so progress 7 sends 3, and
               // progress 1 counts as no rating.
               int selectedRating = dialogRatingBar.getProgress() / 2;
               if (selectedRating > 0)
                   sendRating(dialogRatingBar.getProgress() / 2);
               else {
                    showToast("Please rate us!");
                    showRatingDialog();
                }
            }
       });
       // The same view is set again on the builder. setCancelable(false) leaves the two buttons as
       // the only way to close the dialog.
       alert.setView(reviewView).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

           @Override
           public void onClick(DialogInterface dialog, int id) {
           }
       }).setCancelable(false).create();
       alert.show();

    }

    /**
     * Sends the concierge form under tag 2790. Start and end join the chosen date and an HHmmss
     * time with a space; a 6:30 pm start becomes the date followed by 183000.
     */
    void submitEventRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("event_from", selectedDate + " " + startTime);
            jsonObject.put("event_to", selectedDate + " " + endTime);
            jsonObject.put("venueid", venueId);
            // Participants and event name are sent exactly as the text shown on screen.
            jsonObject.put("participants", participantsText.getText().toString());
            jsonObject.put("interest_id", interestId);
            jsonObject.put("event_name", eventNameInput.getText().toString());

            showLoading();

            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.makecoincergerequest), jsonObject, this, 2790);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and only the first missing field is reported.
     */
    boolean validateBooking() {
        boolean validationStatus = false;

        if (TextUtils.isEmpty(interestId)) {
            showToast("Please select an Interest");
        } else if (TextUtils.isEmpty(selectedDate)) {
            showToast("Please select a date");
        } else if (TextUtils.isEmpty(startTime)) {
            showToast("Please select a timeFrom");
        } else if (TextUtils.isEmpty(endTime)) {
            showToast("Please select a timeTo");
        } else if (endTime.compareTo(startTime) <= 0) {
            showToast("End time cannot be before Start time");
        } else if (TextUtils.isEmpty(participantsText.getText()) || participantsText.getText().equals("0")) {
            showToast("Please select total number of participants");
        } else if (TextUtils.isEmpty(eventNameInput.getText().toString())) {
            showToast("Please enter an Event Name");
        } else validationStatus = true;

        return validationStatus;
    }

    /**
     * Dispatches every bound view by id; most cases only act once the data they need has been
     * loaded or picked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_image_fab:
                // Stops at the first picture.
                if (venuePicPager.getCurrentItem() > 0) {
                    venuePicPager.setCurrentItem(venuePicPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_image_fab:
                if (venueDetails != null && venuePicPager.getCurrentItem() < venueDetails.getVenues().getVenuepictures().size()) {
                    venuePicPager.setCurrentItem(venuePicPager.getCurrentItem() + 1);
                }
                break;
            case R.id.concierge_venue_time_from:
                new TimePickerDialog(VenueDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        timeFromText.setText(AppController.formatTime(hour, minute));
                        timeFromText.setBackground(null);
                        // Start hour and minute are kept as ints for the end picker's comparison
                        // and default.
                        startHour = hour;
                        startMinute = minute;
                        // Pads hour and minute to two digits and adds 00 seconds, so hour 7 and
                        // minute 5 give 070500.
                        startTime = (hour > 9 ? String.valueOf(hour) : "0" + hour)
                                + (minute > 9 ? String.valueOf(minute) : "0" + minute) + "00";
                    }
                }, 0, 0, false).show();
                break;
            case R.id.concierge_venue_time_to:

                // An end time can only be picked after a start time. The end picker opens at the
                // start hour with its minute set 15 past the start minute.
                if (!TextUtils.isEmpty(startTime)) {

                    new TimePickerDialog(VenueDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            // Compares minutes since midnight: a start of 9:45 (585) and an end of
                            // 10:00 (600) is accepted, while an equal or earlier end only shows a
                            // toast and keeps the previous end time.
                            if ((startHour * 60 + startMinute) < (hour * 60 + minute)) {
                                timeToText.setText(AppController.formatTime(hour, minute));
                                timeToText.setBackground(null);
                                endTime = (hour > 9 ? String.valueOf(hour) : "0" + hour)
                                        + (minute > 9 ? String.valueOf(minute) : "0" + minute) + "00";
                            } else {
                                showToast("End time cannot be before Start time");
                            }
                        }
                    }, startHour, (startMinute + 15), false).show();
                } else showToast("Please select the from time");

                break;
            case R.id.decrease_count:
                changeCount(participantsText, false);
                break;
            case R.id.increase_count:
                changeCount(participantsText, true);
                break;
            case R.id.map_shortcut:
                // The map needs the venue's coordinates, so the shortcut does nothing before the
                // venue loads.
                if (venueDetails != null) openMap();
                break;
            case R.id.book_venue:
                // Slot-booked venues need a picked slot; the others validate and submit the
                // concierge form.
                if (isPlatformVenue) {
                    if (slotId.equalsIgnoreCase("")) {
                        showToast("Pick a date and slot");
                    } else if (!eventDate.equalsIgnoreCase("0")) {
                        Log.e(logTag, "EVENT DATE IS NOT 0");
                        Log.e(logTag, "VENUE ID = " + venueId);
                        Intent intent = new Intent();
                        Bundle extras = new Bundle();
                        extras.putString("venueid", venueId);
                        extras.putString("courtid", courtId);
                        extras.putString("slotid", slotId);
                        extras.putString("venue_price", courtPrice);
                        extras.putString("from_time", fromTime);
                        extras.putString("to_time", toTime);
                        extras.putString("date", bookingDate);
                        extras.putString("interest_id", interestId);
                        extras.putString("interest", interestName);
                        extras.putString("name", venueDetails.getVenues().getVenueName());
                        extras.putParcelableArrayList("selectedInterestModelData", selectedInterests);

                        intent.putExtra("venue_details", extras);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else if (isPlatformVenue) {                                                                                   //for new create event
                        // Without an event date, a new event is started in CreateEventActivity
                        // with the same choices under venue_bundle, using different key names;
                        // this screen stays open.
                        Intent intent = new Intent(this, CreateEventActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("venue_name", venueDetails.getVenues().getVenueName());
                        extras.putString("venue_id", venueDetails.getVenues().getId());
                        extras.putString("venue_slot_id", slotId);
                        extras.putString("venue_court_id", courtId);
                        extras.putString("venue_price", courtPrice);
                        extras.putString("from_time", fromTime);
                        extras.putString("to_time", toTime);
                        extras.putString("interest_id", interestId);
                        extras.putString("date", bookingDate);
                        extras.putParcelableArrayList("selectedInterestModelData", selectedInterests);

                        intent.putExtra("venue_bundle", extras);
                        startActivity(intent);
                    }

                } else {
                    if (validateBooking()) {
                        submitEventRequest();
                    }
                }
                break;

            case R.id.venue_details_pick_date:
                // Dates are picked per court, so a court must be chosen first.
                if (courtId.equalsIgnoreCase("")) {
                    showToast("Pick a court type");
                } else {
                    // A one-element array lets the anonymous listeners below record the chosen
                    // day, since a local they capture must be effectively final.
                    final CalendarDay[] selectedDay = {null};
                    if (isPlatformVenue) {

                        // Set Date only copies the chosen day into dateText, and only if it is
                        // after today; the slot itself was already stored when it was tapped.
                        slotDialog = new AlertDialog.Builder(this).setView(R.layout.dialog_create_event_timeslot)
                                .setPositiveButton("Set Date", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (selectedDay[0] != null) {
                                            if (selectedDay[0].isAfter(CalendarDay.today())) {
                                                dateText.setText(selectedDay[0].getDay() + "-" + (selectedDay[0].getMonth() + 1) + "-" + selectedDay[0].getYear());
                                                dateText.setBackgroundResource(R.color.trans);
                                            }
                                        }
                                    }
                                }).create();

                        // An AlertDialog's content view and buttons exist only once it is shown,
                        // so every lookup below comes after show.
                        slotDialog.show();

                        joinEventLayout = (LinearLayout) slotDialog.findViewById(R.id.join_event_layout);
                        ((TextView) slotDialog.findViewById(R.id.view_event_button)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(VenueDetailsActivity.this, EventDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("eventid", eventId);
                                intent.putExtra("extras", bundle);
                                startActivity(intent);
                                slotDialog.dismiss();
                            }
                        });
                        slotDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        timeSlotList = (RecyclerView) slotDialog.findViewById(R.id.timeslot_rv);
                        calendarView = (MaterialCalendarView) slotDialog.findViewById(R.id.calendarView);
                        // Weeks start on Sunday (1), days before today cannot be picked, and a
                        // whole month is shown.
                        calendarView.state().edit()
                                .setFirstDayOfWeek(1).setMinimumDate(CalendarDay.today())
                                .setCalendarDisplayMode(CalendarMode.MONTHS)
                                .commit();
                        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                          @NonNull CalendarDay date,
                                          boolean selected) {
                                // isAfter excludes today itself, so only later days load slots,
                                // and each such selection sends a fresh slot request.
                                if (date.isAfter(CalendarDay.today())) {
                                    timeSlotList.setVisibility(View.VISIBLE);
                                    loadSlots(date);
                                    selectedDay[0] = date;
                                } else {
                                    showToast("Date already over");
                                    timeSlotList.setVisibility(View.GONE);
                                }
                                slotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        dateCancelled = false;
                                    }
                                });
                            }
                        });
                    } else {
                        // Concierge venues just need a day: a chosen day after today is stored as
                        // year-month-day in selectedDate, shown in dateText, and the dialog
                        // closes.
                        final AlertDialog dialog = new AlertDialog.Builder(this)
                                .setView(R.layout.dialog_create_event_timeslot).show();
                        final MaterialCalendarView dateCalendar = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);
                        dateCalendar.state().edit()
                                .setFirstDayOfWeek(1).setMinimumDate(CalendarDay.today())
                                .setCalendarDisplayMode(CalendarMode.MONTHS)
                                .commit();
                        dateCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                          @NonNull CalendarDay date, boolean selected) {
                                if (date.isAfter(CalendarDay.today())) {
                                    selectedDay[0] = date;
                                    selectedDate = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();
                                    dateText.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                                    dateText.setBackground(null);
                                    dialog.dismiss();
                                } else {
                                    showToast("Date already over");
                                }
                            }
                        });
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_details);

        // The venue id and optional EVENT_DATE come from a bundle under the extras key; a missing
        // value keeps the field's "0" default.
        if (getIntent().getBundleExtra("extras") != null) {
            Bundle extras = getIntent().getBundleExtra("extras");
            if (extras.getString("venueid") != null) venueId = extras.getString("venueid");
            if (extras.getString("EVENT_DATE") != null)
                eventDate = extras.getString("EVENT_DATE");
        }

        // Views are looked up and wired before the fetch, so the reply can fill them.
        initViews();
        bindClickListeners();
        if (!venueId.equalsIgnoreCase("0"))
            fetchVenueDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clearing first keeps the items from appearing twice if the menu is built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.partner_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Chat and share need the venue's details, which are absent until the reply arrives.
        if (venueDetails == null) return false;
        switch (item.getItemId()) {

            case R.id.chat:
                // Chat opens only when the venue has a chat id, passing the venue name as the
                // display name.
                if (venueDetails.getVenues().getChatid() != null) {
                    Intent intent = new Intent(this, ConversationActivity.class);
                    intent.putExtra("userId", venueDetails.getVenues().getChatid());
                    intent.putExtra("takeOrder", true);
                    intent.putExtra("displayName", venueDetails.getVenues().getVenueName());
                    startActivity(intent);
                }
                break;
            case R.id.share:
                // Shares the venue's share URL as plain text through the system chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_venue_title));
                shareIntent.putExtra(Intent.EXTRA_TEXT, venueDetails.getVenues().getShareUrl());
                startActivity(Intent.createChooser(shareIntent, "Share URL"));
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Shows the arrows by pager position: no back arrow at the first picture, no forward arrow at
     * the last, both in between.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            previousImageFab.setVisibility(View.GONE);
            if (venueDetails.getVenues().getVenuepictures().size() > 0) {
                nextImageFab.setVisibility(View.VISIBLE);
            } else
                nextImageFab.setVisibility(View.GONE);
        } else if (position == venueDetails.getVenues().getVenuepictures().size() - 1) {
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
}
