/*
 * Holds the views of one interest row, looked up by id once when the holder is created, so binding
 * code can reach the image, name and check box without searching the row again. The background
 * layout is looked up too but has no getter.
 */
package com.elrilor.a100mph.profiles;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class InterestViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout background;
    private ImageView image;
    private TextView name;
    private CheckBox checkBox;

    InterestViewHolder(View itemView) {
        super(itemView);
        background = (RelativeLayout) itemView.findViewById(R.id.interest_background);
        image = (ImageView) itemView.findViewById(R.id.interest_image);
        name = (TextView) itemView.findViewById(R.id.interest_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.interest_checked);
    }

    ImageView getImage() {
        return image;
    }

    TextView getName() {
        return name;
    }

    CheckBox getCheckBox() {
        return checkBox;
    }
}
