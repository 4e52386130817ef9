/*
 * Holds the views of one friend-request row, looked up once from the inflated item layout so the
 * adapter can fill and wire them on each bind without repeated findViewById calls. It exposes each
 * view through a getter and keeps the action callback it was created with.
 */
package com.elrilor.a100mph.friendrequests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

class FriendRequestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set once at construction from the adapter; the row's click handlers are attached by the
     * adapter, which calls its own listener field.
     */
    private FriendRequestActions listener;
    private ImageButton acceptButton, rejectButton;
    private TextView nameView, locationView, interestsView,genderView,ageView;
    private ImageView profilePic,personIcon;

    /**
     * itemView must be inflated from a layout containing every looked-up id, otherwise
     * findViewById returns null for that field and the adapter's calls on it fail.
     */
    FriendRequestViewHolder(View itemView, FriendRequestActions listener) {
        super(itemView);
        this.listener = listener;
        acceptButton = (ImageButton) itemView.findViewById(R.id.item_view_request_accept);
        rejectButton = (ImageButton) itemView.findViewById(R.id.item_view_request_reject);
        profilePic = (ImageView) itemView.findViewById(R.id.item_request_profile_pic);
        nameView = (TextView) itemView.findViewById(R.id.item_request_name);
        locationView = (TextView) itemView.findViewById(R.id.item_request_location);
        interestsView = (TextView) itemView.findViewById(R.id.item_request_interests);
        personIcon=(ImageView)itemView.findViewById(R.id.item_request_person_icon);
        genderView=(TextView)itemView.findViewById(R.id.item_request_gender);
        ageView=(TextView)itemView.findViewById(R.id.item_request_age);

    }

    public TextView getInterestsView() {
        return interestsView;
    }

    TextView getGenderView() {
        return genderView;
    }

    TextView getAgeView() {
        return ageView;
    }

    ImageView getPersonIcon() {
        return personIcon;
    }

    TextView getLocationView() {
        return locationView;
    }

    ImageButton getAcceptButton() {
        return acceptButton;
    }

    ImageButton getRejectButton() {
        return rejectButton;
    }

    TextView getNameView() {
        return nameView;
    }

    ImageView getProfilePic() {
        return profilePic;
    }
}
