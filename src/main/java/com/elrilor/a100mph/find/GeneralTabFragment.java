/*
 * Fetches the general listing for the current user and city when its view is created, and shows it
 * through GeneralListAdapter. The request goes out through ApiClient with request code 2922 and
 * this fragment as ResponseListener. onSuccess parses the body with Gson into listModel and passes
 * its list to the adapter, and the callbacks try to hide the host activity's loading indicator.
 * Item clicks open the matching details activity with the id in an "extras" bundle; a venue with
 * status "1" first asks through a dialog. "More" clicks switch the parent FindFragment's tab. The
 * casts assume this fragment lives in a HomeFrameActivity, inside a FindFragment.
 */
package com.elrilor.a100mph.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.coachprofile.CoachDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.eventandvenueprofile.EventDetailsActivity;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.GeneralListModel;
import com.elrilor.a100mph.myevents.ConciergeVenueActivity;
import com.elrilor.a100mph.profiles.UserDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralTabFragment extends Fragment implements ResponseListener, GeneralItemClickListener {


    View rootView;
    com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Starts as an empty model, and each successful parse replaces it.
     */
    GeneralListModel listModel = new GeneralListModel();
    RecyclerView recyclerView;
    GeneralListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The log tag is the runtime class's simple name.
     */
    private String logTag = getClass().getSimpleName();
    public GeneralTabFragment() {
        // Required empty public constructor
    }

    /**
     * Asks before opening ConciergeVenueActivity; "No" closes the dialog without navigating.
     */
    private void showConciergeDialog(final String venueId, final Bundle extras) {
        // "Yes" reuses the bundle from onItemClick and adds the venue id under "venueid", the same
        // key the venue details path uses.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage("This is a concierge venue would you like to proceed.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getContext(), ConciergeVenueActivity.class);
                        extras.putString("venueid", venueId);
                        intent.putExtra("extras", extras);
                        startActivity(intent);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();

        dialog.show();
    }

    /**
     * Passes the parsed list to the adapter, then redraws every row, since the set of category
     * rows may have changed.
     */
    private void refreshList() {
        adapter.setListObject(listModel.getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before loadGeneralList, because the response handler reaches the adapter through
     * refreshList.
     */
    public void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.general_rv);
        adapter = new GeneralListAdapter(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }



    /**
     * Only hides the loading indicator; the list keeps whatever it last showed.
     */
    @Override
    public void onFailure(Boolean failResponse) {
        try{
            ((HomeFrameActivity)getActivity()).hideLoading();}catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tab indices follow FindFragment.setupViewPager order, and any other type does nothing.
     * GeneralListAdapter sends only event, venue and coach.
     */
    @Override
    public void onMoreClick(String type) {
        switch (type) {
            case "event":
            ((FindFragment) getParentFragment()).selectTab(1);
                break;
            case "venue":
            ((FindFragment) getParentFragment()).selectTab(2);
                break;
            case "coach":
            ((FindFragment) getParentFragment()).selectTab(3);
                break;
            case "user":
            ((FindFragment) getParentFragment()).selectTab(4);
                break;
        }
    }

    @Override
    public void onError(String errorResponse, int requestCode) {
        try{((HomeFrameActivity)getActivity()).hideLoading();}catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A new bundle is made for each click, and the id key it carries depends on the type. An
     * unrecognised type opens nothing.
     */
    @Override
    public void onItemClick(String type, String id, String status) {
        Bundle bundle = new Bundle();
        switch (type) {
            case "event":
                Intent intent = new Intent(getContext(), EventDetailsActivity.class);
                bundle.putString("eventid", id);
                intent.putExtra("extras", bundle);
                startActivity(intent);
                break;
            case "venue":
                // A status of "1" leads to the concierge dialog. Any other value, null included,
                // opens venue details directly.
                if(status != null && status.equals("1") ) {
                    showConciergeDialog(id, bundle);
                } else {
                    intent = new Intent(getContext(), VenueDetailsActivity.class);
                    bundle.putString("venueid", id);
                    intent.putExtra("extras", bundle);
                    startActivity(intent);
                }
                break;
            case "coach":
                intent = new Intent(getContext(), CoachDetailsActivity.class);
                bundle.putString("coach_id", id);
                intent.putExtra("extras", bundle);
                startActivity(intent);
                break;
            case "user":
                intent = new Intent(getContext(), UserDetailsActivity.class);
                bundle.putString("guest_id", id);
                intent.putExtra("extras", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject response , int requestCode) {
        Log.d(logTag, "successResponse: " + response);
        try {
            // The body is parsed only for request code 2922 when the "status" field equals "101",
            // ignoring case. Otherwise the list stays as it was, but the loading indicator is
            // still hidden.
            if (requestCode == 2922 && response.getString("status").equalsIgnoreCase("101")) {
                // String.valueOf turns the JSONObject back into text for Gson.
                listModel = gson.fromJson(String.valueOf(response), GeneralListModel.class);
                refreshList();
            }
            ((HomeFrameActivity)getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id and city id from PrefsManager. The loading indicator is shown before the
     * request goes out, so that the callbacks can hide it.
     */
    public void loadGeneralList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            Log.d(logTag, "callGeneralListAPI: " + jsonObject);
            (((HomeFrameActivity)getActivity())).showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(getContext(),
                    getString(R.string.baseurl) + getString(R.string.generallisting),
                    jsonObject, this, 2922);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears after the superclass has added its items, so this tab shows no menu entries.
        menu.clear();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_general_tab, container, false);
        initRecyclerView();
        // Runs on every view creation, so the list is fetched again each time the ViewPager
        // rebuilds this page.
        loadGeneralList();
        return rootView;
    }


}
