package com.elrilor.a100mph.eventandvenueprofile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.EventDetailsModel;
import com.elrilor.a100mph.ui.CircleTransform;

import java.util.ArrayList;

/**
 * The adapter class for displaying the list of all participants.
 */
class ParticipantAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<EventDetailsModel.ParticipantDetails> participants;

    ParticipantAdapter(Context context) {
        this.context = context;
    }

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
    public ParticipantViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_particiapant_list, parent, false);
        return new ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ParticipantViewHolder) holder, position);
    }

    /**
     * Method to set data to the recycle view item
     *
     * @param holder   The instance of ParticipantViewHolder
     * @param position The position of the recycle view item
     */
    public void bindHolder(ParticipantViewHolder holder, int position) {
        // The current user's own entry shows a fixed "you" label instead of their name; the id
        // match ignores case.
        if (participants.get(position).getId().equalsIgnoreCase(PrefsManager.getInstance().getUserId())) {
            holder.getName().setText(R.string.host_you_text);
        } else if (TextUtils.isEmpty(participants.get(position).getName())) {
            holder.getName().setText("");
        } else {
            // Capitalises only the first letter and keeps the rest as sent, e.g. "ravi kumar"
            // becomes "Ravi kumar".
            holder.getName().setText(participants.get(position).getName().substring(0, 1).toUpperCase() + participants.get(position).getName().substring(1));
        }
        // Loads the profile picture into the row image with a CircleTransform applied, using the
        // context given at construction.
        Glide.with(context).load(participants.get(position).getProfile_picture()).transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.getImage());
    }

    /**
     * The setter method to set the list of participants
     *
     * @param particiapnts The list of particiapnts
     */
    public void setParticipants(ArrayList<EventDetailsModel.ParticipantDetails> particiapnts) {
        // Keeps the caller's list itself, so later changes to it show only after the adapter is
        // notified.
        this.participants = particiapnts;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is set, so the view can be attached before any data arrives.
        return participants != null? participants.size() : 0;
    }
}
