/*
 * Caches the day, start, end and delete views of one time-slot row, found by id when the holder is
 * built, so an adapter can fill the texts and attach a delete click without looking the views up
 * again.
 */
package com.elrilor.a100mph.profiles;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class TimeSlotViewHolder extends RecyclerView.ViewHolder {
    private TextView dayText;
    private TextView fromText;
    private TextView toText;
    private ImageView deleteButton;

    /**
     * The row layout must contain all four ids; a missing one leaves its getter returning null.
     */
    TimeSlotViewHolder(View itemView) {
        super(itemView);
        dayText = (TextView) itemView.findViewById(R.id.slot_day);
        fromText = (TextView) itemView.findViewById(R.id.slot_from);
        toText = (TextView) itemView.findViewById(R.id.slot_to);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_item);
    }

    TextView getDayText() {
        return dayText;
    }

    ImageView getDeleteButton() {
        return deleteButton;
    }

    TextView getFromText() {
        return fromText;
    }

    TextView getToText() {
        return toText;
    }
}
