/*
 * Lists FriendDetail rows in one of two modes, picked by whether a listener is given. With no
 * listener it inflates the my-connections row and shows name, city and picture; with a listener it
 * inflates the chat-conversation row, hands each holder the same friends list, and, unless
 * checkboxHidden, shows each row's selection mark from its flag. Holders change those flags on
 * tap, and bindHolder shows them again when a row is rebound.
 */
package com.elrilor.a100mph.chatandmyconnections;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.ConnectionListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class ConnectionsAdapter extends RecyclerView.Adapter {
    private ArrayList<ConnectionListModel.FriendDetail> friends = new ArrayList<>();
    private Context context;
    private ConnectionListener listener;
    private boolean checkboxHidden;

    ConnectionsAdapter(ArrayList<ConnectionListModel.FriendDetail> friends, Context context) {
        this.friends = friends;
        this.context = context;
    }

    /**
     * Clears every flag on the given list itself, so each new selection-mode adapter starts with
     * nothing selected; the two-argument constructor leaves flags as they are.
     */
    ConnectionsAdapter(ArrayList<ConnectionListModel.FriendDetail> friends, Context context, ConnectionListener listener, boolean checkboxHidden) {
        this.friends = friends;
        for (int i = 0; i < friends.size(); i++) {
            friends.get(i).setFlag(false);
        }
        this.context = context;
        this.listener = listener;
        this.checkboxHidden = checkboxHidden;
    }


    public ConnectionViewHolder createHolder(ViewGroup parent, int viewType) {
        ConnectionViewHolder connectionsViewHolder;
        View view;
        // bindHolder repeats this listener test, so location text is only set on holders that
        // found it and the check mark is only touched on holders that have one.
        if (listener != null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_conversation, parent, false);
            connectionsViewHolder = new ConnectionViewHolder(view, listener, checkboxHidden, friends);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_connections, parent, false);
            connectionsViewHolder = new ConnectionViewHolder(view, context);
        }
        return connectionsViewHolder;
    }


    public void bindHolder(final ConnectionViewHolder holder, int position) {
        if (friends != null) {
            // Upper-cases the first letter only, so "anna" shows as "Anna"; the name must be
            // non-null and at least one character long.
            holder.getNameText().setText(friends.get(position).getName().substring(0, 1).toUpperCase() + friends.get(position).getName().substring(1));
            if (listener == null) {
                holder.getLocationText().setText(AppController.getCityName(friends.get(position).getLocation()));
            }
            // The server may send the literal text "null" for a missing picture. Rows with neither
            // a picture nor a group id have their image cleared.
            if (friends.get(position).getProfilepic() != null && !friends.get(position).getProfilepic().equals("null")) {
                Glide.with(context).load(friends.get(position).getProfilepic()).transform(new CircleTransform(context)).into(holder.getImage());
            } else if (friends.get(position).getGroupID() != 0) {
                Glide.with(context).load(R.drawable.applozic_group_icon).transform(new CircleTransform(context)).into(holder.getImage());
            } else {
                // Rows are recycled, so clearing cancels any earlier load and removes a picture
                // left over from another contact.
                Glide.clear(holder.getImage());
            }
            // Unselected marks use INVISIBLE, which keeps their space in the layout, and the
            // holder's toggle also reads that as unselected.
            if (listener != null && !checkboxHidden) {
                if (friends.get(position) != null && friends.get(position).getFlag()) {
                    holder.getCheckImage().setVisibility(View.VISIBLE);
                } else {
                    holder.getCheckImage().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConnectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
