/*
 * Shows the event list in a two-column grid inside HomeFrameActivity, with search and filter menu
 * items and a button that opens CreateEventActivity. onCreateView builds the views, attaches
 * listeners and posts userid, cityid and any saved interest filter. onSuccess parses a reply with
 * status "101" into eventList, or shows the empty view for "102". The search box builds filtered
 * lists from eventList for the adapter, and a tap opens EventDetailsActivity for the event in
 * whichever list is displayed. The filter item opens FindFilterActivity, whose static
 * selectedInterestIds is read on the next fetch.
 */
package com.elrilor.a100mph.find;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.EventListModel;
import com.elrilor.a100mph.myevents.CreateEventActivity;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends Fragment implements View.OnClickListener,ResponseListener {
    EventListAdapter adapter;
    RecyclerView eventRecycler;
    GridLayoutManager layoutManager;
    FloatingActionButton addEventButton;
    View rootView;
    RelativeLayout emptyView;
    /**
     * Starts as an empty model; the first reply with status "101" replaces it. The search close
     * and query handlers read it.
     */
    EventListModel eventList = new EventListModel();
    private final String logTag = this.getClass().getSimpleName();

    private void showEvents(ArrayList<EventListModel.ListData> events) {
        adapter.setEvents(events);
    }

    /**
     * Must run after initViews, which assigns addEventButton and eventRecycler.
     */
    private void setListeners() {
        addEventButton.setOnClickListener(this);
        ItemClickSupport.get(eventRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                Intent intent=new Intent(getContext(), EventDetailsActivity.class);
                Bundle b=new Bundle();
                // The event is taken from the adapter's current list, so after a search the
                // position indexes the filtered results. Its id is converted to a string for the
                // "eventid" extra.
                b.putString("eventid",String.valueOf(adapter.getEvents().get(position).getId()));
                intent.putExtra("extras",b);
                startActivity(intent);
            }
        });
    }


    /**
     * Events show two per row. emptyView is the no-data layout shown when a fetch or search finds
     * nothing.
     */
    public void initViews() {
        eventRecycler = (RecyclerView) rootView.findViewById(R.id.events_rv);
        addEventButton = (FloatingActionButton) rootView.findViewById(R.id.add_fab);
        layoutManager = new GridLayoutManager(getContext(), 2);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.no_data_text);
        adapter = new EventListAdapter();
        eventRecycler.setAdapter(adapter);
        eventRecycler.setLayoutManager(layoutManager);
    }


    /**
     * getActivity may be null after detach, or may not be a HomeFrameActivity. The catch keeps
     * either case from crashing the callback.
     */
    @Override
    public void onFailure(Boolean error) {
        try {
            ((HomeFrameActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String text, int requestCode) {
        try {
            ((HomeFrameActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(logTag, "successResponse: " + successResponse);
        final Gson gson = new Gson();
        // 2923 is the code fetchEvents sends, so other replies skip parsing.
        if(requestCode == 2923){
            try {
                // Status "101" shows the parsed list and "102" empties it and shows the empty
                // view. Any other status leaves the grid and empty view as they were.
                if(successResponse.getString("status").equalsIgnoreCase("101")){
                    eventList = gson.fromJson(String.valueOf(successResponse), EventListModel.class);
                    showEvents(eventList.getList());
                    emptyView.setVisibility(View.GONE);
                }else if(successResponse.getString("status").equalsIgnoreCase("102")){
                    eventList = new EventListModel();
                    showEvents(eventList.getList());
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a NullPointerException is caught here, which covers a detached fragment whose
        // getActivity returns null.
        try{
            ((HomeFrameActivity)getActivity()).hideLoading();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * interestid is sent only when a filter is saved, for example "4,9". Loading is shown before
     * the request and hidden in the callbacks.
     */
    public void fetchEvents() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            if(!TextUtils.isEmpty(FindFilterActivity.selectedInterestIds))
                jsonObject.put("interestid",FindFilterActivity.selectedInterestIds);
            Log.d(logTag, "getEventListAPI: "+jsonObject);
            ((HomeFrameActivity) getActivity()).showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl)+getString(R.string.eventlisting),jsonObject, this, 2923);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The add button is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_fab:
                startActivity(new Intent(getContext(), CreateEventActivity.class));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops the host's menu items, so only this tab's search and filter items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.menu_search_filter,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_events_tab, container, false);
        // initViews must precede setListeners and fetchEvents, because both use the views and
        // adapter it creates.
        initViews();
        setListeners();
        fetchEvents();
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * The search view's listeners are attached each time the search item is selected. Returns true
     * for search, and false for filter and any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess=false;
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.search:
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                SearchManager searchManager = (SearchManager)getActivity(). getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager. getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing collapses the search view and restores the full list from
                        // eventList.
                        searchView.setIconified(true);
                        showEvents(eventList.getList());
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
                        // Keeps events whose name or interest_name contains the text, ignoring
                        // case. Empty text matches every event. If the full list is null or empty
                        // nothing changes; otherwise the empty view shows only when no event
                        // matches.
                        ArrayList<EventListModel.ListData> newList=new ArrayList<>();
                        if(eventList.getList()!=null)
                            if(eventList.getList().size()>0){
                                for(EventListModel.ListData e:eventList.getList()){
                                    if(e.getName().toLowerCase().contains(newText.toLowerCase())||e.getInterest_name().toLowerCase().contains(newText.toLowerCase()))
                                        newList.add(e);
                                }
                                if(newList.size()>0){
                                    emptyView.setVisibility(View.GONE);
                                }else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                showEvents(newList);
                            }
                        return true;
                    }
                });
                isSuccess=true;
                break;

            case R.id.filter:
                Intent intent=new Intent(getActivity(),FindFilterActivity.class);
                // Passes 1 as currentTabPosition, which FindFilterActivity stores in its static
                // field.
                intent.putExtra("currentTabPosition",1);
                startActivity(intent);
                break;
        }
        return isSuccess;
    }
}
