/*
 * Holds the image and the two text views of one venue tile, looked up once when the holder is
 * built, for VenueListAdapter to fill.
 */
package com.elrilor.a100mph.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class VenueViewHolder extends RecyclerView.ViewHolder {


    private ImageView image;
    private TextView eventName, venueName;


    /**
     * The row layout must contain all three ids; the views are found once here instead of on every
     * bind.
     */
    VenueViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.venue_item_image);
        eventName = itemView.findViewById(R.id.venue_item_event_name);
        venueName = itemView.findViewById(R.id.venue_item_name);
    }

    ImageView getImage() {
        return image;
    }

    TextView getEventName() {
        return eventName;
    }

    TextView getVenueName() {
        return venueName;
    }
}
