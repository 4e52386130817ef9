/*
 * Holds the six text views of one subscription row, each found once in the constructor.
 * SubscriptionAdapter fills them with plan name, partner name, type, joined date, time and cost on
 * every bind.
 */
package com.elrilor.a100mph.spending;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Custom View holder class
 */
class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    private TextView title, cost, date, time, type, partnerName;

    /**
     * Every lookup runs on this row's own view, so each id must exist in item_subscriptions_list;
     * findViewById returns null for a missing id.
     */
    SubscriptionViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.subscription_title);
        cost = (TextView) itemView.findViewById(R.id.subscription_cost);
        date = (TextView) itemView.findViewById(R.id.subscription_date);
        time = (TextView) itemView.findViewById(R.id.subscription_time);
        type = (TextView) itemView.findViewById(R.id.subscription_type);
        partnerName = (TextView) itemView.findViewById(R.id.partner_name);
    }

    TextView getTitle() {
        return title;
    }

    public TextView getCost() {
        return cost;
    }

    TextView getType() {
        return type;
    }

    TextView getPartnerName() {
        return partnerName;
    }

    TextView getDate() {
        return date;
    }

    TextView getTime() {
        return time;
    }
}
