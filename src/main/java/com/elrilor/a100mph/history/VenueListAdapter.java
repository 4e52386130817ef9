/*
 * Binds a list of past venues to grid tiles, each showing the venue image, venue name and event
 * name. The list is swapped whole through setVenues, which redraws everything, and a null list
 * counts as zero items.
 */
package com.elrilor.a100mph.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.MyVenuesModel;

import java.util.ArrayList;

class VenueListAdapter extends RecyclerView.Adapter {

    private ArrayList<MyVenuesModel.VenueList.MyVenueListModel> venues;
    /**
     * Taken from the first parent in onCreateViewHolder and reused for inflating rows and for
     * Glide.
     */
    private Context context;

    @NonNull
    @Override
    public VenueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (context == null) {
            context = parent.getContext();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_venues, parent, false);

        return new VenueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VenueViewHolder) holder, position);
    }

    public void bindViewHolder(VenueViewHolder holder, int position) {
        // Capitalizes only the first letter of the event name and leaves the rest as it is, so
        // "jazz night" shows as "Jazz night".
        holder.getEventName().setText(venues.get(position).getEventName().substring(0, 1).toUpperCase() + venues.get(position).getEventName().substring(1));
        Glide.with(context).load(venues.get(position).getVenuePicture()).into(holder.getImage());
        holder.getVenueName().setText(venues.get(position).getVenueName());
    }

    ArrayList<MyVenuesModel.VenueList.MyVenueListModel> getVenues() {
        return venues;
    }

    public void setVenues(ArrayList<MyVenuesModel.VenueList.MyVenueListModel> venues) {
        this.venues = venues;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setVenues, yields zero items, so onBindViewHolder is
        // not called on it.
        return venues != null ? venues.size() : 0;
    }

}
