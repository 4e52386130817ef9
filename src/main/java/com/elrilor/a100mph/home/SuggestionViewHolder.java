/*
 * Looks up the seven views of one suggestion card once, when the card is inflated. The suggestions
 * adapter stores this holder as the view's tag and reuses it whenever the stack hands back a
 * recycled view, reading the views through the getters to fill the card and attach its tap
 * listeners.
 */
package com.elrilor.a100mph.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * A plain object rather than a RecyclerView holder, because its adapter is a BaseAdapter.
 */
class SuggestionViewHolder {
    private TextView nameText,detailsText,locationText,descriptionText;
    private ImageView ignoreButton,connectButton,userPic;

    SuggestionViewHolder(View view){
        nameText=(TextView)view.findViewById(R.id.connect_person_name);
        detailsText=(TextView)view.findViewById(R.id.connect_person_details);
        locationText=(TextView)view.findViewById(R.id.connect_person_location);
        descriptionText=(TextView)view.findViewById(R.id.connect_person_description);
        userPic = (ImageView)view.findViewById(R.id.user_pic);
        ignoreButton =(ImageView)view.findViewById(R.id.ignore_button);
        connectButton =(ImageView)view.findViewById(R.id.connect_button);
    }

    //Getters
    TextView getNameText() {
        return nameText;
    }

    TextView getDetailsText() {
        return detailsText;
    }

    TextView getLocationText() {
        return locationText;
    }

    TextView getDescriptionText() {
        return descriptionText;
    }

    ImageView getUserPic() {
        return userPic;
    }

    ImageView getIgnoreButton() {
        return ignoreButton;
    }

    ImageView getConnectButton() {
        return connectButton;
    }
}
