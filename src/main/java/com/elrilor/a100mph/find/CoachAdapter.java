/*
 * Binds coach entries to grid cells for CoachesFragment. The fragment pushes whole lists in
 * through setCoaches, either the full result or search matches, and reads them back through
 * getCoaches to resolve a tapped position. Each cell shows the coach image, a capitalized name and
 * the business name.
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
import com.elrilor.a100mph.model.CoachListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class CoachAdapter extends RecyclerView.Adapter<CoachViewHolder> {
    /**
     * Kept for the image call chain and the CircleTransform built in onBindViewHolder.
     */
    Context context;
    /**
     * Null until setCoaches is first called; getItemCount reports 0 until then.
     */
    private ArrayList<CoachListModel.ListData> coaches;

    CoachAdapter(Context c) {
        this.context = c;
    }

    @Override
    public CoachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_coaches, parent, false);
        return new CoachViewHolder(view);
    }

    /**
     * Returns the list being displayed, so positions from grid taps index into it.
     */
    public ArrayList<CoachListModel.ListData> getCoaches() {
        return coaches;
    }

    @Override
    public void onBindViewHolder(CoachViewHolder holder, int position) {
        if (coaches != null) {
            // The image path, a CircleTransform built from the context and the holder's image view
            // are passed through the call chain.
            Glide.with(context).load(coaches.get(position).getImagepath())
                    .centerCrop()
                    .crossFade()
                    .transform(new CircleTransform(context))
                    .into(holder.getDisplayPic());
            // Upper-cases only the first letter and keeps the rest as it is, so "anna lee" shows
            // as "Anna lee". An empty or null name is shown as it is.
            String name = coaches.get(position).getCoachname();
            holder.getNameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() + name.substring(1));
            holder.getBizNameView().setText(coaches.get(position).getBiz_name());
        }
    }

    /**
     * Takes the new list reference as it is and redraws every cell.
     */
    public void setCoaches(ArrayList<CoachListModel.ListData> newList) {
        coaches = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (coaches != null) ? coaches.size() : 0;
    }
}
