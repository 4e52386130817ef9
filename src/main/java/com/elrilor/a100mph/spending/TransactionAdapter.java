package com.elrilor.a100mph.spending;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.TransactionListModel;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The adapter class for displaying the Transactions list.
 */
class TransactionAdapter extends RecyclerView.Adapter {
    private ArrayList<TransactionListModel.PaymentHistory> transactions;
    private Context context;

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
    public TransactionViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        // The context is taken from the first parent, so the image loads in bindHolder depend on a
        // row having been created first.
        context = parent.getContext();
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((TransactionViewHolder) holder, i);
    }

    /**
     * Method to set data to the recycle view item
     *
     * @param holder   The instance of TransactionViewHolder
     * @param position The position of the recycle view item
     */
    public void bindHolder(TransactionViewHolder holder, int position) {
        holder.getCost().setText("Rs." + transactions.get(position).getAmount());
        holder.getTitle().setText(transactions.get(position).getName());
        holder.getInterestName().setText(transactions.get(position).getInterestName());
        // Loads the picture with no transform, unlike the circular participant images.
        Glide.with(context).load(transactions.get(position).getPic()).into(holder.getImage());
        Calendar calendar = AppController.parseDateTime(transactions.get(position).getCreatedAt());
        // Builds a date like "5 Mar 2017" from the zero-based Calendar.MONTH index into the
        // locale's short month names.
        holder.getDate().setText(calendar.get(Calendar.DATE) + " " + DateFormatSymbols.getInstance().getShortMonths()[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
        // Shows the same instant as 24-hour time, e.g. 09:30.
        holder.getTime().setText(String.format("%1$tH:%1$tM", calendar.getTime()));
    }

    /**
     * The setter method to set the list of transactions
     *
     * @param transactionList The list of transactions
     */
    public void setTransactions(ArrayList<TransactionListModel.PaymentHistory> transactionList) {
        // Keeps the caller's list itself; notifyDataSetChanged must follow.
        this.transactions = transactionList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is set, so an empty list is shown before the response arrives.
        return transactions != null ? transactions.size() : 0;
    }

}
