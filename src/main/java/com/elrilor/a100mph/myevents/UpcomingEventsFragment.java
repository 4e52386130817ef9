/*
 * Shows the user's upcoming events in a list and recolours the host activity's toolbar and status
 * bar. A floating button opens the event creation screen. onCreateView inflates the layout,
 * initViews styles the window and builds the list, bindListeners attaches the button, and
 * fetchUpcomingEvents sends a request that is answered through the ResponseListener callbacks. A
 * successful answer is parsed with Gson into eventModel, which stays the unfiltered source both
 * for showEvents and for the search box that narrows the list by event name. The loader is hidden
 * in onError, in onFailure, and in onSuccess for the user events request code.
 */
package com.elrilor.a100mph.myevents;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.MyEventModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingEventsFragment extends Fragment implements View.OnClickListener, ResponseListener {
    RecyclerView upcomingEventsList;
    Toolbar toolbar;
    View rootView;
    private final String logTag = getClass().getSimpleName();
    RelativeLayout noDataLayout;
    MyEventsAdapter adapter;
    FloatingActionButton createEventButton;
    LinearLayoutManager verticalLayoutManager, horizontalLayoutManager;
    /**
     * Unfiltered result of the last response with status "101". It is null before that, and while
     * it is null the search callbacks leave the list alone.
     */
    MyEventModel eventModel;

    /**
     * Merges partner events followed by concierge events. It shows the list when the merge has at
     * least one entry and the no-data panel otherwise, and in that case the adapter keeps whatever
     * it held before.
     */
    private void showEvents(MyEventModel model) {
        ArrayList<MyEventModel.VenueType> eventList = new ArrayList<>();

        eventList.addAll(model.getPartners());
        eventList.addAll(model.getCoincerge());

        if (eventList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            upcomingEventsList.setVisibility(View.VISIBLE);
            adapter.setItems(eventList);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            upcomingEventsList.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on initViews having assigned createEventButton. Calling this first would throw a
     * NullPointerException.
     */
    private void bindListeners() {
        createEventButton.setOnClickListener(this);
    }

    /**
     * Uses the same endpoint and request code as the past-events list. Only the "future" type in
     * the body differs.
     */
    private void fetchUpcomingEvents() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userid", PrefsManager.getInstance().getUserId());
            requestObject.put("type", "future");
            Log.d(logTag, "getUpcomingEventsAPI: " + requestObject);
            ((BaseActivity) getActivity()).showLoading();
            // 2810 is the request code of the user events call
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.userevents), requestObject, this, 2810);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initViews() {

        // setStatusBarColor exists only from API 21. The window must draw system bar backgrounds
        // and must not keep a translucent status bar, or the colour does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.ThemeBlue));
        }

        // The toolbar is looked up in the host activity, not in rootView. The title and colour
        // therefore change for the whole screen, and the activity must contain R.id.toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("My Events");
        toolbar.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ThemeLightBlue));
        upcomingEventsList = (RecyclerView) rootView.findViewById(R.id.upcomming_event_partner_rv);
        verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_text_partner);
        upcomingEventsList.setLayoutManager(verticalLayoutManager);

        // The position indexes the adapter's current items, which are the filtered list after a
        // search, so the detail screen gets the tapped row's id and concierge flag inside an
        // "extras" Bundle.
        ItemClickSupport.get(upcomingEventsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                Intent eventDetails = new Intent(getContext(), EventDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventid", String.valueOf(adapter.getItems().get(position).getId()));
                bundle.putString("is_concierge", adapter.getItems().get(position).getIs_concierge());
                eventDetails.putExtra("extras", bundle);
                startActivity(eventDetails);
            }
        });

        // Looked up here so that bindListeners, which runs next, can attach the click listener.
        createEventButton = (FloatingActionButton) rootView.findViewById(R.id.create_event);
        adapter = new MyEventsAdapter();
        upcomingEventsList.setAdapter(adapter);
    }

    @Override
    public void onFailure(Boolean failure) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message, int requestCode) {

        // A null or non-BaseActivity host makes this throw, and the exception is caught and
        // printed.
        try {
            ((BaseActivity) getActivity()).hideLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response, int requestCode) {

        Log.d(logTag, "successResponse: " + response);
        Gson gson = new Gson();

        // Only the user events request code is handled. Hiding the loader and parsing both sit
        // inside this case, and other codes match no case.
        switch (requestCode) {
            case 2810:
                try {
                    ((BaseActivity) getActivity()).hideLoading();
                    // A status of "101", ignoring case, is parsed and shown. Any other status
                    // shows the no-data panel without touching eventModel. A missing key or a
                    // parse failure is caught below.
                    if (response.getString("status").equalsIgnoreCase("101")) {
                        eventModel = gson.fromJson(String.valueOf(response), MyEventModel.class);
                        showEvents(eventModel);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        upcomingEventsList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only create_event opens a screen, and it starts
        // CreateEventActivity with no extras.
        switch (v.getId()) {
            case R.id.create_event:
                Intent intent = new Intent(getContext(), CreateEventActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so the search item appears only
        // once.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Returning true skips SearchView's own close handling, so this listener iconifies the
        // view itself and redraws the full list from eventModel.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setIconified(true);
                if (eventModel != null) {
                    showEvents(eventModel);
                }
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<MyEventModel.VenueType> filteredlst = new ArrayList<>();

                if (eventModel != null) {
                    for (MyEventModel.VenueType event : eventModel.getPartners()) {

                        if (event.getName().toLowerCase().contains(newText.toLowerCase())) {
                            filteredlst.add(event);
                        }
                    }
                    for (MyEventModel.VenueType event : eventModel.getCoincerge()) {

                        if (event.getName().toLowerCase().contains(newText.toLowerCase())) {
                            filteredlst.add(event);
                        }
                    }

                    // Shows the list only when something matched. Otherwise the panel is shown and
                    // the adapter keeps its previous items while hidden.
                    if (filteredlst.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        adapter.setItems(filteredlst);
                        upcomingEventsList.setVisibility(View.VISIBLE);
                    } else {
                        upcomingEventsList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_upcoming_event, container, false);
        // Without this the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        // initViews must run before bindListeners and before the fetch, because both use views and
        // the adapter it creates.
        initViews();
        bindListeners();
        fetchUpcomingEvents();
        return rootView;
    }
}
