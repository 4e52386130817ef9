/*
 * Finds the views of one connection row in either of two layouts and wires its taps. The Context
 * constructor serves the plain connections list, where the chat icon asks MyConnectionsActivity to
 * open a conversation. The listener constructor serves the chat-contact list, where a row tap
 * either starts a chat or toggles a selection mark and writes the flag into the shared friends
 * list for ConnectionsAdapter to show again on rebind. Views a layout lacks stay null, so callers
 * use only the getters that match the constructor.
 */
package com.elrilor.a100mph.chatandmyconnections;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.ConnectionListModel;

import java.util.ArrayList;

class ConnectionViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText, locationText, aboutMeText, messageTime, lastMessage;
    private ImageView image, checkImage;

    ConnectionViewHolder(View itemView, final Context context) {
        super(itemView);
        aboutMeText = (TextView) itemView.findViewById(R.id.connection_about_me);
        image = (ImageView) itemView.findViewById(R.id.connection_image);
        locationText = (TextView) itemView.findViewById(R.id.connection_location);
        nameText = (TextView) itemView.findViewById(R.id.connection_name);
        ImageView chatButton = (ImageView) itemView.findViewById(R.id.chat);
        chatButton.setVisibility(View.VISIBLE);


        // The context must be a MyConnectionsActivity or the cast throws on tap; the position is
        // passed on unchanged and openConversation indexes its own friend list with it.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyConnectionsActivity) context).openConversation(getAdapterPosition());
            }
        });
    }

    /**
     * friends is the adapter's own list, so the flags set here are the ones bindHolder later reads
     * to show or hide the mark.
     */
    ConnectionViewHolder(View itemView, final ConnectionListener listener, final boolean checkboxHidden, final ArrayList<ConnectionListModel.FriendDetail> friends) {
        super(itemView);
        nameText = itemView.findViewById(R.id.chat_contact_name);
        checkImage = itemView.findViewById(R.id.chat_check);
        image = itemView.findViewById(R.id.chat_contact_image);
        messageTime = itemView.findViewById(R.id.chat_contact_message_time);
        lastMessage = itemView.findViewById(R.id.chat_contact_last_message);
        RelativeLayout root = itemView.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (checkboxHidden) {
                        listener.onChatClick(getAdapterPosition());
                    } else {
                        // toggle the selection mark of this contact
                        if (checkImage.getVisibility() == View.VISIBLE) {
                            // The mark's visibility is the selection state. bindHolder hides
                            // unselected marks with INVISIBLE, which fails this VISIBLE check too,
                            // so tapping such a row selects it, sets its flag to true and calls
                            // onItemSelected.
                            checkImage.setVisibility(View.GONE);
                            friends.get(getAdapterPosition()).setFlag(false);
                            listener.onItemClick(friends.get(getAdapterPosition()));
                        } else {
                            checkImage.setVisibility(View.VISIBLE);
                            friends.get(getAdapterPosition()).setFlag(true);
                            listener.onItemSelected(friends.get(getAdapterPosition()));
                        }
                    }
                }
            }
        });
    }

    TextView getLocationText() {
        return locationText;
    }

    TextView getNameText() {
        return nameText;
    }

    ImageView getImage() {
        return image;
    }

    ImageView getCheckImage() {
        return checkImage;
    }
}
