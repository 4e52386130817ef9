/*
 * Holds the views of one selected-interest row. The constructor looks up the image, name, skill
 * level and checkbox once from the inflated item view, and the getters hand them to
 * InterestsAdapter's bindInterest, which fills them for each position, so recycled rows skip
 * repeated lookups.
 */
package com.elrilor.a100mph.profiles;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class InterestViewHolder2 extends RecyclerView.ViewHolder {
    private TextView nameView, levelView;
    private ImageView imageView;
    private CheckBox checkBox;

    InterestViewHolder2(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.selected_interest_image);
        nameView = (TextView) itemView.findViewById(R.id.selected_interest_name);
        levelView = (TextView) itemView.findViewById(R.id.selected_interest_skill_level);
        checkBox = (CheckBox) itemView.findViewById(R.id.interest_checked);
    }

    TextView getNameView() {
        return nameView;
    }

    TextView getLevelView() {
        return levelView;
    }

    ImageView getImageView() {
        return imageView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
