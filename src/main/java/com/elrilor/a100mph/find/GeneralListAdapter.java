/*
 * Shows the general tab as one row per non-empty category (events, venues, coaches). Each row
 * holds at most two items and a "more" button. setListObject decides which rows exist by appending
 * a key for each category list that has entries. onBindViewHolder maps each key back to its title
 * and list. Clicks go to the GeneralItemClickListener given to the constructor, along with the
 * category key, and that listener decides where to navigate.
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
import com.elrilor.a100mph.model.GeneralListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class GeneralListAdapter extends RecyclerView.Adapter<GeneralViewHolder>{

    /**
     * Taken from the parent in onCreateViewHolder, and used for strings and Glide during binding.
     */
    Context context;

    /**
     * Category keys in display order: RecyclerView position n shows the category at
     * categories.get(n).
     */
    private ArrayList<String> categories = new ArrayList<>();
    private GeneralListModel.GeneralListObject listObject;
    private GeneralItemClickListener listener;

    private boolean initialized = false;

    GeneralListAdapter(GeneralItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GeneralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_general, parent, false);
        context = parent.getContext();
        return new GeneralViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GeneralViewHolder holder, int position) {
        // Each row shows the category that setListObject counted at its position.
        if(categories.get(position).equals("event")) {
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_events));
            bindCategory(holder, listObject.getEventlist(), "event");
        }
        else if(categories.get(position).equals("venue")) {
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_venues));
            bindCategory(holder, listObject.getVenuelist(), "venue");
        }
        else if(categories.get(position).equals("coach")) {
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_coaches));
            bindCategory(holder, listObject.getCoachlist(), "coach");
        }
    }

    /**
     * Fills the two item slots from the first two entries of items. A slot with no entry, or a
     * null entry, is set to GONE, so a recycled row shows no leftover item. Entries after the
     * second are not shown in this row.
     */
    private void bindCategory(GeneralViewHolder holder,
                              ArrayList<GeneralListModel.GeneralItemList> items, final String type) {
        // items must be non-null here. setListObject adds a key only for a list that is non-null
        // and non-empty, so the lists reached through onBindViewHolder meet this.
        if(items.size() > 0 && items.get(0) != null) {
            holder.getItem1NameView().setVisibility(View.VISIBLE);
            holder.getItem1Image().setVisibility(View.VISIBLE);
            holder.getItem1Layout().setVisibility(View.VISIBLE);
            // Capitalises only the first character; an empty or null name is shown as it is.
            String name = items.get(0).getName();
            holder.getItem1NameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() +
                    name.substring(1));
            Glide.with(context).load(items.get(0).getImage())
                    .transform(new CircleTransform(context)).into(holder.item1Image);
            // Each bind sets a new listener, replacing the one from this recycled row's previous
            // bind, so a click reports the item now shown.
            holder.getItem1Layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(type, items.get(0).getId(), items.get(0).getStatus());
                }
            });

        } else {
            holder.getItem1NameView().setVisibility(View.GONE);
            holder.getItem1Image().setVisibility(View.GONE);
            holder.getItem1Layout().setVisibility(View.GONE);
        }

        if(items.size() > 1 && items.get(1) != null) {
            holder.getItem2NameView().setVisibility(View.VISIBLE);
            holder.getItem2Image().setVisibility(View.VISIBLE);
            holder.getItem2Layout().setVisibility(View.VISIBLE);
            String name = items.get(1).getName();
            holder.getItem2NameView().setText(TextUtils.isEmpty(name) ? name : name.substring(0, 1).toUpperCase() +
                    name.substring(1));
            Glide.with(context).load(items.get(1).getImage())
                    .transform(new CircleTransform(context)).into(holder.item2Image);
            holder.getItem2Layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(type, items.get(1).getId(), items.get(1).getStatus());
                }
            });
        } else {
            holder.getItem2NameView().setVisibility(View.GONE);
            holder.getItem2Image().setVisibility(View.GONE);
            holder.getItem2Layout().setVisibility(View.GONE);
        }

        // The more button is wired on every bind, however many items the category has, and reports
        // only the category key.
        holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoreClick(type);
            }
        });
    }

    /**
     * Example: an empty event list, three venues and one coach give categories ["venue", "coach"],
     * so position 0 shows venues and position 1 coaches. A null listObject is stored but adds no
     * keys.
     */
    void setListObject(GeneralListModel.GeneralListObject listObject) {
        this.listObject = listObject;
        if(listObject != null) {
            if(listObject.getEventlist() != null && listObject.getEventlist().size() > 0)
                categories.add("event");
            if(listObject.getVenuelist() != null && listObject.getVenuelist().size() > 0)
                categories.add("venue");
            if(listObject.getCoachlist() != null && listObject.getCoachlist().size() > 0)
                categories.add("coach");
        }
    }



    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }
}
