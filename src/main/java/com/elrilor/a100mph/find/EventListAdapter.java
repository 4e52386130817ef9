/*
 * Binds a list of event records to card rows in a RecyclerView. Each row gets two images loaded
 * through Glide, a name with its first letter capitalised, a formatted date and the location.
 * setEvents replaces the whole list and tells the view to redraw. getEvents hands back the same
 * list object the adapter reads from, so edits made through it appear once the adapter is
 * notified.
 */
package com.elrilor.a100mph.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.EventListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter<EventViewHolder>{

    /**
     * Starts as an empty list rather than null, so a bind before setEvents sees zero rows.
     * setEvents may still store null here, and getItemCount counts that as zero rows.
     */
    private ArrayList<EventListModel.ListData> events = new ArrayList<>();
    private Context context;

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_events, parent, false);
        // The context is captured here, so binding relies on a holder having been created first,
        // which RecyclerView does before any bind.
        context = parent.getContext();
        return new EventViewHolder(v);
    }


    public ArrayList<EventListModel.ListData> getEvents() {
        return events;
    }


    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // The interest image is loaded as it is, while the event image below is centre-cropped and
        // faded in.
        Glide.with(context).load(events.get(position).getInterest_image()).into(holder.getInterestImageView());
        Glide.with(context).load(events.get(position).getImage()).centerCrop().crossFade().into(holder.getImageView());
        // Capitalises only the first character; an empty or null event name is shown as it is.
        String name = events.get(position).getName();
        holder.getNameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() +
                name.substring(1));
        setDateText(events.get(position).getDate(), holder.getDateView());
        Log.e("Location", events.get(position).getLocation()+"");
        holder.getLocationView().setText(events.get(position).getLocation());
    }

    /**
     * Clears the view's text when the date cannot be parsed, so a recycled row keeps no older
     * row's date.
     */
    private void setDateText(String date, TextView view) {
        Calendar cal = AppController.parseDateTime(date);
        if(cal != null) {
            // The pattern gives the day without a leading zero, a three-letter English month, a
            // four-digit year and a 12-hour time with an AM/PM marker. Locale.ENGLISH keeps the
            // month names and marker the same on any device language.
            view.setText(new SimpleDateFormat("d MMM yyyy h:mm a",
                    Locale.ENGLISH).format(cal.getTime()));
        } else
            view.setText("");
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setEvents(ArrayList<EventListModel.ListData> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }
}
