/*
 * Shows the user's connections, fetched from the server, as a list of chat targets. In normal mode
 * the app's existing group channels are added to that list, and tapping any entry opens a
 * conversation with that user or group; shared text is passed along when the screen was opened by
 * ACTION_SEND. With the "newgroup" extra, the user picks friends into a horizontal strip, types a
 * name, and CreateGroupTask creates the channel in the background before opening its conversation.
 * onCreate reads channels and the share intent before building views and requesting friends, and
 * the list adapter is built only when the friend request succeeds.
 */
package com.elrilor.a100mph.chatandmyconnections;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.applozic.mobicommons.people.channel.Channel;
import com.applozic.mobicomkit.channel.service.ChannelService;
import com.applozic.mobicomkit.api.people.ChannelInfo;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.ConnectionListModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends BaseActivity implements ConnectionListener, ResponseListener {

    Toolbar toolbar;
    RecyclerView connectionsRecycler, selectedRecycler;
    ConnectionsAdapter connectionsAdapter;
    LinearLayoutManager connectionsLayoutManager, selectedLayoutManager;
    TextView noListText;
    FloatingActionButton nextButton;
    EditText groupNameInput;
    /**
     * Set only by CreateGroupTask on its background thread and read in onPostExecute; the Next
     * button resets it to null before each attempt.
     */
    Channel createdChannel;
    String groupName;
    Bundle shareBundle;
    private final String tag = getClass().getSimpleName();
    /**
     * Created lazily by refreshSelectedList on the first selection, so it stays null until then.
     */
    ChooseContactAdapter selectedAdapter = null;
    /**
     * Replaced as a whole by the parsed server response in onSuccess; the connections list and
     * onChatClick positions both index getFriendlist() of this object.
     */
    ConnectionListModel connections = new ConnectionListModel();
    ArrayList<ConnectionListModel.FriendDetail> selectedFriends = new ArrayList<>();
    private boolean sharing = false;
    /**
     * Loaded in onCreate and merged into the connections list by setupAdapter in normal mode.
     */
    private List<Channel> channelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Channels must be read before the friend response arrives, because setupAdapter appends
        // them to the list it builds.
        channelList = ChannelService.getInstance(this).getChannelList();
        Log.e("channelList", "" + channelList.size());
        // Runs before any chat click can happen, so sharing and shareBundle are already set when
        // onChatClick forwards them.
        readShareIntent();

        initViews();
        // Called last because its response handler uses noListText and connectionsRecycler, which
        // initViews assigns.
        fetchFriendList();
    }

    private void readShareIntent() {

        Intent intent = getIntent();
        String action = intent.getAction();
        intent.getType();

        // Only ACTION_SEND counts as sharing; any other action, or none, clears the flag, and
        // shareBundle is then left unset.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            // Handle text being sent
            sharing = true;
            String link = intent.getStringExtra(Intent.EXTRA_TEXT);
            shareBundle = new Bundle();
            // If the intent carries no EXTRA_TEXT, the link stored under "share_link" is null.
            shareBundle.putString("share_link", link);

        } else {
            sharing = false;
        }
    }

    private void refreshSelectedList() {
        // The hint is visible exactly when nothing is selected.
        if (selectedFriends.size() == 0) {
            findViewById(R.id.hinttext).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hinttext).setVisibility(View.GONE);
        }
        // The first call creates the strip's adapter over selectedFriends; later calls hand the
        // same list to setFriends.
        if (selectedAdapter == null) {
            selectedAdapter = new ChooseContactAdapter(selectedFriends, ContactListActivity.this, this);
            selectedRecycler.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.setFriends(selectedFriends);
        }
    }

    @Override
    public void onChatClick(int pos) {
        // A null id marks a group channel added by setupAdapter, which opens by groupId; entries
        // with an id open a one-to-one chat by userId.
        if (connections.getFriendlist().get(pos).getId() != null) {
            Intent intent = new Intent(ContactListActivity.this, ConversationActivity.class);
            intent.putExtra("userId", connections.getFriendlist().get(pos).getId());
            intent.putExtra("takeOrder", true);
            if (sharing) {
                intent.putExtra("shareMessageBundle", shareBundle);
            }
            intent.putExtra("displayName", connections.getFriendlist().get(pos).getName()); //put it for displaying the title.
            startActivity(intent);
        } else {
            Intent intent = new Intent(ContactListActivity.this, ConversationActivity.class);
            intent.putExtra("groupId", connections.getFriendlist().get(pos).getGroupID());
            intent.putExtra("takeOrder", true);
            if (sharing) {
                intent.putExtra("shareMessageBundle", shareBundle);
            }
            intent.putExtra("groupName", connections.getFriendlist().get(pos).getName()); //put it for displaying the title.
            startActivity(intent);

        }
    }

    @Override
    public void onItemSelected(ConnectionListModel.FriendDetail friend) {
        try {
            Log.d(tag, "addnewMember: " + friend.getFlag());
            // Only a friend whose flag is true is added here; removal happens through onItemClick
            // on the selected strip.
            if (friend.getFlag()) {
                selectedFriends.add(friend);
            }

            refreshSelectedList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(ConnectionListModel.FriendDetail friend) {

        // Removes the friend from the selection, then clears the flag on every list entry with the
        // same id so its row in the connections list shows as unselected.
        selectedFriends.remove(friend);
        for (int i = 0; i < connections.getFriendlist().size(); i++) {
            if (connections.getFriendlist().get(i).getId().equals(friend.getId())) {
                connections.getFriendlist().get(i).setFlag(false);
            }

        }
        // selectedAdapter exists here because a friend can only be in the strip after
        // refreshSelectedList has created it.
        selectedAdapter.notifyDataSetChanged();
        connectionsAdapter.notifyDataSetChanged();
        if (selectedFriends.size() == 0) {
            findViewById(R.id.hinttext).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hinttext).setVisibility(View.GONE);
        }
    }


    public void initViews() {
        toolbar = findViewById(R.id.toolbar);

        if (getIntent() != null) {
            // A true "newgroup" extra gives the title "New Group"; a missing extra defaults to
            // false and gives "Contacts".
            if (getIntent().getBooleanExtra("newgroup", false))
                toolbar.setTitle("New Group");
            else
                toolbar.setTitle("Contacts");
        } else {
            toolbar.setTitle("Contacts");
        }
        // The selection starts empty each time the views are built.
        selectedFriends = new ArrayList<>();

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        groupNameInput = (EditText) findViewById(R.id.groupname);
        connectionsRecycler = (RecyclerView) findViewById(R.id.connections_rv);
        selectedRecycler = (RecyclerView) findViewById(R.id.selectedfriends);
        nextButton = (FloatingActionButton) findViewById(R.id.next);
        connectionsLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager = new LinearLayoutManager(this);
        // The selected-friends strip scrolls sideways, while the connections list keeps the
        // default vertical layout.
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        noListText = (TextView) findViewById(R.id.no_list_text);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        connectionsRecycler.setLayoutManager(connectionsLayoutManager);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createdChannel = null;

                // The emptiness check uses the trimmed text, so a name made only of spaces is
                // refused.
                if (!TextUtils.isEmpty(groupNameInput.getText().toString().trim())) {
                    if (selectedFriends.size() > 0) {
                        groupName = groupNameInput.getText().toString().trim();
                        // Group creation runs off the main thread. createdChannel is reset first,
                        // so a failed earlier attempt does not skip creation; the button stays
                        // disabled until the attempt ends, so a second tap starts no second group.
                        nextButton.setEnabled(false);
                        new CreateGroupTask().execute(new String[0]);

                    } else {
                        showToast("please add minimum one member");
                    }
                } else {
                    showToast("please enter group name");
                }
            }

        });

        // The Next button and the group-name panel are shown only in new-group mode.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("newgroup", false)) {
                nextButton.setVisibility(View.VISIBLE);
                findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
                findViewById(R.id.view).setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
                findViewById(R.id.topPanel).setVisibility(View.GONE);
                findViewById(R.id.view).setVisibility(View.GONE);
            }
        }
    }


    public void fetchFriendList() {
        JSONObject object = new JSONObject();
        try {
            // The request body holds only the stored user id; request code 2542 lets onSuccess
            // tell this response apart.
            object.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(tag, "callFriendList: " + object);
            // showLoading is matched by hideLoading in onSuccess, onError and onFailure.
            showLoading();
            ApiClient.getInstance()
                    .sendAuthorizedRequest(ContactListActivity.this, getString(R.string.baseurl) + getString(R.string.friendlist), object, this, 2542);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setupAdapter() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("newgroup", false)) {
                // In new-group mode only friends are listed; otherwise group channels are appended
                // after the friends.
                connectionsAdapter = new ConnectionsAdapter(connections.getFriendlist(), ContactListActivity.this, this, false);
            } else {
                if (channelList.size() > 0) {
                    // Existing group channels are listed as entries without a user id
                    for (int i = 0; i < channelList.size(); i++) {
                        // FriendDetail is an inner class, so a throwaway ConnectionListModel
                        // serves as its enclosing instance.
                        ConnectionListModel.FriendDetail eventmodel = (new ConnectionListModel()).new FriendDetail();
                        eventmodel.setFlag(false);
                        eventmodel.setName(channelList.get(i).getName());
                        eventmodel.setGroupID(channelList.get(i).getKey());
                        // The null id is what onChatClick uses to treat this entry as a group.
                        eventmodel.setId(null);
                        eventmodel.setProfilepic(channelList.get(i).getImageUrl());
                        connections.getFriendlist().add(eventmodel);
                    }
                }
                connectionsAdapter = new ConnectionsAdapter(connections.getFriendlist(), ContactListActivity.this, this, true);
            }
        }

        connectionsRecycler.setAdapter(connectionsAdapter);
    }


    @Override
    public void onFailure(Boolean failure) {
        try {
            hideLoading();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        try {
            hideLoading();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Gson gson = new Gson();
        try {
            hideLoading();
            Log.d(tag, "successResponse: " + successResponse);
            // Status "101" replaces connections with the whole parsed response and builds the
            // adapter, and "102" shows the empty-list text; any other status changes nothing but
            // the loading indicator.
            if (requestCode == 2542) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    connections = gson.fromJson(String.valueOf(successResponse), ConnectionListModel.class);
                    setupAdapter();
                    noListText.setVisibility(View.GONE);
                } else if (successResponse.getString("status").equalsIgnoreCase("102")) {
                    noListText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: doInBackground calls createGroup off the main thread, and onPostExecute then
     * calls onGroupCreated on the main thread with its result.
     */
    class CreateGroupTask extends AsyncTask {

        private Exception error;

        protected String createGroup(String... urls) {
            try {

                // Collects the user ids of the selected friends in selection order, for example
                // two selected friends give a two-element member list.
                List<String> availableFriend = new ArrayList<>();
                for (int i = 0; i < selectedFriends.size(); i++) {
                    availableFriend.add(selectedFriends.get(i).getId());
                    Log.e("channel", "" + selectedFriends.get(i).getId());
                }

                ChannelInfo channelInfo = new ChannelInfo(groupName, availableFriend);

                // Creation is skipped when a channel already exists for this attempt.
                if (createdChannel == null) {
                    createdChannel = ChannelService.getInstance(ContactListActivity.this).createChannel(channelInfo);
                    Log.e("channel", "" + createdChannel);
                }
            } catch (Exception e) {
                // A failure is caught here, so createdChannel stays null and onGroupCreated
                // re-enables the button.
                this.error = e;
            }
            // The result is always an empty string, so onGroupCreated decides only by
            // createdChannel.
            return "";
        }

        protected void onGroupCreated(String responseMessage) {
            if (createdChannel != null) {

                Intent intent = new Intent(ContactListActivity.this, ConversationActivity.class);
                intent.putExtra("groupId", createdChannel.getKey()); //groupId
                intent.putExtra("takeOrder", true); //Skip chat list for showing on back press
                intent.putExtra("groupName", createdChannel.getName()); //for initial display only
                startActivity(intent);
                // Finishing removes the picker, so back from the new group conversation does not
                // return here.
                ContactListActivity.this.finish();
            } else {
                nextButton.setEnabled(true);
                showToast("Please enter try again");
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute is called with new String[0], and that array arrives as objects, so the cast
            // to String[] holds.
            return createGroup((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onGroupCreated((String) o);
        }
    }
}
