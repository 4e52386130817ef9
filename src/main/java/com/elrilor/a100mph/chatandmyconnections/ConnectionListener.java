/*
 * Callbacks from contact rows: a chat tap by position, and a tapped or selected FriendDetail.
 */
package com.elrilor.a100mph.chatandmyconnections;

import com.elrilor.a100mph.model.ConnectionListModel;

interface ConnectionListener {
    void onChatClick(int position);

    void onItemSelected(ConnectionListModel.FriendDetail friendDetail);

    void onItemClick(ConnectionListModel.FriendDetail friendDetail);
}
