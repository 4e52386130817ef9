/*
 * Lists the user's pending friend requests and lets them accept or reject each. onCreate builds
 * the views, then posts the pending-list request (code 2760); its reply is parsed into
 * requestModel and handed to the adapter, or the empty-state view is shown. A row's accept or
 * reject posts an answer (code 2761), and a successful answer triggers a fresh pending-list fetch,
 * so the rows come only from server replies. Every callback hides the loading indicator that each
 * request shows.
 */
package com.elrilor.a100mph.friendrequests;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.ViewRequestModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRequests extends BaseActivity implements ResponseListener, FriendRequestActions {

    RecyclerView recyclerView;
    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    /**
     * Replaced wholesale by each successful pending-list reply; respond and the item click index
     * its pending list by row position, which matches the rows because the adapter holds that same
     * list.
     */
    ViewRequestModel requestModel = new ViewRequestModel();
    RelativeLayout emptyStateView;
    FriendRequestsAdapter adapter;
    final String logTag = getClass().getSimpleName();

    @Override
    public void respond(int position, boolean accepted) {

        final JSONObject object = new JSONObject();
        try {
            object.put("friendstatusid", requestModel.getPendinglist().get(position).getFriendstatusid());
            if (accepted) {
                object.put("friendstatus", "1");
            } else {
                object.put("friendstatus", "2");
            }
            object.put("userid", PrefsManager.getInstance().getUserId());

            Log.d(logTag, "acceptfriendRequest " + object);

            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(ViewRequests.this, getString(R.string.baseurl) + getString(R.string.acceptfriendrequest), object, ViewRequests.this, 2761);


        } catch (JSONException e) {
            // Reached only from a failing put, which happens before showLoading, so no loading
            // indicator is left showing.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Boolean failure) {
        hideLoading();
    }

    @Override
    public void onError(String error, int requestCode) {
        hideLoading();
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        hideLoading();
        Log.d(logTag, "successResponse: " + successResponse);

        Gson gson = new Gson();

        try {

            // 2760: pending list, 2761: accept/reject answer; status "102" means nothing pending
            if (requestCode == 2760) {
                // Any status other than "101" or "102" leaves the screen unchanged.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    requestModel = gson.fromJson(String.valueOf(successResponse), ViewRequestModel.class);
                    updateList();
                } else if (successResponse.getString("status").equalsIgnoreCase("102")) {
                    emptyStateView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            if (requestCode == 2761) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    // A successful answer refetches the whole list; any other status leaves the
                    // row as it is, with the clicked button still disabled.
                    fetchPendingRequests();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    public void setupViews() {
        // The status-bar colour call exists only from Lollipop (API 21) onward, and needs
        // system-bar backgrounds drawn and the translucent-status flag cleared to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(this, R.color.BackgroundBlue));
        }

        recyclerView = (RecyclerView) findViewById(R.id.view_request_rv);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("INVITE REQUESTS");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        emptyStateView = (RelativeLayout) findViewById(R.id.no_request_message);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; rows appear only after updateList passes it the fetched list
        // and this activity as listener.
        adapter = new FriendRequestsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void setupItemClick() {
        ItemClickSupport.get(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Intent profileIntent = new Intent(ViewRequests.this, UserDetailsActivity.class);
                Bundle extrasBundle = new Bundle();
                // Sends the tapped request's user id as a string under "guest_id", inside a bundle
                // stored as the "extras" extra.
                extrasBundle.putString("guest_id", String.valueOf(requestModel.getPendinglist().get(position).getId()));
                profileIntent.putExtra("extras", extrasBundle);
                startActivity(profileIntent);
            }
        });
    }

    public void fetchPendingRequests() {

        final JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(logTag, "callPendingFriendList: " + object);

            showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(ViewRequests.this, getString(R.string.baseurl) + getString(R.string.friendpendinglist), object, ViewRequests.this, 2760);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void updateList() {
        adapter.setItems(requestModel.getPendinglist(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_requests);

        // setupViews must run first: setupItemClick needs recyclerView, and the fetch's reply uses
        // adapter, emptyStateView and recyclerView.
        setupViews();
        setupItemClick();
        fetchPendingRequests();
    }
}
