/*
 * Turns a list of pending friend requests into rows: it inflates one layout per holder, fills
 * name, location, interests, gender and age on bind, and forwards accept or reject clicks with the
 * row position to the listener. List and listener both arrive through setItems, which redraws
 * every row; until then the list is empty, so no holder is created without a listener.
 */
package com.elrilor.a100mph.friendrequests;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.Interestlist;
import com.elrilor.a100mph.model.ViewRequestModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class FriendRequestsAdapter extends RecyclerView.Adapter<FriendRequestViewHolder> {

    /**
     * Starts empty rather than null so getItemCount is 0 before setItems; setItems may later store
     * null, which getItemCount also treats as 0.
     */
    private ArrayList<ViewRequestModel.Pending> items= new ArrayList<>();
    private FriendRequestActions listener;
    private Context context;

    FriendRequestsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FriendRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_requests, parent, false);
        return new FriendRequestViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final FriendRequestViewHolder holder, final int position) {
        // A click disables its button and holders are reused, so both buttons are re-enabled on
        // each bind.
        holder.getAcceptButton().setEnabled(true);
        holder.getRejectButton().setEnabled(true);

        Glide.with(context).load(items.get(position).getProfilepic()).transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.getProfilePic());

        // Capitalises the first letter, e.g. "bob" becomes "Bob"; the name must be at least one
        // character long.
        holder.getNameView().setText(items.get(position).getName().substring(0, 1).toUpperCase() + items.get(position).getName().substring(1));
        holder.getLocationView().setText(AppController.getCityName(items.get(position).getLocation()));

        // At most three interests are shown; with an empty list the row's text is cleared.
        holder.getInterestsView().setText("");
        // The text was cleared just above, so a reused row never keeps an earlier item's
        // interests, even when this list is null; five interests, for example, show as the first
        // three joined by ", ".
        if (items.get(position).getInterestList() != null) {
            ArrayList<Interestlist> interests = items.get(position).getInterestList();
            if (interests.size() > 2) {
                holder.getInterestsView().setText(interests.get(0).getInterest() + ", " + interests.get(1).getInterest() + ", " + interests.get(2).getInterest());
            } else if (interests.size() == 2) {
                holder.getInterestsView().setText(interests.get(0).getInterest() + ", " + interests.get(1).getInterest());
            } else if (interests.size() == 1) {
                holder.getInterestsView().setText(interests.get(0).getInterest());
            }
        }

        // Only a gender equal to "Male", ignoring case, gets the male icon; every other value gets
        // the female one, and gender must be non-null.
        if (items.get(position).getGender().equalsIgnoreCase("Male")) {
            holder.getPersonIcon().setImageResource(R.drawable.ic_gender_male);
        } else {
            holder.getPersonIcon().setImageResource(R.drawable.ic_gender_female);
        }

        holder.getGenderView().setText(items.get(position).getGender());
        holder.getAgeView().setText(items.get(position).getAge() + " years");


        holder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getAcceptButton().setEnabled(false);
                listener.respond(position, true);
            }
        });

        holder.getRejectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getRejectButton().setEnabled(false);
                listener.respond(position, false);
            }
        });
    }

    /**
     * Stores the given list itself, not a copy, plus the listener used by new holders and click
     * handlers, then rebinds all rows.
     */
    public void setItems(ArrayList<ViewRequestModel.Pending> pendingRequestList, FriendRequestActions listener) {
        items = pendingRequestList;
        this.listener = listener;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
