/*
 * Shows users as rows with a round profile picture and a name with its first letter capitalised.
 * The list arrives through setUsers, which keeps the caller's list and redraws. Until then users
 * is null and getItemCount reports zero rows, so nothing is bound. The constructor supplies the
 * context used by Glide.
 */
package com.elrilor.a100mph.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.UserListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class UserListAdapter extends RecyclerView.Adapter<UserViewHolder>{

    private ArrayList<UserListModel.UserDetail> users;
    Context context;

    UserListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_users, parent, false);
        return new UserViewHolder(v);
    }


    public ArrayList<UserListModel.UserDetail> getUsers() {
        return users;
    }


    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // With users null getItemCount is zero, so this check matters only for a bind that arrives
        // after the list was set to null.
        if(users != null) {
            Glide.with(context).load(users.get(position).getProfilePicture()).transform(new CircleTransform(context))
                    .into(holder.getImageView());
            // Capitalises only the first letter; an empty or null name is shown as it is.
            String name = users.get(position).getName();
            holder.getNameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() +
                    name.substring(1));
        }
    }

    /**
     * Keeps the caller's list itself, and passing null empties the view.
     */
    public void setUsers(ArrayList<UserListModel.UserDetail> users) {
        this.users = new ArrayList<>();
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }
}
