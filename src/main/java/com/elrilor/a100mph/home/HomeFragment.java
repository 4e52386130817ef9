/*
 * Drives a home screen with two tabs: a list of upcoming bookings and a swipe stack of suggested
 * people. Creating the view starts a chain of requests: the upcoming-events reply sends the
 * suggestions request, and that reply sends the notification-count request. The count reply hides
 * the loading indicator shown at the start. All replies arrive in onSuccess and are told apart by
 * the request code given when each was sent. Swipes and the accept and reject buttons all end in
 * the swipe callbacks, which send the connect action for the card that left the stack.
 */
package com.elrilor.a100mph.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.ConnectSwipeStackModel;
import com.elrilor.a100mph.model.MyEventModel;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.ui.ResourceUtils;

import java.util.ArrayList;

import link.fls.swipestack.SwipeStack;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeActionListener, ResponseListener, SwipeStack.SwipeStackListener {
    /**
     * Simple class name, used as the log tag for every request and reply logged here.
     */
    private final String tag=getClass().getSimpleName();
    SuggestionsAdapter suggestionsAdapter;
    /**
     * Created with the fragment rather than in setupViews, so each call to setupViews attaches
     * this same adapter and the list it holds.
     */
    BookingsAdapter bookingsAdapter = new BookingsAdapter();
    TextView upcomingTab, connectTab;
    ImageView acceptButton, rejectButton;
    Toolbar toolbar, homeToolbar;
    SwipeStack swipeStack;
    RecyclerView bookingsList;
    RelativeLayout noDataLayout;
    ConnectSwipeStackModel connectModel;
    com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Set on the first pause and never cleared, so every resume after the fragment has been paused
     * once refreshes the counts.
     */
    boolean paused = false;
    MyEventModel events;

    /**
     * Builds the list for the upcoming tab. It takes every partner entry, then only those
     * concierge entries whose status is confirmed or accepted, ignoring case. For example,
     * concierge entries with statuses "Accepted", null and "pending" add only the first.
     */
    private void populateBookings(MyEventModel events) {
        ArrayList<MyEventModel.VenueType> venues = new ArrayList<>();
        venues.addAll(events.getPartners());
        for (MyEventModel.VenueType venue : events.getCoincerge()) {
            if (venue.getEvent_status() != null && (venue.getEvent_status().equalsIgnoreCase("confirmed") || venue.getEvent_status().equalsIgnoreCase("accepted")))
                venues.add(venue);
        }
        bookingsAdapter.setBookings(venues);
    }

    /**
     * Sends the user's decision on one suggestion under request code 2782, with the user id, the
     * city and the other user's id. Nothing is sent while the fragment is not visible.
     */
    private void callConnectAction(String action, String connectUserID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("city", PrefsManager.getInstance().getLocationId());
            jsonObject.put("connectuserid", connectUserID);
            jsonObject.put("action", action);
            Log.d(tag, "callConnectActionAPI: " + jsonObject);
            if (isVisible()) {
                ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.connectaction), jsonObject, this, 2782);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSuggestions(boolean showSuggestions) {
        if (showSuggestions) {
            acceptButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
            acceptButton.animate().alpha(1.0f).setDuration(500).start();
            rejectButton.animate().alpha(1.0f).setDuration(500).start();
        } else {
            // When hiding, visibility is set to GONE right after the fade starts, so the buttons
            // vanish at once. When showing, they are made visible first so the fade-in can be
            // seen.
            acceptButton.animate().alpha(0.0f).setDuration(300).start();
            rejectButton.animate().alpha(0.0f).setDuration(300).start();
            acceptButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        connectTab.setOnClickListener(this);
        upcomingTab.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        swipeStack.setListener(this);
        // Each tap opens event details for the booking at that position. It reads the adapter's
        // current list so the index matches the rows on screen.
        ItemClickSupport.get(bookingsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(getContext(), EventDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The id goes in as a string, next to the concierge flag, inside a bundle stored
                // under the "extras" key.
                bundle.putString("eventid", String.valueOf(bookingsAdapter.getBookings().get(position).getId()));
                bundle.putString("is_concierge",bookingsAdapter.getBookings().get(position).getIs_concierge());
                intent.putExtra("extras", bundle);
                startActivity(intent);
            }
        });
    }

    private void callUpcomingEvents() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("type", "future");
            Log.d(tag,"callUpcomingEventsAPI: "+jsonObject);

            ((BaseActivity) getActivity()).showLoading();

            // Request code 2780. Its reply sends the suggestions request whatever its status.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.userevents), jsonObject, this, 2780);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callConnectApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("city", PrefsManager.getInstance().getLocationId());
            Log.d(tag, "callConnectAPI: " + jsonObject);
            // Skipped while the fragment is not visible. The notification-count request, which
            // this reply would send, is then not sent either.
            if (isVisible()) {
                ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.connect), jsonObject, this, 2781);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callNotificationCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(tag, "callNotificationCountAPI: " + jsonObject);
            if (isVisible()) {
                // Code 2783. Its reply hides the loading indicator and updates the activity's
                // badges.
                ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.pendingrequestcount), jsonObject, this, 2783);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showConnectTab() {
        connectTab.setTextColor(Color.WHITE);
        upcomingTab.setTextColor(ResourceUtils.getColor(getContext(), R.color.textLightGray));
        // The list fades out, then the stack fades in. Suggestions are fetched only when that
        // second animation ends, so each switch to this tab reloads them.
        bookingsList.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                bookingsList.setVisibility(View.GONE);
                swipeStack.setVisibility(View.VISIBLE);
                swipeStack.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callConnectApi();
                    }
                }).start();
            }
        }).start();
    }

    private void showUpcomingTab() {
        upcomingTab.setTextColor(Color.WHITE);
        // The like and ignore buttons are hidden at once, before the swipe stack starts to fade
        // out.
        showSuggestions(false);
        connectTab.setTextColor(ResourceUtils.getColor(getContext(), R.color.textLightGray));
        swipeStack.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                swipeStack.setVisibility(View.GONE);
                // The no-data message belongs to the suggestions side, so it is hidden along with
                // the swipe stack.
                noDataLayout.setVisibility(View.GONE);
                bookingsList.setVisibility(View.VISIBLE);
                bookingsList.animate().alpha(1.0f).setDuration(500).start();
            }
        }).start();
    }

    // The swipe stack has run out of suggestions
    @Override
    public void onStackEmpty() {
        Toast.makeText(getContext(), "No more Suggestions", Toast.LENGTH_SHORT).show();
        // Disabled so the empty stack takes no more swipes. A later suggestions reply that has
        // users enables it again.
        swipeStack.setEnabled(false);
        showSuggestions(false);
        noDataLayout.setVisibility(View.VISIBLE);

    }

    // A suggestion was swiped away as ignored
    @Override
    public void onViewSwipedToLeft(final int position) {
        // The position indexes the adapter's cards, which a later empty reply leaves in place.
        callConnectAction("0", suggestionsAdapter.getSuggestion(position).getId());
        Log.d(tag, "performedTask: Task was a ignore request for position" + position);
    }

    @Override
    public void onSwipeAction(int swipeActionType, final int position) {
        // The button path first animates the card off the stack. The swipe callbacks onViewSwipedToLeft
        // and onViewSwipedToRight then send the action.
        if (swipeActionType == R.string.swipe_action_like) {

            swipeStack.swipeTopViewToRight();

            Log.d(tag, "performedTask: Task was a like request for position" + position);
        } else if (swipeActionType == R.string.swipe_action_ignore) {

            swipeStack.swipeTopViewToLeft();

            Log.d(tag, "performedTask: Task was a ignore request for position" + position);
        } else if (swipeActionType == R.string.swipe_action_viewprofile) {
            // Opening a profile leaves the card on the stack. The suggestion's id goes under
            // "guest_id", with fromConnect set to true.
            Intent intent = new Intent(getContext(), UserDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("guest_id", suggestionsAdapter.getSuggestion(position).getId());
            bundle.putBoolean("fromConnect", true);
            intent.putExtra("extras", bundle);
            startActivity(intent);
        }

    }

    public void setupViews(View view) {
        // Status bar colouring needs Lollipop (API 21) or later. Older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // draw the status bar background and clear translucency
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // set Status bar color
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.BackgroundBlue));
        }
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The activity's own toolbar is hidden and this fragment's toolbar becomes the support
        // action bar, so the title, navigation icon and options menu come from the fragment's
        // layout.
        toolbar.setVisibility(View.GONE);

        homeToolbar = (Toolbar) view.findViewById(R.id.home_toolbar);
        homeToolbar.setTitle("100MPH");
        ((AppCompatActivity) getActivity()).setSupportActionBar(homeToolbar);
        homeToolbar.setTitleTextColor(Color.WHITE);
        homeToolbar.setNavigationIcon(R.drawable.ic_action_menu);
        // The menu icon opens the activity's drawer from the start edge. The cast throws unless
        // the host is a HomeFrameActivity.
        homeToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFrameActivity) getActivity()).drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Needed before onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        swipeStack = (SwipeStack) view.findViewById(R.id.connect_swipe_stack);
        // The fragment is the adapter's listener, so taps on a card's picture and buttons come
        // back to onSwipeAction.
        suggestionsAdapter = new SuggestionsAdapter(this, getContext());
        swipeStack.setAdapter(suggestionsAdapter);

        bookingsList = (RecyclerView) view.findViewById(R.id.connect_bookings_stack);
        bookingsList.setAdapter(bookingsAdapter);
        bookingsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        bookingsList.setHorizontalScrollBarEnabled(true);

        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);

        upcomingTab = (TextView) view.findViewById(R.id.upcoming_tab);
        connectTab = (TextView) view.findViewById(R.id.connect_tab);

        acceptButton = (ImageView) view.findViewById(R.id.accept);
        rejectButton = (ImageView) view.findViewById(R.id.reject);

    }

    @Override
    public void onFailure(Boolean isFailure) {
        // The cast throws, as does a null activity once the fragment is detached. The catch keeps
        // a late reply from crashing the app.
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorResponse, int requestCode) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(tag, "successResponse: " + successResponse);
        try {
            // Any exception in these branches, such as a missing field or a detached activity, is
            // caught at the end and only logged.
            if (requestCode == 2780) {
                // Called before the status is checked, so suggestions load even when this reply
                // reports no events.
                callConnectApi();
                // Only a status of "101" is parsed as data. Any other status hides the upcoming
                // tab and the bookings list.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {

                    // Gson maps the whole reply onto MyEventModel through its string form.
                    events = gson.fromJson(String.valueOf(successResponse), MyEventModel.class);
                    upcomingTab.setVisibility(View.VISIBLE);
                    populateBookings(events);

                } else {
                    bookingsList.setVisibility(View.GONE);
                    upcomingTab.setVisibility(View.GONE);
                }
            } else if (requestCode == 2781) {
                // Also sent first, so the counts refresh whatever this reply holds.
                callNotificationCount();
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    connectModel = gson.fromJson(String.valueOf(successResponse), ConnectSwipeStackModel.class);
                    // A "101" reply with no users changes nothing, so the stack and the no-data
                    // message stay as they were.
                    if (connectModel.getUsers().size() > 0) {
                        suggestionsAdapter.setSuggestions(connectModel.getUsers());
                        swipeStack.setEnabled(true);
                        noDataLayout.setVisibility(View.GONE);
                        // The buttons appear only while the connect tab is open, since the stack
                        // is hidden on the upcoming tab.
                        showSuggestions(swipeStack.getVisibility() == View.VISIBLE);
                    }
                } else {
                    swipeStack.setEnabled(false);
                    showSuggestions(false);
                    // Copies the stack's visibility, so the no-data message appears only on the
                    // connect tab.
                    noDataLayout.setVisibility(swipeStack.getVisibility());
                }

            } else if (requestCode == 2782) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                }
            } else if (requestCode == 2783) {
                ((BaseActivity) getActivity()).hideLoading();
                // A count above zero shows its badge with that count and stores it in a static
                // field of the activity. Zero or less hides the badge. For example, a usercount of
                // "3" shows "3", while "0" hides the request badge.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {

                    // A count that is not an integer throws here, and the outer catch then skips
                    // the rest of this branch.
                    if (Integer.parseInt(successResponse.getString("usercount")) > 0) {
                        ((HomeFrameActivity) getActivity()).requestCountView.setVisibility(View.VISIBLE);
                        HomeFrameActivity.requestCount = successResponse.getInt("usercount");
                        ((HomeFrameActivity) getActivity()).requestCountView.setText(successResponse.getString("usercount"));
                    } else {
                        ((HomeFrameActivity) getActivity()).requestCountView.setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(successResponse.getString("notificationcount")) > 0) {
                        ((HomeFrameActivity) getActivity()).notificationCountView.setVisibility(View.VISIBLE);
                        HomeFrameActivity.notificationCount = successResponse.getInt("notificationcount");
                        ((HomeFrameActivity) getActivity()).notificationCountView.setText(successResponse.getString("notificationcount"));
                    } else {
                        ((HomeFrameActivity) getActivity()).notificationCountView.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A suggestion was swiped away as liked
    @Override
    public void onViewSwipedToRight(final int position) {
        // "1" marks a like, while the left swipe sends "0" for an ignore.
        callConnectAction("1", suggestionsAdapter.getSuggestion(position).getId());
        Log.d(tag, "performedTask: Task was a like request for position" + position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_tab:
                showConnectTab();
                break;
            case R.id.upcoming_tab:
                showUpcomingTab();
                break;
            case R.id.reject:
                // The buttons act on the card at the stack's current position, not on a position
                // stored with any card.
                onSwipeAction(R.string.swipe_action_ignore, swipeStack.getCurrentPosition());
                break;
            case R.id.accept:
                onSwipeAction(R.string.swipe_action_like, swipeStack.getCurrentPosition());
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears what the host activity already added, so only the home menu's items are shown.
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // setupViews must run first, because bindListeners and the reply handlers use the views it
        // looks up.
        setupViews(view);
        bindListeners();
        callUpcomingEvents();
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            // Both items are handled by passing the drawer menu's items at index 2 and 3 to the
            // activity's navigation handler.
            case R.id.drawer_find:

                ((HomeFrameActivity) getActivity()).onNavigationItemSelected(((HomeFrameActivity) getActivity()).navigationView.getMenu().getItem(2));
                break;

            case R.id.drawer_chat:

                ((HomeFrameActivity) getActivity()).onNavigationItemSelected(((HomeFrameActivity) getActivity()).navigationView.getMenu().getItem(3));
                break;

            default:
                break;
        }
        // Returns false whatever was chosen, so the selection is not marked as consumed.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, whose request chain already fetches the counts,
        // so only a return from a pause refreshes them here.
        if (paused) {
            ((BaseActivity) getActivity()).showLoading();
            callNotificationCount();
        }
    }
}
