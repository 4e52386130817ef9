package com.elrilor.a100mph.chatandmyconnections;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.ConnectionListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

/**
 * Adapter that shows only each contact's picture, loaded through Glide with a circle transform.
 */
class ChooseContactAdapter extends RecyclerView.Adapter {
    ArrayList<ConnectionListModel.FriendDetail> friends = new ArrayList<>();
    private Context context;
    private ConnectionListener listener;


    /**
     * The list is kept as given, not copied. Holders look entries up through this adapter, so
     * their clicks read the list that setFriends set last.
     */
    ChooseContactAdapter(ArrayList<ConnectionListModel.FriendDetail> friends, Context context, ConnectionListener listener) {
        this.friends = friends;
        this.context = context;
        this.listener = listener;
    }


    public ChooseContactViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_choose_contact, parent, false);
        return new ChooseContactViewHolder(view, listener, this);
    }


    public void bindHolder(final ChooseContactViewHolder holder, int position) {
        // This null check guards only the bind. getItemCount still calls size on the list, so a
        // null list fails there first.
        if (friends != null) {
            Glide.with(context).load(friends.get(position).getProfilepic()).transform(new CircleTransform(context)).into(holder.getContactImage());
        }
    }

    /**
     * Rebinds every row.
     */
    void setFriends(ArrayList<ConnectionListModel.FriendDetail> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChooseContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
