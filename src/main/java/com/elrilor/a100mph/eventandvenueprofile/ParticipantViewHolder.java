/*
 * Holds the picture and name views of one inflated participant row, found once when the holder is
 * built, so ParticipantAdapter can set the circular image and display name on every bind without
 * searching the row again.
 */
package com.elrilor.a100mph.eventandvenueprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Custom View holder class
 */
class ParticipantViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    private TextView name;

    ParticipantViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.participant_image);
        name = (TextView) itemView.findViewById(R.id.participant_name);
    }

    ImageView getImage() {
        return image;
    }

    TextView getName() {
        return name;
    }

}
