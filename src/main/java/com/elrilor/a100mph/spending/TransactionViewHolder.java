/*
 * Holds the five text views and the image of one transaction row, each found once in the
 * constructor. TransactionAdapter fills them with name, interest name, amount, date, time and
 * picture on every bind.
 */
package com.elrilor.a100mph.spending;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Custom View holder class
 */
class TransactionViewHolder extends RecyclerView.ViewHolder {
    private TextView title, cost, date, time, interestName;
    private ImageView image;

    /**
     * Every lookup runs on this row's own view, so each id must exist in item_transaction;
     * findViewById returns null for a missing id and the adapter's setText or Glide call would
     * then fail.
     */
    TransactionViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.transaction_title);
        cost = (TextView) itemView.findViewById(R.id.transaction_cost);
        date = (TextView) itemView.findViewById(R.id.transaction_date);
        time = (TextView) itemView.findViewById(R.id.transaction_time);
        image = (ImageView) itemView.findViewById(R.id.transaction_img);
        interestName = (TextView) itemView.findViewById(R.id.transaction_interest_name);
    }

    TextView getTitle() {
        return title;
    }

    TextView getInterestName() {
        return interestName;
    }

    TextView getCost() {
        return cost;
    }

    TextView getDate() {
        return date;
    }

    TextView getTime() {
        return time;
    }

    public ImageView getImage() {
        return image;
    }
 }
