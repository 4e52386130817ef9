/*
 * Feeds a RecyclerView with a list of SelectedInterestModel items. onCreateViewHolder delegates to
 * createInterestHolder, which inflates a row and wraps it in InterestViewHolder2. onBindViewHolder
 * casts the holder back and delegates to bindInterest, which loads the image with Glide and sets
 * the name and level text. The list can be given at construction or later through setInterests,
 * and a null list counts as zero items.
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

public class InterestsAdapter extends RecyclerView.Adapter
{
    private ArrayList<SelectedInterestModel> interests;
    private Context context;

    /**
     * Leaves the list null until setInterests is called; getItemCount reports 0 meanwhile, so no
     * bind reaches the null list.
     */
    InterestsAdapter(Context context) {
        this.context = context;
    }

    public InterestsAdapter(Context context, ArrayList<SelectedInterestModel> interests)
    {
        this.context=context;
        this.interests=interests;
    }

    public SelectedInterestModel getItem(int position) {
        return interests.get(position);
    }

    public InterestViewHolder2 createInterestHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_interests,parent,false);
        return new InterestViewHolder2(view);
    }

    public void bindInterest(InterestViewHolder2 holder, int position)
    {
        Glide.with(context).load(getItem(position).getInterestImage()).into(holder.getImageView());
        holder.getNameView().setText(interests.get(position).getInterest());
        // Both branches set visibility because holders are recycled: a row without a skill name
        // must hide a level view that an earlier item may have shown. For example, a skill name of
        // "Beginner" shows "Level: Beginner".
        if (interests.get(position).getSkillName()!=null) {
            holder.getLevelView().setText("Level: " + interests.get(position).getSkillName());
            holder.getLevelView().setVisibility(View.VISIBLE);
        }else
            {
                holder.getLevelView().setVisibility(View.GONE);
            }
    }

    void setInterests(ArrayList<SelectedInterestModel> interests)
    {
        this.interests = interests;
    }

    @Override
    public int getItemCount()
    {
        return interests != null ? interests.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindInterest((InterestViewHolder2)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createInterestHolder(parent,viewType);
    }

}
