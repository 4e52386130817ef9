/*
 * Shows venues as rows with a name whose first letter is capitalised, a leading icon chosen by the
 * partner flag, and a picture loaded through Glide. Data comes in through setVenues, which keeps
 * the caller's list and redraws, and getVenues returns that same list. The context comes from the
 * constructor.
 */
package com.elrilor.a100mph.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.VenueListModel;

import java.util.ArrayList;

class VenueListAdapter extends RecyclerView.Adapter<VenueViewHolder>{

    private ArrayList<VenueListModel.ListData> venues;
    private Context context;

    VenueListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_venue, parent, false);
        return new VenueViewHolder(v);
    }


    public ArrayList<VenueListModel.ListData> getVenues() {
        return venues;
    }


    @Override
    public void onBindViewHolder(VenueViewHolder holder, int position) {
        if(venues != null) {
            // Capitalises only the first letter; an empty or null venue name is shown as it is.
            String name = venues.get(position).getVenueName();
            holder.getNameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() +
                    name.substring(1));
            // A flag of "1" gets the partner icon, and any other value gets the concierge icon.
            // Both branches set the drawable, so a recycled row does not keep the previous row's
            // icon.
            if (venues.get(position).getIsPartner().equalsIgnoreCase("1")) //partner
                holder.getNameView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_venue_partner,
                        0, 0, 0);
            else holder.getNameView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_venue_concierge,
                    0, 0, 0);
            // Hidden on every bind, so the row layout's location view is not shown for venues.
            holder.getLocationView().setVisibility(View.GONE);
            // The picture value is passed to Glide as it is, with no crop or transform.
            Glide.with(context).load(venues.get(position).getVenuePictures()).into(holder.getImageView());
        }
    }

    public void setVenues(ArrayList<VenueListModel.ListData> venues) {
        this.venues = venues;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return venues != null ? venues.size() : 0;
    }
}
