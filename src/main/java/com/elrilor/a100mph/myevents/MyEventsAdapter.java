/*
 * Shows a list of event items, binding each into a MyEventViewHolder with two images, the
 * capitalised name, a formatted date, the location and an optional status. setItems replaces the
 * whole list and refreshes the view, and a null list counts as empty.
 */
package com.elrilor.a100mph.myevents;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.MyEventModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter to show my events in the recycler
 */
public class MyEventsAdapter extends RecyclerView.Adapter {
    ArrayList<MyEventModel.VenueType> items;

    /**
     * Formats the date as day, short month, year and 12-hour time with AM/PM in English. If
     * AppController.parseDateTime returns null, the text is left unchanged.
     */
    private void bindDate(String strDate, TextView dateText) {
        Calendar date = AppController.parseDateTime(strDate);
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy h:mm a", Locale.ENGLISH);
            dateText.setText(sdf.format(date.getTime()));
        }
    }

    public MyEventViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_events, parent, false);
        return new MyEventViewHolder(view);
    }

    public ArrayList<MyEventModel.VenueType> getItems() {
        return items;
    }

    public void bindHolder(MyEventViewHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(items.get(position).getImage()).into(holder.getImageView());
        Glide.with(holder.itemView.getContext()).load(items.get(position).getInterest_image()).into(holder.getInterestImageView());
        // For names longer than one character only the first letter is upper-cased, so "party
        // night" becomes "Party night"; a one-letter name is fully upper-cased.
        if (items.get(position).getName().length() > 1) {
            holder.getNameText().setText(items.get(position).getName().substring(0, 1).toUpperCase() + items.get(position).getName().substring(1));
        } else {
            holder.getNameText().setText(items.get(position).getName().toUpperCase());
        }
        bindDate(items.get(position).getDate(), holder.getDateText());
        holder.getLocationText().setText(items.get(position).getLocation());
        // The status text is set only when present; an empty status clears what a recycled row
        // showed.
        if (!TextUtils.isEmpty(items.get(position).getEvent_status())) {
            holder.getBookingStatusText().setText(items.get(position).getEvent_status());
        } else {
            holder.getBookingStatusText().setText("");
        }
    }

    public void setItems(ArrayList<MyEventModel.VenueType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always builds a MyEventViewHolder.
        bindHolder((MyEventViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
