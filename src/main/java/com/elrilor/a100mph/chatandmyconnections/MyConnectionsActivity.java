/*
 * Shows the user's connections. onCreate sets up the toolbar and list, registers the row tap, then
 * posts the user id to the friend-list endpoint under request code 2542. A success with status
 * "101" is parsed with Gson into connectionList, and a fresh no-listener ConnectionsAdapter is
 * built on its friend list, so adapter positions index the same list that openConversation and the
 * row tap read; status "102" shows the empty-list text. Row taps open the contact's details, and
 * the chat icon, through ConnectionViewHolder, opens a conversation.
 */
package com.elrilor.a100mph.chatandmyconnections;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.ConnectionListModel;
import com.elrilor.a100mph.profiles.UserDetailsActivity;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConnectionsActivity extends BaseActivity implements ResponseListener {

    Toolbar toolbar;
    RecyclerView connectionsRecyclerView;
    ConnectionsAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Starts as an empty model and is replaced by each parsed "101" response.
     */
    ConnectionListModel connectionList = new ConnectionListModel();
    private final String tag = this.getClass().getSimpleName();
    Gson gson = new Gson();
    TextView noListText;

    public void openConversation(int position) {
        // Positions come from the adapter, which holds this same friend list; a contact without an
        // id opens nothing.
        if (connectionList.getFriendlist().get(position).getId() != null) {
            Intent intent = new Intent(MyConnectionsActivity.this, ConversationActivity.class);
            intent.putExtra("userId", connectionList.getFriendlist().get(position).getId());
            intent.putExtra("takeOrder", true);
            intent.putExtra("displayName", connectionList.getFriendlist().get(position).getName());
            startActivity(intent);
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
    public void onSuccess(JSONObject response, int requestCode) {
        Log.d(tag, "successResponse: " + response);
        // Loading is hidden for every response, before the request code is checked.
        hideLoading();
        // 2542 is the request code of the friend list call
        if (requestCode == 2542) {
            try {
                if (response.getString("status").equalsIgnoreCase("101")) {
                    connectionList = gson.fromJson(String.valueOf(response), ConnectionListModel.class);
                    setupAdapter();
                    noListText.setVisibility(View.GONE);
                } else if (response.getString("status").equalsIgnoreCase("102")) {
                    noListText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A response without "status", or one Gson cannot parse, lands here and is only
                // logged, leaving the previous list on screen.
                e.printStackTrace();
            }
        }
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_my_connections);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        connectionsRecyclerView = (RecyclerView) findViewById(R.id.connections_rv);
        layoutManager = new LinearLayoutManager(this);
        noListText = (TextView) findViewById(R.id.no_list_text);
        connectionsRecyclerView.setLayoutManager(layoutManager);
    }

    public void setItemClickListener() {
        // ItemClickSupport reports the tapped position; the details screen gets the contact's id
        // as "guest_id" inside a bundle stored under "extras".
        ItemClickSupport.get(connectionsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                Intent intent = new Intent(MyConnectionsActivity.this, UserDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("guest_id", String.valueOf(connectionList.getFriendlist().get(position).getId()));
                intent.putExtra("extras", bundle);
                startActivity(intent);
            }
        });
    }

    public void fetchFriendList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(tag, "callFriendList: " + jsonObject);
            showLoading();
            // This activity is passed as the ResponseListener, so the reply arrives in onSuccess,
            // onError or onFailure tagged 2542, the code onSuccess checks.
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.friendlist), jsonObject, this, 2542);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupAdapter() {
        // With no listener the rows use the my-connections layout, whose chat icon calls
        // openConversation here; every successful load replaces the previous adapter.
        adapter = new ConnectionsAdapter(connectionList.getFriendlist(), MyConnectionsActivity.this);
        connectionsRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_connections);
        // initViews must run first, since the click support and the response handler use the views
        // it finds.
        initViews();
        setItemClickListener();
        fetchFriendList();
    }
}
