/*
 * Holds the day, from-time and to-time text views of one time-slot row. They are looked up once in
 * the constructor and handed out by the getters to TimeSlotAdapter2's bindSlot, which fills them
 * for each position.
 */
package com.elrilor.a100mph.profiles;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class TimeSlotViewHolder2 extends RecyclerView.ViewHolder
{
    private TextView dayView,fromView,toView;

    TimeSlotViewHolder2(View itemView) {
        super(itemView);
        dayView=(TextView)itemView.findViewById(R.id.slot_day);
        fromView=(TextView)itemView.findViewById(R.id.slot_from);
        toView=(TextView)itemView.findViewById(R.id.slot_to);
    }

    TextView getDayView()
    {
        return dayView;
    }

    TextView getFromView()
    {
        return fromView;
    }

    TextView getToView()
    {
        return toView;
    }
}
