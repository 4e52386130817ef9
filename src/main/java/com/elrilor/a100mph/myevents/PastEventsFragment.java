/*
 * Shows the signed-in user's past events in a list, with a no-data panel when there are none and a
 * search box that narrows the list by name. onCreateView inflates the layout, initViews builds the
 * list and adapter, and fetchPastEvents then posts a request whose answer arrives through the
 * ResponseListener callbacks. A successful answer is parsed with Gson into eventModel, which is
 * kept as the unfiltered source. showEvents renders it in full, and the search listeners rebuild a
 * filtered list from it on each keystroke. The loading indicator is shown before the request and
 * hidden in onSuccess, onError or onFailure.
 */
package com.elrilor.a100mph.myevents;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.MyEventModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PastEventsFragment extends Fragment implements ResponseListener {
    RecyclerView pastEventsList;
    View rootView;
    private final String logTag = getClass().getSimpleName();
    LinearLayoutManager verticalLayoutManager, horizontalLayoutManager;
    MyEventsAdapter adapter;
    RelativeLayout noDataPartnerLayout, noDataConciergeLayout;
    /**
     * Last parsed server answer. It stays null until the first response with status "101", and the
     * search callbacks do nothing while it is null.
     */
    MyEventModel eventModel;

    /**
     * Joins partner events and then concierge events into one list, so partner rows always come
     * first. An empty result swaps the list for the no-data panel instead of giving the adapter an
     * empty list.
     */
    private void showEvents(MyEventModel model) {
        ArrayList<MyEventModel.VenueType> eventList = new ArrayList<>();

        eventList.addAll(model.getPartners());
        eventList.addAll(model.getCoincerge());

        if (eventList.size() > 0) {
            noDataPartnerLayout.setVisibility(View.GONE);
            pastEventsList.setVisibility(View.VISIBLE);
            adapter.setItems(eventList);
        } else {
            noDataPartnerLayout.setVisibility(View.VISIBLE);
            pastEventsList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request body from the stored user id and the "past" type. The answer comes back
     * asynchronously to onSuccess, onError or onFailure with the same request code.
     */
    private void fetchPastEvents() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("userid", PrefsManager.getInstance().getUserId());
            requestObject.put("type", "past");
            Log.d(logTag, "getPastEventsAPI: " + requestObject);
            ((BaseActivity) getActivity()).showLoading();
            // 2810 is the request code of the user events call
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.userevents), requestObject, this, 2810);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after rootView is inflated, because every view here is looked up inside it.
     */
    public void initViews() {
        pastEventsList = (RecyclerView) rootView.findViewById(R.id.past_event_partner_rv);
        verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        pastEventsList.setLayoutManager(verticalLayoutManager);
        horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        noDataPartnerLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_text_partner);
        noDataConciergeLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_text_concierge);

        // The position indexes the adapter's current items, which after a search are the filtered
        // list, so the id sent on matches the row tapped. The adapter field is read at click time,
        // so assigning it further down is enough.
        ItemClickSupport.get(pastEventsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                Intent eventDetails = new Intent(getContext(), EventDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventid", String.valueOf(adapter.getItems().get(position).getId()));
                bundle.putString("is_concierge", adapter.getItems().get(position).getIs_concierge());
                // The detail screen receives the id and the concierge flag wrapped in a Bundle
                // under the "extras" key, not as top-level extras.
                eventDetails.putExtra("extras", bundle);
                startActivity(eventDetails);
            }
        });

        adapter = new MyEventsAdapter();
        pastEventsList.setAdapter(adapter);
    }

    @Override
    public void onFailure(Boolean failure) {
        // If getActivity() returns null or is not a BaseActivity, the resulting exception is
        // caught and printed instead of propagating.
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message, int requestCode) {

        try {
            ((BaseActivity) getActivity()).hideLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response, int requestCode) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
            Log.d(logTag, "successResponse: " + response);
            Gson gson = new Gson();

            switch (requestCode) {

                case 2810:

                    // Only a status string equal to "101", ignoring case, is parsed into
                    // eventModel. Any other status shows the no-data panel and leaves the earlier
                    // eventModel in place. A missing "status" key throws, which the catch below
                    // prints, and the views stay unchanged.
                    if (response.getString("status").equalsIgnoreCase("101")) {
                        eventModel = gson.fromJson(String.valueOf(response), MyEventModel.class);
                        showEvents(eventModel);
                    } else {
                        noDataPartnerLayout.setVisibility(View.VISIBLE);
                        pastEventsList.setVisibility(View.GONE);
                    }
                    break;

                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items already added by the host activity or by an earlier call, so
        // the search item is not duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Returning true from onClose tells SearchView to skip its own close handling. For that
        // reason the view is iconified by hand here, and the full list is restored from
        // eventModel.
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

                if (eventModel != null) {
                    ArrayList<MyEventModel.VenueType> filteredlst = new ArrayList<>();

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
                    if (filteredlst.size() > 0) {
                        noDataPartnerLayout.setVisibility(View.GONE);
                        pastEventsList.setVisibility(View.VISIBLE);
                        adapter.setItems(filteredlst);
                    } else {
                        noDataPartnerLayout.setVisibility(View.VISIBLE);
                        pastEventsList.setVisibility(View.GONE);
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
                R.layout.fragment_past_events, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);
        // initViews must come before the fetch, because the response handler uses the adapter and
        // views it sets up.
        initViews();
        fetchPastEvents();
        return rootView;
    }
}
