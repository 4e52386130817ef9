/*
 * Looks up one event row's date, location, name, booking status, image and interest image views
 * once, when the holder is built. MyEventsAdapter then fills them through the getters on every
 * bind without searching the layout again.
 */
package com.elrilor.a100mph.myevents;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Holder for MyEventsAdapter
 */
public class MyEventViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each field comes from an item layout id in the constructor; findViewById gives null for an
     * id the layout lacks.
     */
    private TextView dateText, locationText, nameText,bookingStatusText;
    private ImageView imageView,interestImageView;
    private CardView cardView;

    /**
     * This is the only public getter. The others are package-private and are used by
     * MyEventsAdapter in the same package.
     */
    public TextView getBookingStatusText() {
        return bookingStatusText;
    }

    TextView getNameText() {
        return nameText;
    }

    ImageView getInterestImageView() {
        return interestImageView;
    }

    TextView getLocationText() {
        return locationText;
    }

    TextView getDateText() {
        return dateText;
    }

    ImageView getImageView() {
        return imageView;
    }
    public MyEventViewHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.event_item_date);
        locationText = (TextView) itemView.findViewById(R.id.event_item_location);
        nameText = (TextView) itemView.findViewById(R.id.event_item_name);
        bookingStatusText = (TextView) itemView.findViewById(R.id.event_item_booking_status);
        imageView = (ImageView) itemView.findViewById(R.id.event_item_image);
        cardView = (CardView) itemView.findViewById(R.id.event_item_card);
        interestImageView = (ImageView) itemView.findViewById(R.id.event_item_interest_image);

    }
}
