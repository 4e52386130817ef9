/*
 * Supplies a grid of rounded labels to a RecyclerView from one of two lists: court details when
 * built with the court constructor, or time slots when built with the slot constructor. The other
 * list stays empty, so getItemCount and bindCourt pick whichever list has items, courts first. The
 * item at selectedPosition is drawn filled, and the rest are outlined by type or availability.
 */
package com.elrilor.a100mph.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.adapters.viewholders.CourtViewHolder;
import com.elrilor.a100mph.model.VenueDetailsModel;
import com.elrilor.a100mph.model.VenueSlotModel;
import com.elrilor.a100mph.ui.ResourceUtils;

import java.util.ArrayList;

public class CourtAdapter extends RecyclerView.Adapter {

    /**
     * A value of -1 means no item is highlighted. The setter does not refresh the list, so the
     * caller must notify the adapter after changing it.
     */
    private int selectedPosition = -1;
    private ArrayList<VenueDetailsModel.VenueDetail.CourtDetails> courts = new ArrayList<>();
    private ArrayList<VenueSlotModel.SlotList> slots = new ArrayList<>();
    private Context context;

    public CourtAdapter(Context context, ArrayList<VenueDetailsModel.VenueDetail.CourtDetails> courts) {
        this.courts = courts;
        this.context = context;
    }

    public CourtAdapter(ArrayList<VenueSlotModel.SlotList> slotList, Context context) {
        this.slots = slotList;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void bindCourt(CourtViewHolder holder, int pos) {
        // Each bind first resets the label to the red outline, so a recycled view never keeps the
        // previous item's style.
        holder.getCourtName().setBackgroundResource(R.drawable.bg_rectangle_rounded_red_outline);
        holder.getCourtName().setTextColor(ResourceUtils.getColor(context, R.color.ThemeLightRed));
        if (courts.size() > 0) {
            // The first letter of the interest is upper-cased, so "tennis" is shown as "Tennis".
            holder.getCourtName().setText(courts.get(pos).getInterest().substring(0, 1).toUpperCase() + courts.get(pos).getInterest().substring(1));
            if (selectedPosition == pos) {
                holder.getCourtName().setBackgroundResource(R.drawable.bg_rectangle_rounded_red);
                holder.getCourtName().setTextColor(Color.WHITE);
            }
        } else if (slots.size() > 0) {
            // A free slot with event id "0" gets a green outline, and a slot marked not free gets
            // gray. Any other combination, such as free with an event id, keeps the red outline
            // set above.
            if (slots.get(pos).getIsFree().equalsIgnoreCase("1")
                    && slots.get(pos).getEventid().equalsIgnoreCase("0")) {
                holder.getCourtName().setBackgroundResource(R.drawable.bg_rectangle_rounded_green_outline);
                holder.getCourtName().setTextColor(ResourceUtils.getColor(context, R.color.Green_500));
            }
            if (slots.get(pos).getIsFree().equalsIgnoreCase("0")) {
                holder.getCourtName().setBackgroundResource(R.drawable.bg_rectangle_rounded_gray_outline);
                holder.getCourtName().setTextColor(ResourceUtils.getColor(context, R.color.textGray));
            }
            // Both times are cut to their first five characters, so "09:00:00" and "10:00:00" are
            // shown as "09:00-10:00".
            holder.getCourtName().setText(slots.get(pos).getFromTime().substring(0, 5) + "-" + slots.get(pos).getToTime().substring(0, 5));
            if (selectedPosition == pos) {
                // A selected slot is filled blue, where a selected court is filled red.
                holder.getCourtName().setBackgroundResource(R.drawable.bg_rectangle_rounded_blue);
                holder.getCourtName().setTextColor(Color.WHITE);
            }
        }

    }

    public CourtViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gridview, parent, false);
        return new CourtViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Courts take precedence; slots are shown only when there are no courts
        if (courts != null && courts.size() > 0) {
            return courts.size();
        } else {
            return slots.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCourt((CourtViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
}
