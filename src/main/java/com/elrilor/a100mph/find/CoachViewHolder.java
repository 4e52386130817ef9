/*
 * Holds the image view and two text views of one coach cell. They are looked up once when the cell
 * is created, so CoachAdapter can fill them on each bind without searching the layout again.
 */
package com.elrilor.a100mph.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class CoachViewHolder extends RecyclerView.ViewHolder {
    private ImageView displayPic;
    private TextView nameView;
    private TextView bizNameView;

    /**
     * The ids are looked up in the item_find_coaches layout that CoachAdapter inflates; if an id
     * is absent, findViewById returns null and so does the matching getter.
     */
    CoachViewHolder(View view) {
        super(view);
        displayPic = (ImageView) view.findViewById(R.id.item_coach_display_pic);
        nameView = (TextView) view.findViewById(R.id.item_coach_name);
        bizNameView = (TextView) view.findViewById(R.id.item_coach_biz_name);
    }

    ImageView getDisplayPic() {
        return displayPic;
    }

    TextView getNameView() {
        return nameView;
    }

    public TextView getBizNameView() {
        return bizNameView;
    }
}
