/*
 * Holds the views of one event row. Each view is looked up by id once, when the holder is built,
 * so binding does not search the view tree again. The adapter reaches them through package-private
 * getters.
 */
package com.elrilor.a100mph.find;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class EventViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView, locationView, dateView;
    private ImageView imageView, interestImageView;
    private CardView cardView;


    /**
     * Each lookup is cast to a fixed widget type, so the row layout must declare every one of
     * these ids with a matching type, or the cast fails as soon as the holder is created.
     */
    EventViewHolder(View itemView) {
        super(itemView);
        dateView = (TextView)itemView.findViewById(R.id.event_item_date);
        locationView = (TextView)itemView.findViewById(R.id.event_item_location);
        nameView = (TextView)itemView.findViewById(R.id.event_item_name);
        imageView = (ImageView) itemView.findViewById(R.id.event_item_image);
        cardView = (CardView) itemView.findViewById(R.id.event_item_card);
        interestImageView = (ImageView) itemView.findViewById(R.id.event_item_interest_image);
    }

    TextView getNameView() {
        return nameView;
    }

    ImageView getInterestImageView() {
        return interestImageView;
    }


    TextView getLocationView() {
        return locationView;
    }

    TextView getDateView() {
        return dateView;
    }

    ImageView getImageView() {
        return imageView;
    }
}
