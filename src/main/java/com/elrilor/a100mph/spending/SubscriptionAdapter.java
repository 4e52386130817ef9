package com.elrilor.a100mph.spending;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.SubscripDetailModel;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The adapter class for displaying the Subscriptions list.
 */
class SubscriptionAdapter extends RecyclerView.Adapter {
    private ArrayList<SubscripDetailModel.SubscriptionList> subscriptions;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Method to create the recycle view item
     *
     * @param parent   The parent view
     * @param viewType The ViewType
     * @return The particular ViewHolder
     */
    public SubscriptionViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscriptions_list, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((SubscriptionViewHolder) holder, i);
    }

    /**
     * Method to set data to the recycle view item
     *
     * @param holder   The instance of SubscriptionViewHolder
     * @param position The position of the recycle view item
     */
    public void bindHolder(SubscriptionViewHolder holder, int position) {

        holder.getTitle().setText(subscriptions.get(position).getPlanName());
        holder.getPartnerName().setText(subscriptions.get(position).getName());
        holder.getType().setText(subscriptions.get(position).getType());
        Calendar calendar = AppController.parseDateTime(subscriptions.get(position).getJoinedDate());
        // Builds a date like "5 Mar 2017"; Calendar.MONTH is zero based, matching the index into
        // the short month names of the default locale.
        holder.getDate().setText(calendar.get(Calendar.DATE) + " " + DateFormatSymbols.getInstance().getShortMonths()[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
        // Formats the same instant as 24-hour time, e.g. 14:05.
        holder.getTime().setText(String.format("%1$tH:%1$tM", calendar.getTime()));
        // The plan cost is appended to a fixed "Rs. " prefix without any number formatting.
        holder.getCost().setText("Rs. " + subscriptions.get(position).getPlanCost());
    }

    /**
     * The setter method to set the list of subscriptions
     *
     * @param subscriptionList The list of subscriptions
     */
    public void setSubscriptions(ArrayList<SubscripDetailModel.SubscriptionList> subscriptionList) {
        // Keeps the caller's list itself; callers must call notifyDataSetChanged after setting it.
        this.subscriptions = subscriptionList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is set, so the list can be shown empty before the response
        // arrives.
        return subscriptions != null ? subscriptions.size() : 0;
    }

}
