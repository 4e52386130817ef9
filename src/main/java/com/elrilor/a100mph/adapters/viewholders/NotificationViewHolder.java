/*
 * Looks up the image and message views of a notification row once, when the holder is created.
 * Only the message has a getter, which NotificationAdapter uses to set the row text.
 */
package com.elrilor.a100mph.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private ImageView image;
    private TextView message;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.notification_image);
        message = (TextView) itemView.findViewById(R.id.notification_message);
    }

    public TextView getMessage() {
        return message;
    }
}
