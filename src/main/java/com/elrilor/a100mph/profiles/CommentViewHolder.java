/*
 * Holds the views of one rating row (commenter image, name, connections text and rating bar),
 * looked up once when the row is created and handed to an adapter through getters.
 */
package com.elrilor.a100mph.profiles;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class CommentViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView nameText;
    private TextView connectionsText;
    private RatingBar ratingBar;

    CommentViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.commenter_name);
        imageView = (ImageView) itemView.findViewById(R.id.commenter_image);
        ratingBar = (RatingBar) itemView.findViewById(R.id.commenter_rating);
        connectionsText = (TextView) itemView.findViewById(R.id.commenter_connections);

        // The rating bar's progress drawable must be a LayerDrawable or this cast throws. Layer 2
        // is the filled-star layer, tinted yellow with SRC_ATOP so only the stars' painted pixels
        // change color.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
    }

    ImageView getImageView() {
        return imageView;
    }

    RatingBar getRatingBar() {
        return ratingBar;
    }

    TextView getNameText() {
        return nameText;
    }

    TextView getConnectionsText() {
        return connectionsText;
    }
}
