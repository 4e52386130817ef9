/*
 * Shows a list of InterestsModel items in a RecyclerView, each row with a checkbox, a
 * center-cropped image loaded by Glide and a name. The list comes in through setInterests and is
 * read back by getInterests. Until a list is set, the adapter reports zero items, so no row is
 * bound against a null list.
 */
package com.elrilor.a100mph.profiles;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.InterestsModel;

import java.util.ArrayList;

class AddInterestAdapter extends RecyclerView.Adapter<InterestViewHolder> {

    /**
     * Held by reference, so getInterests returns the very list the caller passed in.
     */
    private ArrayList<InterestsModel> interests;
    private Context context;

    AddInterestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_add_interest, parent, false);
        return new InterestViewHolder(view);
    }

    public ArrayList<InterestsModel> getInterests() {
        return interests;
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, int position) {
        Log.d("Jordan", "onBindViewHolder: " + interests.size());
        // The checkbox is set in both branches because a recycled holder keeps the checked state
        // of the row it showed before.
        if (interests.get(position).isInterestAdded())
            holder.getCheckBox().setChecked(true);
        else holder.getCheckBox().setChecked(false);
        Glide.with(context)
                .load(interests.get(position).getInterestsimage())
                .centerCrop()
                .crossFade()
                .into(holder.getImage());
        holder.getName().setText(interests.get(position).getInterestsname());
    }

    public void setInterests(ArrayList<InterestsModel> interests) {
        this.interests = interests;
    }

    @Override
    public int getItemCount() {
        if (interests != null)
            return interests.size();
        return 0;
    }
}
