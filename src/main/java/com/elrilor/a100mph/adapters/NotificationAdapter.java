/*
 * Shows notification messages in a RecyclerView, one text row per item. The list starts as null
 * and counts as empty until setNotifications supplies one and triggers a full refresh.
 */
package com.elrilor.a100mph.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.adapters.viewholders.NotificationViewHolder;
import com.elrilor.a100mph.model.NotificationModel;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list by reference; later changes to it are shown only after the adapter
     * is notified again.
     */
    private ArrayList<NotificationModel.NotifyObject> notifications;

    public NotificationAdapter() {
    }

    public NotificationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    public void bindNotification(NotificationViewHolder holder, int pos) {
        // The first letter of the message is upper-cased, so "new request" is shown as "New
        // request".
        holder.getMessage().setText(notifications.get(pos).getMessage().substring(0, 1).toUpperCase() + notifications.get(pos).getMessage().substring(1));
    }

    public void setNotifications(ArrayList<NotificationModel.NotifyObject> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before any data arrives.
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindNotification((NotificationViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
}
