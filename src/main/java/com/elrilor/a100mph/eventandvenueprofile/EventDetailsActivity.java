/*
 * Shows one event loaded from the server by id and lets the user join, quit, rate, share, map and
 * calendar it. Every server call goes through ApiClient with this activity as listener and a
 * numeric request id, and onSuccess branches on that id to continue each flow. Joining runs a slot
 * check, then the payment screen for paid events, then a join request. Quitting either asks for
 * confirmation (free events) or first fetches a cancel fee. State is shared through eventDetails
 * and the flag strings copied from it in showEventDetails; isRegular, set from the launch extras,
 * picks the endpoint and display mode, and eventChanged redirects the back action to the home
 * screen after a join or quit.
 */
package com.elrilor.a100mph.eventandvenueprofile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applozic.mobicomkit.uiwidgets.async.ApplozicChannelAddMemberTask;
import com.applozic.mobicomkit.uiwidgets.async.ApplozicChannelLeaveMember;
import com.bumptech.glide.Glide;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.adapters.ProfilePicPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.EventDetailsModel;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.ui.CircleTransform;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

    private final String logTag = getClass().getSimpleName();
    /**
     * Starts as an empty model and is replaced by the Gson-parsed response on each successful
     * details response (ids 2560 and 2566).
     */
    EventDetailsModel eventDetails = new EventDetailsModel();
    NestedScrollView scrollLayout;
    ViewPager picPager;
    TextView visibilityText, nameText, venueNameText, addressText, timingText, costText, participantCountTitle, actionButton;
    TextView hostNameText, bookingIdText, dateText, interestNameText, playersRangeText;
    AppCompatCheckBox regularCheckBox;
    ParticipantAdapter participantAdapter;
    RecyclerView participantList;
    ProfilePicPagerAdapter pagerAdapter;
    CardView participantCard;
    RelativeLayout regularLayout;
    AppCompatRatingBar ratingBar;
    ImageView hostImage, previousImageFab, nextImageFab, interestImage;
    RelativeLayout mapLayout;
    Toolbar toolbar;
    /**
     * "0" means no event was passed; onCreate skips the fetch in that case and the screen stays
     * unfilled.
     */
    String eventId = "0";
    /**
     * Set from the cancel-fee response and sent with the quit request; on the free-event quit path
     * it keeps whatever value it already holds, "0" at first.
     */
    String refundId = "0";
    /**
     * Flag strings copied from the event data only in the regular branch of showEventDetails, and
     * compared against "0" or "1" by updateActionButton and the action button handler, which only
     * run in regular mode.
     */
    String joinAllowed, isBooked, canQuit, freeEvent, actionLabel;
    /**
     * Stays true unless the launch extras carry is_concierge with a value other than "0".
     */
    boolean isRegular = true;
    /**
     * Set after a successful join or quit so that onBackPressed opens the home events screen
     * instead of returning to the previous screen.
     */
    boolean eventChanged = false;
    FloatingActionButton notesFab;
    /**
     * Parsed in showEventDetails and read by addToCalendar, so the calendar step needs event
     * details to have been shown first.
     */
    Calendar startTime, endTime;
    /**
     * Holds the server status of the event; the share menu allows sharing when it is "403" even
     * outside regular mode.
     */
    String eventStatus = "";

    /**
     * Adds the user to the chat group with the given id on a background task; success and failure
     * are only logged. Called after a successful join whose response carries a non-empty group_id.
     */
    private void addChannelMember(String userId, int conversationId) {
        Log.e("userId", userId);
        Log.e("conversationId", conversationId + "");
        ApplozicChannelAddMemberTask.ChannelAddMemberListener listener = new ApplozicChannelAddMemberTask.ChannelAddMemberListener() {
            @Override
            public void onSuccess(String response, Context context) {
                Log.i("ApplozicChannelMember", "Add Response:" + response);
            }

            @Override
            public void onFailure(String response, Exception e, Context context) {
                Log.i("ApplozicChannelMember", "error:" + response);
            }
        };
        ApplozicChannelAddMemberTask acm = new ApplozicChannelAddMemberTask(this, conversationId, userId, listener);
        // The task takes no parameters, so a single null Void is passed to execute.
        acm.execute((Void) null);
    }

    /**
     * Removes the user from the chat group after a successful quit; a failure is silently ignored.
     */
    private void leaveChannel(String userId, int conversationId) {
        ApplozicChannelLeaveMember.ChannelLeaveMemberListener listener = new ApplozicChannelLeaveMember.ChannelLeaveMemberListener() {
            @Override
            public void onSuccess(String response, Context context) {
                Log.i("ApplozicChannel", "Leave member respone:" + response);
            }

            @Override
            public void onFailure(String response, Exception e, Context context) {

            }
        };
        ApplozicChannelLeaveMember acf = new ApplozicChannelLeaveMember(this, conversationId, userId, listener);
        acf.execute((Void) null);
    }

    /**
     * Opens the system calendar's insert screen prefilled with the event's start, end, name and
     * venue address and marked busy; the user still confirms the entry there. Any exception, such
     * as no app handling the insert action, is only printed.
     */
    private void addToCalendar() {
        try {
            Intent cal = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, eventDetails.getEventdata().getEvent_name())
                    .putExtra(CalendarContract.Events.DESCRIPTION, "Group class")
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, eventDetails.getVenuedata().getAddress())
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

            startActivity(cal);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The geo URI centres on 0,0 and searches "lat,long(name)", which map apps show as a labelled
     * pin at the venue; for example lat 12.9, long 77.6 and name Court give
     * "geo:0,0?q=12.9,77.6(Court)".
     */
    private void openMap() {
        try {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + eventDetails.getVenuedata().getLocation_lat() + "," + eventDetails.getVenuedata().getLocation_long() + "(" + eventDetails.getVenuedata().getName() + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            showToast("Please install a maps application");
        }
    }

    /**
     * Posts the rating as a string, so 4f is sent as "4.0"; the response arrives as request id
     * 2564 and only shows a thank-you toast.
     */
    void submitRating(float rating) {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            postParam.put("rating", String.valueOf(rating));
            Log.d(logTag, "callEventRatingAPI: " + postParam);
            showLoading();
            ApiClient.getInstance().
                    sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.eventrating), postParam, this,
                            2564);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A transport failure only hides the loading indicator; nothing is retried and the screen
     * stays as it was.
     */
    @Override
    public void onFailure(Boolean failure) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String error, int requestId) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error response leaves the screen through onBackPressed, which goes to the home
        // screen instead if a join or quit already succeeded.
        onBackPressed();

    }

    // The request id passed with each API call tells which response arrived; status "101" means success.
    @Override
    public void onSuccess(JSONObject jsonObject, int requestId) {
        Log.d(logTag, "successResponse: " + jsonObject);
        try {
            hideLoading();
            // Regular event details: the whole response body is mapped onto EventDetailsModel and
            // the screen is redrawn.
            if (requestId == 2560) {
                Gson gson = new Gson();
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    eventDetails = gson.fromJson(String.valueOf(jsonObject), EventDetailsModel.class);
                    showEventDetails();
                }
            } else if (requestId == 2563) {
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    if (freeEvent.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(this, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        // The fee is sent in hundredths of the currency unit, so a fee of 250
                        // becomes 25000.
                        bundle.putLong("amount", (eventDetails.getEventdata().getParticipant_fee() * 100));
                        bundle.putString("cmpnynme", "Acme Sports");
                        bundle.putString("event", eventDetails.getEventdata().getEvent_name());
                        intent.putExtra("details", bundle);
                        startActivityForResult(intent, 1001);
                    } else {
                        joinEvent("0");
                    }
                } else {
                    // When no slot is available the button label is blanked.
                    actionButton.setText("");
                }
            } else if (requestId == 2565) {
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    refundId = jsonObject.getString("refundid");
                    new AlertDialog.Builder(this).setMessage(jsonObject.getString("message")).
                            setPositiveButton("Quit Event", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    quitEvent();
                                }
                            }).
                            setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).
                            setCancelable(false).create().show();
                }
            } else if (requestId == 2561) {
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    eventChanged = true;
                    if (!jsonObject.getString("group_id").equalsIgnoreCase("")) {
                        addChannelMember(PrefsManager.getInstance().getUserId(), Integer.parseInt(jsonObject.getString("group_id")));
                    }
                    addToCalendar();
                    fetchEventDetails();
                }
            } else if (requestId == 2562) {
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    eventChanged = true;
                    if (!jsonObject.getString("group_id").equalsIgnoreCase("")) {
                        leaveChannel(PrefsManager.getInstance().getUserId(), Integer.parseInt(jsonObject.getString("group_id")));
                    }
                    fetchEventDetails();
                }
            } else if (requestId == 2564) {
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    showToast("Thank you for rating the event");
                }
            } else if (requestId == 2566) {
                Gson gson = new Gson();
                if (jsonObject.getString("status").equalsIgnoreCase("101")) {
                    eventDetails = gson.fromJson(String.valueOf(jsonObject), EventDetailsModel.class);
                    showEventDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * paymentId is "0" for free events or the id returned by the payment screen; the fee and free
     * flag are sent either way and the answer comes back as request id 2561.
     */
    public void joinEvent(String paymentId) {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            postParam.put("amount", String.valueOf(eventDetails.getEventdata().getParticipant_fee()));
            postParam.put("payment_id", paymentId);
            postParam.put("free_event", freeEvent);
            Log.d(logTag, "callJoinEventAPI: " + postParam);
            showLoading();
            ApiClient.getInstance().
                    sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.joinevent), postParam, this,
                            2561);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field; it must run after setContentView and before setListeners and
     * showEventDetails, which dereference these fields.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Event Details");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        scrollLayout = (NestedScrollView) findViewById(R.id.nested_scroll_layout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        picPager = (ViewPager) findViewById(R.id.event_pic_pager);
        picPager.addOnPageChangeListener(this);
        visibilityText = (TextView) findViewById(R.id.event_visibility);
        nameText = (TextView) findViewById(R.id.event_name);
        venueNameText = (TextView) findViewById(R.id.event_venue_name);
        addressText = (TextView) findViewById(R.id.event_address);
        dateText = (TextView) findViewById(R.id.event_date);
        timingText = (TextView) findViewById(R.id.event_timing);
        playersRangeText = (TextView) findViewById(R.id.event_players_range);
        costText = (TextView) findViewById(R.id.event_cost);
        participantCountTitle = (TextView) findViewById(R.id.participant_count_title);
        actionButton = (TextView) findViewById(R.id.event_action_button);
        participantList = (RecyclerView) findViewById(R.id.participant_rv);
        participantList.setLayoutManager(new LinearLayoutManager(this));
        participantCard = (CardView) findViewById(R.id.participant_card);
        hostNameText = (TextView) findViewById(R.id.host_name);
        hostImage = (ImageView) findViewById(R.id.host_image);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.event_rating);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // A rating bar's progress drawable is a layer list whose layer 2 draws the filled stars,
        // so only the selected stars are tinted yellow.
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        regularLayout = (RelativeLayout) findViewById(R.id.event_regular);
        regularCheckBox = (AppCompatCheckBox) findViewById(R.id.event_regular_checkbox);
        // The adapter starts empty and receives participants only when the user has booked the
        // event.
        participantAdapter = new ParticipantAdapter(this);
        participantList.setAdapter(participantAdapter);
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        interestImage = (ImageView) findViewById(R.id.event_interest_image);
        interestNameText = (TextView) findViewById(R.id.event_interest_name);
        bookingIdText = (TextView) findViewById(R.id.event_booking_id);
        previousImageFab = (ImageView) findViewById(R.id.previous_image_fab);
        nextImageFab = (ImageView) findViewById(R.id.next_image_fab);
        notesFab = (FloatingActionButton) findViewById(R.id.event_details_notes_fab);
    }

    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed may already finish or redirect home; finish makes sure this screen
                // closes either way.
                onBackPressed();
                finish();
            }
        });
        previousImageFab.setOnClickListener(this);
        nextImageFab.setOnClickListener(this);
        venueNameText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        regularLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row toggles the checkbox, not only the box itself.
                regularCheckBox.toggle();
            }
        });
        mapLayout.setOnClickListener(this);
        ItemClickSupport.get(participantList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Tapping a participant opens that user's profile, except for the current user's
                // own row, which does nothing; ids are compared case-insensitively.
                if (!eventDetails.getEventparticipant().get(position).getId().equalsIgnoreCase(PrefsManager.getInstance().getUserId())) {
                    Intent intent = new Intent(EventDetailsActivity.this, UserDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("guest_id", String.valueOf(eventDetails.getEventparticipant().get(position).getId()));
                    intent.putExtra("extras", bundle);
                    startActivity(intent);
                }
            }
        });
        notesFab.setOnClickListener(this);
    }

    /**
     * Redraws the whole screen from eventDetails after each successful details response, then
     * branches: regular mode copies the join and quit flags and shows participants, concierge mode
     * shows the server's status message and booking id.
     */
    public void showEventDetails() {
        pagerAdapter = new ProfilePicPagerAdapter(this, eventDetails.getEventimages());
        picPager.setAdapter(pagerAdapter);
        // The next arrow is hidden for zero or one image; the previous arrow is managed only by
        // onPageSelected.
        if (eventDetails.getEventimages().size() <= 1) {
            nextImageFab.setVisibility(View.GONE);
        } else {
            nextImageFab.setVisibility(View.VISIBLE);
        }
        toolbar.setTitle(eventDetails.getEventdata().getEvent_name().toUpperCase());
        venueNameText.setText(eventDetails.getVenuedata().getName());
        addressText.setText(eventDetails.getVenuedata().getAddress());
        // When the host id matches the logged-in user, the host line reads as the user instead of
        // the host's name.
        if (eventDetails.getEventdata().getHostid().equalsIgnoreCase(PrefsManager.getInstance().getUserId())) {
            hostNameText.setText(R.string.host_you_text);
        } else {
            hostNameText.setText(eventDetails.getEventdata().getHost());
        }
        Glide.with(this).load(eventDetails.getEventdata().getHostimage())
                .transform(new CircleTransform(this)).into(hostImage);
        costText.setText(String.valueOf(eventDetails.getEventdata().getParticipant_fee()));
        interestNameText.setText(eventDetails.getEventdata().getInterest_name());
        Glide.with(this).load(eventDetails.getEventdata().getInterest_image()).into(interestImage);
        // is_private "0" shows the public label; any other value shows the private label.
        visibilityText.setText(eventDetails.getEventdata().getIs_private().equalsIgnoreCase("0") ? getString(R.string.event_type_public) : getString(R.string.event_type_private));
        startTime = AppController.parseDateTime(eventDetails.getEventdata().getEvent_from());
        endTime = AppController.parseDateTime(eventDetails.getEventdata().getEvent_to());
        // Calendar.MONTH is zero-based, matching the array from getMonths, so index 0 yields
        // January and the text reads day, month name, year.
        dateText.setText(startTime.get(Calendar.DATE) + " " + DateFormatSymbols.getInstance().getMonths()[startTime.get(Calendar.MONTH)] + " " + startTime.get(Calendar.YEAR));
        timingText.setText(AppController.formatTime(startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE)).toUpperCase() + " to  " + AppController.formatTime(endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE)).toUpperCase());
        // A null or empty rating is treated as "0" so parseFloat does not throw.
        ratingBar.setRating(Float.parseFloat(TextUtils.isEmpty(eventDetails.getEventdata().getEvent_rating())?"0":eventDetails.getEventdata().getEvent_rating()));
        eventStatus = eventDetails.getEventdata().getStatus();
        if (isRegular) {
            joinAllowed = eventDetails.getEventdata().getCan_join();
            isBooked = eventDetails.getEventdata().getAlready_joined();
            actionLabel = eventDetails.getEventdata().getStatus_message();
            canQuit = eventDetails.getEventdata().getIs_cancel();
            joinAllowed = eventDetails.getEventdata().getCan_join();
            freeEvent = eventDetails.getEventdata().getFreeevent();
            // A free flag of "1" overrides the displayed cost with 0 whatever fee the event
            // carries.
            if (freeEvent.equalsIgnoreCase("1")) {
                costText.setText("0");
            }
            playersRangeText.setText(eventDetails.getEventdata().getPlayer_min_limit() + "-" + eventDetails.getEventdata().getPlayer_max_limit());
            participantCountTitle.setText("Participants Registered(" + eventDetails.getEventdata().getEvent_participants() + ")");
            // The rating dialog opens every time details are shown while the server reports
            // is_rating "1".
            if (eventDetails.getEventdata().getIs_rating().equalsIgnoreCase("1")) {
                showRatingDialog();
            }
            // The booking id and participant list are shown only to users who have already joined.
            if (isBooked.equalsIgnoreCase("1")) {
                bookingIdText.setVisibility(View.VISIBLE);
                bookingIdText.setText("Booking Id: " + eventDetails.getEventdata().getBooking_id());
                participantAdapter.setParticipants(eventDetails.getEventparticipant());
                participantAdapter.notifyDataSetChanged();
                participantCard.setVisibility(View.VISIBLE);
            } else {
                participantCard.setVisibility(View.GONE);
                bookingIdText.setVisibility(View.GONE);
            }
            updateActionButton();
            notesFab.setVisibility(View.GONE);
        } else {
            actionButton.setText(eventDetails.getEventdata().getStatus_message());
            bookingIdText.setVisibility(View.VISIBLE);
            bookingIdText.setText("Booking Id: " + eventDetails.getEventdata().getBooking_id());
            participantCard.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            if (eventDetails.getEventdata().getStatus().equalsIgnoreCase("402") || eventDetails.getEventdata().getStatus().equalsIgnoreCase("403")) {
                notesFab.setVisibility(View.VISIBLE);
            } else {
                notesFab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the button label from the copied flags. For example, isBooked "0" and joinAllowed
     * "0" with 10 participants and a max limit of 10 gives "Capacity Filled" and disables the
     * button; with 9 participants it gives "Cannot Join".
     */
    public void updateActionButton() {
        if (isBooked.equalsIgnoreCase("0")) {
            if (joinAllowed.equalsIgnoreCase("0")) {
                if (eventDetails.getEventparticipant().size() == eventDetails.getEventdata().getPlayer_max_limit())
                    actionButton.setText("Capacity Filled");
                else actionButton.setText("Cannot Join");
                actionButton.setEnabled(false);
            } else {
                actionButton.setText("Join Event");
            }
        } else {
            if (canQuit.equalsIgnoreCase("1")) {
                actionButton.setText("Quit Event");
            } else {
                actionButton.setText("Cannot Cancel");
                actionButton.setEnabled(false);
            }
        }
    }

    /**
     * Regular and concierge events use different endpoints and answer with request ids 2560 and
     * 2566 respectively, both landing in showEventDetails.
     */
    public void fetchEventDetails() {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            Log.d(logTag, "getEventDetails: " + postParam);
            showLoading();
            if (isRegular) {
                ApiClient.getInstance().
                        sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.displayeventdetails), postParam, this,
                                2560);
            } else {
                ApiClient.getInstance().
                        sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.getconciergeeventdetails), postParam, this,
                                2566);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the refund id from the cancel-fee step for paid events; the answer comes back as
     * request id 2562.
     */
    public void quitEvent() {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            postParam.put("refundid", refundId);
            postParam.put("freeevent", freeEvent);
            Log.d(logTag, "callQuitEventAPI: " + postParam);
            showLoading();
            ApiClient.getInstance().
                    sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.quitevent), postParam, this,
                            2562);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of joining; its answer (request id 2563) decides between payment and a direct
     * join.
     */
    public void checkEventSlot() {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            Log.d(logTag, "callCheckSLotAPI: " + postParam);
            showLoading();
            ApiClient.getInstance().
                    sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.checkeventslot), postParam, this,
                            2563);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used before quitting a paid event; the answer (request id 2565) shows the fee message and
     * holds the refund id.
     */
    public void checkCancelFee() {
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("userid", PrefsManager.getInstance().getUserId());
            postParam.put("eventid", eventId);
            Log.d(logTag, "callCheckCancelFeeAPI: " + postParam);
            showLoading();
            ApiClient.getInstance().
                    sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.checkcancelfee), postParam, this,
                            2565);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog uses its own rating bar, separate from the ratingBar field. Cancel closes it
     * without sending anything, and back cannot dismiss it.
     */
    public void showRatingDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rating, scrollLayout, false);
        final AppCompatRatingBar ratingBar = (AppCompatRatingBar) dialogView.findViewById(R.id.ratingBar);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Progress counts half stars
                int selectedRating = ratingBar.getProgress() / 2;
                // Integer division drops a half star: progress 7 gives 3, while progress 1 gives
                // 0, which shows a toast and opens the dialog again.
                if (selectedRating > 0) {
                    submitRating(ratingBar.getProgress() / 2);
                } else {
                    showToast("Please rate us!");
                    showRatingDialog();
                }
            }
        });
        builder.setView(dialogView).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setCancelable(false).create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the payment screen; on RESULT_OK its "paymentID" extra completes
        // the join, otherwise the user is told to retry.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                joinEvent(data.getStringExtra("paymentID"));
            } else {
                showToast("Payment unsuccessful, Try Again");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a join or quit, the home screen is opened on the events drawer entry and this
        // screen closes.
        if (eventChanged) {
            Intent intent = new Intent(this, HomeFrameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_id", R.id.drawer_events);
            intent.putExtra("frag_bundle", bundle);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_image_fab:
                // Stepping back is blocked on the first page.
                if (picPager.getCurrentItem() > 0) {
                    picPager.setCurrentItem(picPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_image_fab:
                // Forward steps are limited by the image count taken from eventDetails.
                if (picPager.getCurrentItem() < eventDetails.getEventimages().size()) {
                    picPager.setCurrentItem(picPager.getCurrentItem() + 1);
                }
                break;
            case R.id.event_venue_name:
                // A venue id of "0" marks a venue entered by the user, which has no details screen
                // to open.
                if (!eventDetails.getVenuedata().getVenueid().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(this, VenueDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("venueid", eventDetails.getVenuedata().getVenueid());
                    intent.putExtra("extras", bundle);
                    startActivity(intent);
                } else {
                    showToast("This was a user selected venue.");
                }
                break;
            case R.id.map_layout:
                openMap();
                break;
            case R.id.event_action_button:
                // Concierge mode ignores taps. In regular mode joinAllowed "1" starts the slot
                // check; otherwise, if quitting is allowed, a free event asks for confirmation and
                // quits directly, while a paid event first fetches the cancel fee.
                if (isRegular) {
                    if (joinAllowed.equalsIgnoreCase("1")) {
                        checkEventSlot();
                    } else {
                        if (canQuit.equalsIgnoreCase("1")) {
                            if (freeEvent.equalsIgnoreCase("1")) {
                                new AlertDialog.Builder(this).setMessage("Are you sure you want to quit this event").
                                        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                quitEvent();
                                            }
                                        }).
                                        setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).
                                        create().show();
                            } else {
                                checkCancelFee();
                            }
                        }
                    }
                }
                break;
            case R.id.event_details_notes_fab:
                // Notes are shown only when present; the case then falls through to default, which
                // only breaks.
                if (eventDetails.getEventdata().getNotes() != null) {
                    new AlertDialog.Builder(this).setMessage(eventDetails.getEventdata().getNotes()).create().show();
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // Extras come in a bundle under "extras" holding "eventid" and "is_concierge"; when either
        // key is absent the defaults ("0" and regular mode) stay.
        if (getIntent().getBundleExtra("extras") != null) {
            Bundle bundle = getIntent().getBundleExtra("extras");
            if (bundle.getString("eventid") != null) {
                eventId = bundle.getString("eventid");
            }
            if (bundle.getString("is_concierge") != null) {
                isRegular = bundle.getString("is_concierge").equalsIgnoreCase("0");
            }
        }
        // Views must be bound before listeners are attached, and both before the fetch whose
        // response fills them.
        initViews();
        setListeners();
        if (!eventId.equalsIgnoreCase("0")) {
            fetchEventDetails();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.details_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.share:
                // Regular events can always be shared; concierge events only with status 403. The
                // share text is the event's share URL, offered through a chooser.
                if (eventStatus.equalsIgnoreCase("403") || isRegular) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.share_event_title));
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            eventDetails.getEventdata().getShare_url());
                    startActivity(Intent.createChooser(shareIntent, "Share URL"));
                    handled = true;
                } else {
                    Toast.makeText(this, "Only Confirmed Events can be shared", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
        // Reports the item handled only when the share chooser was started; the case falls through
        // to default, which only breaks.
        return handled;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the arrows in step with the page: with 3 images, page 0 hides previous and shows
        // next, page 2 hides next and shows previous, and page 1 shows both.
        if (position == 0) {
            previousImageFab.setVisibility(View.GONE);
            if (eventDetails.getEventimages().size() > 0) {
                nextImageFab.setVisibility(View.VISIBLE);
            } else {
                nextImageFab.setVisibility(View.GONE);
            }
        } else if (position == eventDetails.getEventimages().size() - 1) {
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
