/*
 * Holds the views of one general-list row: a category title, a more button, and two item slots,
 * each with a layout, a round image, a name, a location and a date view. All of them are looked up
 * by id once, when the holder is built. The adapter reaches them through getters; the two item
 * images are also reachable through package-private fields.
 */
package com.elrilor.a100mph.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class GeneralViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, moreButton;
    private TextView item1NameView, item2NameView,
            item1LocationView, item2LocationView, item1DateView, item2DateView;
    /**
     * Package-private so the adapter can hand them straight to Glide.
     */
    ImageView item1Image, item2Image;

    private LinearLayout item1Layout, item2Layout;

    /**
     * item1 and item2 use parallel ids, so the adapter fills both slots the same way. Each cast
     * must match the widget type in the row layout.
     */
    GeneralViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.category_title);
        moreButton = (TextView) itemView.findViewById(R.id.more_button);
        item1Layout = (LinearLayout) itemView.findViewById(R.id.category_item_1);
        item1Image = (ImageView) itemView.findViewById(R.id.general_item1_profile_pic);
        item1NameView = (TextView) itemView.findViewById(R.id.general_item1_name);
        item1LocationView = (TextView) itemView.findViewById(R.id.general_item1_location);
        item1DateView = (TextView) itemView.findViewById(R.id.general_item1_date);

        item2Layout = (LinearLayout) itemView.findViewById(R.id.category_item_2);
        item2Image = (ImageView) itemView.findViewById(R.id.general_item2_profile_pic);
        item2NameView = (TextView) itemView.findViewById(R.id.general_item2_name);
        item2LocationView = (TextView) itemView.findViewById(R.id.general_item2_location);
        item2DateView = (TextView) itemView.findViewById(R.id.general_item2_date);
    }

    TextView getTitleView() {
        return titleView;
    }

    TextView getMoreButton() {
        return moreButton;
    }

    TextView getItem1NameView() {
        return item1NameView;
    }

    TextView getItem2NameView() {
        return item2NameView;
    }

    ImageView getItem1Image() {
        return item1Image;
    }

    ImageView getItem2Image() {
        return item2Image;
    }

    /**
     * The slot layout is the click target. It is hidden together with the slot's image and name
     * when the slot has no item.
     */
    LinearLayout getItem1Layout() {
        return item1Layout;
    }

    LinearLayout getItem2Layout() {
        return item2Layout;
    }
}
