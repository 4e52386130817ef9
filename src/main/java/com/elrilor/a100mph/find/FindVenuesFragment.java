/*
 * Loads the venues for the stored city and user into a two-column grid, optionally narrowed by the
 * interest ids that FindFilterActivity holds in a static field, and lets the user filter the
 * loaded list locally by text. loadVenues runs from onCreateView and sends a request tagged 2920.
 * onSuccess keeps the parsed list in venueListModel; the search box filters that list on each
 * keystroke, and closing the search box restores it. Tapping a venue opens its details. When the
 * fragment was given an EVENT_DATE other than "0", details start for a result with code 1005, and
 * onActivityResult passes the returned "venue_details" bundle to the host as "paidVenue" and
 * finishes the host.
 */
package com.elrilor.a100mph.find;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.VenueListModel;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindVenuesFragment extends Fragment implements ResponseListener {

    String tag = getClass().getSimpleName();
    /**
     * Set per instance from the "EVENT_DATE" argument. Only a value other than "0" opens venue
     * details for a result.
     */
    private String eventDate = "0";

    FrameLayout noDataFrame;

    /**
     * The unfiltered list: the text filter always reads from here, so narrowing the grid never
     * loses entries.
     */
    VenueListModel venueListModel = new VenueListModel();
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    VenueListAdapter adapter;

    /**
     * Android re-creates fragments through this no-argument constructor.
     */
    public FindVenuesFragment() {
    }


    private void showVenues(ArrayList<VenueListModel.ListData> venueList) {
        adapter.setVenues(venueList);
    }

    public void loadVenues(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            // TextUtils.isEmpty is true for both null and "", so the "interestid" key is sent only
            // when interests have been chosen.
            if(!TextUtils.isEmpty(FindFilterActivity.selectedInterestIds)){
                jsonObject.put("interestid", FindFilterActivity.selectedInterestIds);
            }
            Log.d(tag, "callVenueListAPI: " + jsonObject);
            ((BaseActivity)getActivity()).showLoading();
            // 2920 is handed back as relatedApi for onSuccess.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(
                    R.string.baseurl) +
                    getString(R.string.venuelistfilter), jsonObject, this, 2920);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Boolean aBoolean) {
        try {
            ((BaseActivity)getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage, int relatedApi) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int relatedApi) {
        Log.d(tag, "successResponse: " + successResponse);
        Gson gson = new Gson();
        try {
            // hideLoading sits inside this branch, so a response with any other tag leaves the
            // loading indicator showing.
            if (relatedApi == 2920) {
                String status = successResponse.getString("status");
                // "101" fills the grid. "102" empties it and shows the empty view. Any other
                // status changes neither.
                if (status.equalsIgnoreCase("101")) {
                    venueListModel = gson.fromJson(String.valueOf(successResponse), VenueListModel.class);
                    showVenues(venueListModel.getVenues());
                    noDataFrame.setVisibility(View.GONE);
                } else if (status.equalsIgnoreCase("102")){
                    // The fresh model replaces the old list, so later text filtering and onClose
                    // no longer see the previous venues.
                    venueListModel = new VenueListModel();
                    showVenues(venueListModel.getVenues());
                    noDataFrame.setVisibility(View.VISIBLE);
                }
                ((BaseActivity)getActivity()).hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 matches the startActivityForResult call in the item click listener; a cancelled
        // result leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 1005){
            Bundle bundle = data.getBundleExtra("venue_details");
            Log.d(tag, "onActivityResult: " + data.getStringExtra("slotid") );
            Intent intent = new Intent();
            intent.putExtra("paidVenue", bundle);
            // Hands the venue details bundle to whoever started the host activity, then closes the
            // host.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items from the activity or other fragments before inflating this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the search item; the filter item and any other item return false.
        super.onOptionsItemSelected(item);
        boolean selected = false;
        switch (item.getItemId()){
            case R.id.search:
                selected = true;
                // The listeners are attached each time the search item is selected, and each time
                // they replace the ones set before.
                final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        searchView.setIconified(true);
                        showVenues(venueListModel.getVenues());
                        return true;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Example: with venues "City Arena" (interest "Football") and "Lake Court"
                        // (interest "Tennis"), typing "TEN" matches only Lake Court, through its
                        // interest name and ignoring case. An empty text matches every venue,
                        // because contains("") is always true.
                        ArrayList<VenueListModel.ListData> venueList = new ArrayList<>();
                        // With no loaded venues, neither the grid nor the empty view changes.
                        if(venueListModel.getVenues() != null && venueListModel.getVenues().size() > 0){
                            for(VenueListModel.ListData listData: venueListModel.getVenues()){
                                if(listData.getVenueName().toLowerCase().contains(newText.toLowerCase()) || listData.getInterestName().toLowerCase().contains(newText.toLowerCase())){
                                    venueList.add(listData);
                                }
                            }
                            if(venueList.size() > 0) {
                                noDataFrame.setVisibility(View.GONE);
                            } else {
                                noDataFrame.setVisibility(View.VISIBLE);
                            }
                            showVenues(venueList);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting does nothing extra, since filtering already happens as the
                        // text changes.
                        return false;
                    }
                });
                break;
            case R.id.filter:
                // The chosen interests come back through the static
                // FindFilterActivity.selectedInterestIds, which loadVenues reads the next time it
                // is called.
                Intent filterIntent = new Intent(getActivity(), FindFilterActivity.class);
                filterIntent.putExtra("currentTabPosition", 2);
                startActivity(filterIntent);
                break;
        }
        return selected;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_venue_tab, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.venues_rv);
        setHasOptionsMenu(true);
        layoutManager = new GridLayoutManager(getContext(), 2);
        // A missing "EVENT_DATE" argument keeps eventDate at "0".
        if (getArguments() != null) {
            eventDate = getArguments().getString("EVENT_DATE", "0");
        }
        noDataFrame = (FrameLayout) rootView.findViewById(R.id.no_data_frame);
        adapter = new VenueListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Called after the adapter and noDataFrame exist, because onSuccess uses both.
        loadVenues();

        ItemClickSupport.get(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Bundle extras = new Bundle();
                // position refers to the list the grid shows at that moment, which may be
                // filtered.
                String venueId = String.valueOf(adapter.getVenues().get(position).getVenueId());
                extras.putString("venueid", venueId);
                // Partner venues, and non-partner venues without a pending request, can be opened
                if((adapter.getVenues().get(position).getIsPartner().equalsIgnoreCase("1")
                        || (adapter.getVenues().get(position).getIsPartner().equalsIgnoreCase("0")
                        && !adapter.getVenues().get(position).getVenueRequest().equalsIgnoreCase("1")))){
                    Intent intent = new Intent(getContext(), VenueDetailsActivity.class);
                    if (!eventDate.equalsIgnoreCase("0")) {
                        // The details screen always receives "1" here, not the fragment's own
                        // EVENT_DATE value.
                        extras.putString("EVENT_DATE", "1");
                        intent.putExtra("extras", extras);
                        startActivityForResult(intent, 1005);
                    } else {
                        intent.putExtra("extras", extras);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getContext(), "There is a pending event at this venue", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
