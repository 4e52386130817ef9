/*
 * Feeds booking rows to a RecyclerView. The list given to setBookings sets the item count,
 * onCreateViewHolder inflates a row and wraps it in a BookingViewHolder, and onBindViewHolder
 * fills that holder from the booking at its position. The image loader in bindBooking uses the
 * context saved when a holder is created, so binding relies on a holder having been created first.
 * getBookings returns the same list object, so a click handler can find the booking at a tapped
 * position.
 */
package com.elrilor.a100mph.home;

import android.content.Context;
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

class BookingsAdapter extends RecyclerView.Adapter{
    private ArrayList<MyEventModel.VenueType> bookings;
    /**
     * Set from the parent in createBookingViewHolder, not in a constructor, so it stays null until
     * the first row is created.
     */
    private Context context;


    /**
     * Throws if AppController.parseDateTime returns null or the text cannot be parsed. The caller
     * catches this and clears the date and time views.
     */
    private void showDateTime(String dateTime, TextView dateView, TextView timeView) {
        Calendar c = AppController.parseDateTime(dateTime);
        // Locale.ENGLISH keeps the month abbreviation and the AM/PM marker in English whatever the
        // device language. The pattern gives an unpadded day, a short month and a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        dateView.setText(formattedDate);
        // Reuses the same Calendar, so the time of day of the parsed value is shown in twelve-hour
        // form, with minutes padded to two digits.
        df = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        formattedDate = df.format(c.getTime());
        timeView.setText(formattedDate);
    }

    public BookingViewHolder createBookingViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_bookings,parent,false);
        this.context=parent.getContext();
        return new BookingViewHolder(view);
    }
    public ArrayList<MyEventModel.VenueType> getBookings(){
        return this.bookings;
    }
    public void bindBooking(BookingViewHolder holder, int position) {
        if(bookings!=null) {
            // Every view is made visible again because holders are recycled, and one last bound
            // while the list was null would still have these views hidden.
            holder.getNoDataText().setVisibility(View.GONE);
            holder.getDateText().setVisibility(View.VISIBLE);
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getNameText().setVisibility(View.VISIBLE);
            holder.getInterestText().setVisibility(View.VISIBLE);
            holder.getLocationText().setVisibility(View.VISIBLE);
            holder.getTimeText().setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(bookings.get(position).getImage())
                    .into(holder.getImage());
            // Capitalises only the first character. An empty or null name is shown as it is.
            String name = bookings.get(position).getName();
            holder.getNameText().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() + name.substring(1));
            holder.getInterestText().setText(bookings.get(position).getInterest_name());
            holder.getLocationText().setText(bookings.get(position).getLocation());
            // A bad date string is logged and its date and time left blank so the row still shows
            // its name, interest and location.
            try {
                showDateTime(bookings.get(position).getDate(), holder.getDateText(), holder.getTimeText());
            } catch (Exception e) {
                e.printStackTrace();
                holder.getDateText().setText("");
                holder.getTimeText().setText("");
            }
        }
        else {
            holder.getNoDataText().setVisibility(View.VISIBLE);
            holder.getDateText().setVisibility(View.GONE);
            holder.getImage().setVisibility(View.GONE);
            holder.getNameText().setVisibility(View.GONE);
            holder.getInterestText().setVisibility(View.GONE);
            holder.getLocationText().setVisibility(View.GONE);
            holder.getTimeText().setVisibility(View.GONE);
        }
    }

    public void setBookings(ArrayList<MyEventModel.VenueType> bookings) {
        this.bookings = bookings;
        // Rebinds every row, since the whole list is replaced rather than changed item by item.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bookings!=null?bookings.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBooking((BookingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookingViewHolder(parent,viewType);
    }
}
