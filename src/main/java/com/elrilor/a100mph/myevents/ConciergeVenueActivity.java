/*
 * Collects a concierge request for one venue. On creation it reads the venue id from the launching
 * intent's "extras" bundle, binds the form, and asks the server for that venue's interests, which
 * fill a horizontal list. The user then picks an interest, enters an event name, picks a date from
 * a calendar dialog and start and end times from time pickers, and sets a participant count.
 * Submit runs validateForm and, if it passes, posts the collected values. Both server calls use
 * this activity as listener, onSuccess tells them apart by request codes 3010 and 2790, and only a
 * "101" status is acted on.
 */
package com.elrilor.a100mph.myevents;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.profiles.InterestAdapter;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to get the details of the venue for concierge requests
 */
public class ConciergeVenueActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * participantsText holds the participant count as plain digits; adjustCount parses it, and
     * submitRequest sends its text unchanged.
     */
    TextView submitButton, dateText, timeFromText, timeToText, participantsText;
    ImageView decreaseButton, increaseButton;
    /**
     * Interests from the last successful 3010 reply; null until then. Item taps index into it by
     * adapter position.
     */
    ArrayList<SelectedInterestModel> interests;
    EditText eventNameEdit;
    Toolbar toolbar;
    RecyclerView interestRecycler;
    private final String logTag = getClass().getSimpleName();
    /**
     * selectedDate is set only by the calendar dialog and selectedTimeTo only by the end-time
     * picker; both stay null until picked. submitRequest joins each with a space into the
     * "event_from" and "event_to" values.
     */
    private String selectedDate, selectedTimeTo;
    /**
     * The start hour and minute are kept as numbers so the end-time picker can open near the start
     * and compare times in minutes since midnight.
     */
    int fromHour = 0, fromMinute = 0;
    /**
     * Stays empty when the intent has no "extras" bundle or no "venueid" in it, and that empty
     * value is still sent to the server.
     */
    private String venueId = "";
    /**
     * Empty until a start time is picked; validateForm and the end-time button both treat empty as
     * "no start time yet".
     */
    private String selectedTimeFrom = "";
    private InterestAdapter interestAdapter;
    /**
     * Empty until interests load, then the first interest's id, replaced by whichever list item
     * the user taps; validateForm rejects an empty value.
     */
    private String interestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conceirge_venue);
        if (getIntent().getBundleExtra("extras") != null) {
            Bundle args = getIntent().getBundleExtra("extras");
            if (args.getString("venueid") != null) {
                venueId = args.getString("venueid");
            }
        }
        // Views must be bound before listeners are attached and before the interest request,
        // because its reply fills interestAdapter, which bindViews creates.
        bindViews();
        setClickListeners();
        fetchVenueInterests();
    }

    /**
     * Sends the user id and venue id with request code 3010 so onSuccess can route the reply to
     * the interest list; the loading indicator shown here is hidden by whichever callback answers.
     */
    private void fetchVenueInterests() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userid", PrefsManager.getInstance().getUserId());
            requestObject.put("venueid", venueId);
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.getvenueinterest), requestObject, this, 3010);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to increase or decrease the counter
     * @param countTextView: counter view
     * @param isIncrease: switch between increase and decrease
     */
    void adjustCount(TextView countTextView, boolean isIncrease) {
        // The text must hold a whole number. The count can rise without limit but is floored at
        // zero, so decreasing "3" gives "2" and decreasing "0" leaves "0".
        int count = Integer.parseInt(countTextView.getText().toString());
        if (isIncrease) {
            count++;
        } else {
            if (count > 0) {
                count--;
            }
        }
        countTextView.setText(String.valueOf(count));

    }

    /**
     * Both failure callbacks only hide the loading indicator; nothing resets the form, so the user
     * can retry with the same values.
     */
    @Override
    public void onFailure(Boolean isError) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message, int requestCode) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(logTag, "successResponse: " + successResponse);
        try {
            hideLoading();
            // The request code given when sending decides which branch handles the reply; replies
            // with any other code are ignored.
            switch (requestCode) {
                case 2790:
                    // Only a status of "101" counts as success; any other status leaves the user
                    // on the form with no message.
                    if (successResponse.getString("status").equalsIgnoreCase("101")) {
                        showToast("Request sent, We will get back to you as soon as possible");
                        Intent intent = new Intent(this, HomeFrameActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("fragment_id", R.id.drawer_events);
                        intent.putExtra("frag_bundle", bundle);
                        startActivity(intent);
                    }
                    break;
                case 3010:
                    if (successResponse.getString("status").equalsIgnoreCase("101")) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic list type, so Gson
                        // builds SelectedInterestModel elements rather than plain maps.
                        Type type = new TypeToken<ArrayList<SelectedInterestModel>>() {
                        }.getType();
                        interests = gson.fromJson(successResponse.getString("interest"), type);
                        // The first interest becomes the default selection, so a user who taps
                        // nothing still submits an interest id.
                        if (interests.size() > 0) interestId = String.valueOf(interests.get(0).getInterestId());
                        Log.d(logTag, "successResponse: Interest size:" + interests.size());
                        interestAdapter.setInterests(interests);
                        interestAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every control goes to the single onClick below, which switches on the view id.
     */
    void setClickListeners() {
        submitButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        timeFromText.setOnClickListener(this);
        timeToText.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
    }


    /**
     * Finds the form views and makes the toolbar the action bar, with a back arrow that acts like
     * the system back button. It also builds the horizontal interest list with its tap handler.
     */
    void bindViews() {
        eventNameEdit = (EditText) findViewById(R.id.concierge_venue_event_name);
        submitButton = (TextView) findViewById(R.id.concierge_venue_submit);
        dateText = (TextView) findViewById(R.id.concierge_venue_date);
        participantsText = (TextView) findViewById(R.id.concierge_venue_participants);
        timeFromText = (TextView) findViewById(R.id.concierge_venue_time_from);
        timeToText = (TextView) findViewById(R.id.concierge_venue_time_to);
        decreaseButton = (ImageView) findViewById(R.id.decrease_count);
        increaseButton = (ImageView) findViewById(R.id.increase_count);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        interestRecycler = (RecyclerView) findViewById(R.id.concierge_venue_interest_rv);
        interestRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        interestAdapter = new InterestAdapter(this, true);
        interestRecycler.setAdapter(interestAdapter);
        // A tap records the interest's id and ticks it. The position indexes interests, so the list must
        // already be loaded.
        ItemClickSupport.get(interestRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                interestId = String.valueOf(interests.get(position).getInterestId());
                interestAdapter.setSelectedPosition(position);
                interestAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the form with request code 2790. event_from is selectedDate, a space and a six-digit
     * time such as "090500"; event_to is built the same way from selectedTimeTo.
     */
    void submitRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userid", PrefsManager.getInstance().getUserId());
            requestObject.put("event_from", selectedDate + " " + selectedTimeFrom);
            requestObject.put("event_to", selectedDate + " " + selectedTimeTo);
            requestObject.put("venueid", venueId);
            requestObject.put("participants", participantsText.getText().toString());
            requestObject.put("interest_id", interestId);
            requestObject.put("event_name", eventNameEdit.getText().toString());
            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.makecoincergerequest), requestObject, this, 2790);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to validate the form inputs, showing a message for the first missing one
     *
     * @return result
     */
    boolean validateForm() {
        // Checks run in form order and stop at the first problem, so each tap shows at most one
        // message. isValid becomes true only after every earlier check has passed and a
        // participant count is present.
        boolean isValid = false;
        if (interestId != null && TextUtils.isEmpty(interestId)) {
            showToast("Please select an Interest");
        } else if (TextUtils.isEmpty(eventNameEdit.getText().toString())) {
            showToast("Please enter an Event Name");
        } else if (TextUtils.isEmpty(selectedDate)) {
            showToast("Please select a date");
        } else if (TextUtils.isEmpty(selectedTimeFrom)) {
            showToast("Please select a timeFrom");
        } else if (TextUtils.isEmpty(selectedTimeTo)) {
            showToast("Please select a timeTo");
        } else if (selectedTimeTo.compareTo(selectedTimeFrom) <= 0) {
            showToast("End time cannot be before Start time");
        } else if (!TextUtils.isEmpty(participantsText.getText()) && !participantsText.getText().equals("0")) {
            isValid = true;
        } else {
            showToast("Please select total number of participants");
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.concierge_venue_submit:
                // Nothing is sent unless validation passes; the other cases open pickers or change
                // the count.
                if (validateForm()) {
                    submitRequest();
                }
                break;
            case R.id.concierge_venue_date:
                // The dialog is final so the date listener can dismiss it after an accepted pick.
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_create_event_timeslot).show();
                MaterialCalendarView calendarView = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);

                calendarView.state().edit()
                        .setFirstDayOfWeek(1)
                        .setMinimumDate(CalendarDay.today())
                        .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        // A date that fails the comparison with today keeps the dialog open and
                        // shows a message, so the user can pick again.
                        if (date.isAfter(CalendarDay.today())) {
                            // Builds the date as three numbers joined by hyphens, adding one to
                            // the middle value; the same string is shown and sent.
                            selectedDate = date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay();
                            dateText.setText(selectedDate);
                            dateText.setBackground(null);
                            dialog.dismiss();
                        } else {
                            showToast("Date already over");
                        }
                    }
                });

                break;
            case R.id.concierge_venue_time_from:
                // The start picker always opens at 00:00 in 12-hour mode, and the start time is
                // not compared here; validateForm checks that the end is still later.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        timeFromText.setText(AppController.formatTime(hourOfDay, minute));
                        timeFromText.setBackground(null);
                        fromHour = hourOfDay;
                        fromMinute = minute;
                        // Zero-pads the hour and minute and appends "00" seconds, so 9:05 becomes
                        // "090500" and 14:30 becomes "143000"; the shown text comes from
                        // AppController.formatTime instead.
                        selectedTimeFrom = (hourOfDay > 9 ? String.valueOf(hourOfDay) : "0" + hourOfDay) +
                                (minute > 9 ? String.valueOf(minute) : "0" + minute) + "00";
                    }
                }, 0, 0, false).show();
                break;
            case R.id.concierge_venue_time_to:
                // The end time is compared with the start, so without a start time only a message
                // is shown.
                if (!TextUtils.isEmpty(selectedTimeFrom)) {
                    // The end picker opens at the start time plus 15 minutes.
                    new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Compares both times in minutes since midnight, and the end must be
                            // strictly later. With a start of 10:30 (630), 10:15 (615) and 10:30
                            // are rejected and 10:45 (645) is accepted. A rejected pick keeps any
                            // earlier end time.
                            if (((fromHour * 60) + fromMinute) < ((hourOfDay * 60) + minute)) {
                                timeToText.setText(AppController.formatTime(hourOfDay, minute));
                                timeToText.setBackground(null);
                                selectedTimeTo = (hourOfDay > 9 ? String.valueOf(hourOfDay) : "0" + hourOfDay) +
                                        (minute > 9 ? String.valueOf(minute) : "0" + minute) + "00";
                            } else {
                                showToast("End time cannot be before Start time");
                            }
                        }
                    }, fromHour, fromMinute + 15, false).show();
                } else {
                    showToast("Please select the from time");
                }
                break;

            // Both count buttons go through adjustCount, which keeps the count at zero or above.
            case R.id.decrease_count:
                adjustCount(participantsText, false);
                break;
            case R.id.increase_count:
                adjustCount(participantsText, true);
                break;
            default:
                break;
        }
    }
}
