package com.elrilor.a100mph.find;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.GeneralListModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

/**
 * Shows up to three category rows (events, venues, coaches), each with at most two items and a
 * more button.
 */
class GeneralListAdapter extends RecyclerView.Adapter<GeneralViewHolder>{

    Context context;

    private ArrayList<String> categories = new ArrayList<>();
    private GeneralListModel.GeneralListObject listObject;
    private GeneralItemClickListener listener;

    /**
     * These flags make each bind claim the next unshown category in order; they are never reset,
     * so rebinding a recycled row finds all flags set and leaves it unchanged.
     */
    private boolean initialized = false, eventsShown = false, venuesShown = false;
    private boolean coachesShown = false;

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
        // A category is shown only when its list is non-null and non-empty, matching how
        // setListObject counted rows.
        if(listObject.getEventlist() != null && listObject.getEventlist().size() > 0 && !eventsShown) {
            eventsShown  = true;
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_events));
            bindCategory(holder, listObject.getEventlist(), "event");
        }
        else if(listObject.getVenuelist() != null && listObject.getVenuelist().size() > 0 && !venuesShown) {
            venuesShown = true;
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_venues));
            bindCategory(holder, listObject.getVenuelist(), "venue");
        }
        else if(listObject.getCoachlist() != null && listObject.getCoachlist().size() > 0 && !coachesShown) {
            coachesShown = true;
            holder.getTitleView().setText(context.getString(R.string.title_tab_find_coaches));
            bindCategory(holder, listObject.getCoachlist(), "coach");
        }
    }

    /**
     * Fills the two item slots from the first two entries of items; a missing or null entry hides
     * its slot.
     */
    private void bindCategory(GeneralViewHolder holder,
                              ArrayList<GeneralListModel.GeneralItemList> items, final String type) {
        if(items.size() > 0 && items.get(0) != null) {
            // These make slot 2 visible, although slot 1 is the one being filled here.
            holder.getItem2NameView().setVisibility(View.VISIBLE);
            holder.getItem2Image().setVisibility(View.VISIBLE);
            holder.getItem2Layout().setVisibility(View.VISIBLE);
            // Capitalises only the first character; an empty or null name throws.
            holder.getItem1NameView().setText(items.get(0).getName().substring(0, 1).toUpperCase() +
                    items.get(0).getName().substring(1));
            Glide.with(context).load(items.get(0).getImage())
                    .transform(new CircleTransform(context)).into(holder.item1Image);
            holder.getItem1Layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // items is read when clicked, not copied, so it reflects the list at click
                    // time.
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
            holder.getItem2NameView().setText(items.get(1).getName().substring(0, 1).toUpperCase() +
                    items.get(1).getName().substring(1));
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

        // type is one of "event", "venue" or "coach", which onMoreClick maps to a tab index.
        holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoreClick(type);
            }
        });
    }

    /**
     * Adds to categories without clearing, so calling this again grows the row count beyond the
     * shown categories.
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
