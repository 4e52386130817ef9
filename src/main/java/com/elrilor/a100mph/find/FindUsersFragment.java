/*
 * Lets the user search other users by text from a search field in the options menu that stays
 * expanded, and shows the matches in a two-column grid. A submitted query is sent with the stored
 * user id and location id to the search endpoint, tagged 2921. The answer comes back through the
 * ResponseListener callbacks: onSuccess parses a "101" status into userListModel and fills the
 * adapter, while any other status clears the grid and shows the empty view. The failure and error
 * callbacks only hide the host's loading indicator. onCreateView must run before any search or
 * response, because it creates the adapter and noDataView.
 */
package com.elrilor.a100mph.find;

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
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.UserListModel;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindUsersFragment extends Fragment implements ResponseListener {
    String tag = getClass().getSimpleName();
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    UserListAdapter adapter;
    RelativeLayout noDataView;
    /**
     * Holds the list from the last "101" response, and closing the search view shows it again; it
     * starts as an empty model, so a close before any search passes that model's getUserdetails().
     */
    UserListModel userListModel = new UserListModel();

    @Override
    public void onFailure(Boolean aBoolean) {
        // The cast fails if the fragment is detached or hosted elsewhere; the exception is only
        // printed, so the callback never throws.
        try {
            ((HomeFrameActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchUsers(String queryText) {
        // Hides any earlier "no data" view while the new request is loading; onSuccess decides
        // whether it comes back.
        noDataView.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            jsonObject.put("search_string", queryText);
            Log.d(tag, "callUserListAPI: " + jsonObject);
            ((HomeFrameActivity) getActivity()).showLoading();
            // 2921 is handed back as relatedApi, which lets onSuccess tell this response apart.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(
                    R.string.baseurl) +
                    getString(R.string.searchuser), jsonObject, this, 2921);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage, int relatedApi) {
        try {
            ((HomeFrameActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUsers(ArrayList<UserListModel.UserDetail> userList) {
        adapter.setUsers(userList);
    }

    @Override
    public void onSuccess(JSONObject successResponse, int relatedApi) {
        Log.d(tag, "successResponse: " + successResponse);
        try {
            // A response with any other tag skips parsing and goes straight to hiding the loading
            // indicator.
            if (relatedApi == 2921) {
                String status = successResponse.getString("status");
                if (status.equalsIgnoreCase("101")) {
                    Gson gson = new Gson();
                    // Replacing userListModel also changes what the close listener restores.
                    userListModel = gson.fromJson(String.valueOf(successResponse), UserListModel.class);
                    showUsers(userListModel.getUserdetails());
                    noDataView.setVisibility(View.GONE);
                } else {
                    // Any status other than "101", for example "102", clears the adapter with
                    // null.
                    adapter.setUsers(null);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            ((HomeFrameActivity) getActivity()).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments, so only the search menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setFocusable(true);
        // Together with setIconifiedByDefault(false) below, this keeps the field open instead of
        // showing only the icon.
        searchView.setIconified(false);
        searchView.setActivated(true);
        searchItem.setChecked(true);
        searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setIconified(true);
                // The grid returns to the list of the last "101" response.
                showUsers(userListModel.getUserdetails());
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchUsers(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false leaves the grid alone while typing and lets the SearchView run
                // its default handling; only a submit searches.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_tab, container, false);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.coaches_rv);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        ItemClickSupport.get(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(getContext(), UserDetailsActivity.class);
                Bundle extras = new Bundle();
                // position indexes the adapter's current list, so the tap uses whatever the grid
                // shows at that moment.
                String id = String.valueOf(adapter.getUsers().get(position).getGuestid());
                extras.putString("guest_id", id);
                intent.putExtra("extras", extras);
                startActivity(intent);
            }
        });
        noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data_text);
        return rootView;
    }
}
