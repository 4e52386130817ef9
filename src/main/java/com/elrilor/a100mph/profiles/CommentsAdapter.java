/*
 * Binds a list of MyRatingModel entries to rating rows: a circular commenter picture, a star
 * rating, a name and a connection count. setComments swaps the list and refreshes the whole view,
 * and a null list counts as empty.
 */
package com.elrilor.a100mph.profiles;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.MyRatingModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    ArrayList<MyRatingModel> comments;
    Context context;

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_profile_comment, parent, false);
        // Taken from the parent since the adapter has no constructor argument; onBindViewHolder
        // depends on this having run first.
        context = parent.getContext();
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Glide.with(context)
                .load(comments.get(position).getPictureUrl())
                .placeholder(R.drawable.circular_image_placeholder)
                .transform(new CircleTransform(context))
                .into(holder.getImageView());
        // The rating arrives as a string and must parse as a float, otherwise parseFloat throws
        // NumberFormatException.
        holder.getRatingBar().setRating(Float.parseFloat(comments.get(position).getRating()));
        holder.getNameText().setText(comments.get(position).getName());
        // The connection title string is followed by the count in parentheses, so a count of 12
        // appends "(12)".
        holder.getConnectionsText().setText(context.getString(R.string.connection_count_title) + "(" + comments.get(position).getFriendsCount() + ")");
    }

    public void setComments(ArrayList<MyRatingModel> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (comments != null)
            return comments.size();
        return 0;
    }
}
