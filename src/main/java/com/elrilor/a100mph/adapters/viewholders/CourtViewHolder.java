/*
 * Finds the grid item's single label once, when the holder is created, so that CourtAdapter can
 * restyle it on each bind without searching the view tree again.
 */
package com.elrilor.a100mph.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrilor.a100mph.R;

public class CourtViewHolder extends RecyclerView.ViewHolder {

    private TextView courtName;

    public CourtViewHolder(View itemView) {
        super(itemView);
        courtName = (TextView) itemView.findViewById(R.id.item_venue_details_court_name);
    }

    public TextView getCourtName() {
        return courtName;
    }
}
