/*
 * Feeds a RecyclerView with SlotArrayModel rows, each showing a day plus a from time and a to
 * time. onCreateViewHolder and onBindViewHolder delegate to createSlotHolder and bindSlot.
 * bindSlot parses each time string with one shared formatter and Calendar, then passes the hour
 * and minute to AppController.formatTime for display.
 */
package com.elrilor.a100mph.profiles;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.SlotArrayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

class TimeSlotAdapter2 extends RecyclerView.Adapter
{
    private ArrayList<SlotArrayModel> slots;
    /**
     * Slot times are parsed as 24-hour strings with seconds, such as "14:30:00".
     */
    private SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private Calendar calendar=Calendar.getInstance();

    TimeSlotAdapter2(Context context, ArrayList<SlotArrayModel> slots)
    {
        this.slots=slots;
    }

    public TimeSlotViewHolder2 createSlotHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_time_slots,parent,false);
        return new TimeSlotViewHolder2(view);
    }

    public void bindSlot(TimeSlotViewHolder2 holder, int position)
    {
        holder.getDayView().setText(slots.get(position).getDays());
        try
        {
            // The one Calendar is reused, so the from time is read out before the to time
            // overwrites it. For example, "14:30:00" gives HOUR_OF_DAY 14 and MINUTE 30, so
            // formatTime(14, 30) is called.
            calendar.setTime(timeFormat.parse(slots.get(position).getFromTime()));
            holder.getFromView().setText(AppController.formatTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)));
            calendar.setTime(timeFormat.parse(slots.get(position).getToTime()));
            holder.getToView().setText(AppController.formatTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)));
        }
        catch (ParseException e)
        {
            // On a parse failure the stack trace is printed. The day view is already set, and any
            // time view not yet set in this call keeps its earlier text.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        return slots.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindSlot((TimeSlotViewHolder2) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createSlotHolder(parent,viewType);
    }
}
