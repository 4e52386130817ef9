/*
 * Holds the picture of one contact row for ChooseContactAdapter and reports a tap on the row's
 * root layout to the listener, passing the FriendDetail at that row's position.
 */
package com.elrilor.a100mph.chatandmyconnections;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.R;

class ChooseContactViewHolder extends RecyclerView.ViewHolder {
    private ImageView contactImage;

    ChooseContactViewHolder(View itemView, final ConnectionListener listener, final ChooseContactAdapter adapter) {
        super(itemView);
        contactImage = itemView.findViewById(R.id.chat_contact_image);
        RelativeLayout root = itemView.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // The entry is read from the adapter's current friends list at tap time.
                        // When the holder has no adapter position, getAdapterPosition returns -1
                        // and get throws; the catch only logs it, so the tap is ignored, and an
                        // exception from the listener is swallowed the same way.
                        listener.onItemClick(adapter.friends.get(getAdapterPosition()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    ImageView getContactImage() {
        return contactImage;
    }
}
