/*
 * Holds a user row's image, name and location views, found by id at construction; only the image
 * and name have getters.
 */
package com.elrilor.a100mph.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class UserViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView, locationView;
    private ImageView imageView;


    UserViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.user_item_image);
        nameView = (TextView)itemView.findViewById(R.id.user_item_name);
        locationView = (TextView)itemView.findViewById(R.id.user_item_location);
    }

    ImageView getImageView() {
        return imageView;
    }

    TextView getNameView() {
        return nameView;
    }
}
