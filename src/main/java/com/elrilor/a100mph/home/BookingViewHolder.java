/*
 * Holds the views of one booking row so the bookings adapter looks each one up only once, when the
 * holder is built, and not on every bind. The getters hand those views to the binding code, which
 * fills them or hides them and shows the no-data text in their place when there is no booking
 * list.
 */
package com.elrilor.a100mph.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilor.a100mph.R;

/**
 * Package-private, so only code in this package can build it.
 */
class BookingViewHolder extends RecyclerView.ViewHolder{
    private TextView dateText;
    private TextView nameText;
    private TextView noDataText;
    private TextView timeText,locationText,interestText;
    private ImageView image;

    BookingViewHolder(View view){
        super(view);

        dateText=(TextView)view.findViewById(R.id.item_connect_bookings_date);
        image=(ImageView)view.findViewById(R.id.item_connect_bookings_image);
        nameText=(TextView)view.findViewById(R.id.item_connect_bookings_name);
        noDataText=(TextView)view.findViewById(R.id.item_connect_bookings_no_data_text);
        locationText=(TextView)view.findViewById(R.id.item_connect_bookings_location);
        timeText=(TextView)view.findViewById(R.id.item_connect_bookings_time);
        interestText=(TextView)view.findViewById(R.id.item_connect_bookings_interest_name);
    }

    public TextView getNoDataText() {
        return noDataText;
    }

    ImageView getImage(){
        return this.image;
    }
    TextView getDateText(){
        return this.dateText;
    }
    TextView getNameText(){
        return this.nameText;
    }
    TextView getLocationText(){
        return this.locationText;
    }
    TextView getTimeText(){
        return this.timeText;
    }
    TextView getInterestText() { return this.interestText; }
}
