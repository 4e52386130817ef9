/*
 * Shows interest rows in a RecyclerView from a list of SelectedInterestModel, loading each row's
 * image with Glide. A flag fixed at construction picks the row layout and decides whether rows
 * also show a name and a check box that is ticked only at selectedPosition. setInterests only
 * swaps the list, so the caller must notify the adapter afterwards, while setSelectedPosition
 * redraws every row itself.
 */
package com.elrilor.a100mph.profiles;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.SelectedInterestModel;

import java.util.ArrayList;

public class InterestAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SelectedInterestModel> interests;
    private boolean selectable;
    /**
     * Starts at 0, so in selectable mode the first row is checked until another position is set.
     */
    private int selectedPosition = 0;

    InterestAdapter(Context context) {
        this(context, false);
    }

    public InterestAdapter(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
    }

    public InterestViewHolder2 inflateHolder(ViewGroup parent, int viewType) {
        View v;
        // Non-selectable rows use the plain selected-interest layout, and bindHolder sets only
        // their image.
        if (!selectable) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_interest_selected, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_event_interest_options, parent, false);

        }
        return new InterestViewHolder2(v);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is redrawn because the row that was checked before must also be unchecked.
        notifyDataSetChanged();
    }

    public void bindHolder(final InterestViewHolder2 holder, int position) {
        Glide.with(context).load(interests.get(position).getInterestImage()).into(holder.getImageView());
        if (selectable) {
            // Cleared first because a recycled holder keeps the checked state of the row it showed
            // before.
            holder.getCheckBox().setChecked(false);
            if(selectedPosition==position){
                holder.getCheckBox().setChecked(true);
            }
            holder.getNameView().setText(interests.get(position).getInterest());

        }

    }

    public void setInterests(ArrayList<SelectedInterestModel> interests) {
        this.interests = interests;
    }

    @Override
    public int getItemCount() {
        // The list is null until setInterests is called, and that counts as empty.
        if (interests != null) {
            return interests.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates InterestViewHolder2
        // instances.
        bindHolder((InterestViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
