/*
 * Holds a venue row's image, name and location views. They are found by id once, when the holder
 * is built, and all three are exposed through getters for the adapter.
 */
package com.elrilor.a100mph.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class VenueViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView, locationView;
    private ImageView imageView;


    VenueViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.venue_item_image);
        nameView = (TextView)itemView.findViewById(R.id.venue_item_name);
        locationView = (TextView)itemView.findViewById(R.id.venue_item_location);
    }

    ImageView getImageView() {
        return imageView;
    }

    TextView getLocationView() {
        return locationView;
    }

    TextView getNameView() {
        return nameView;
    }
}
