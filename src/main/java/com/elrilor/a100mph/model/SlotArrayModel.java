/*
 * Represents one time slot (an int id, days, from and to times, and a status) that can be built
 * directly, left empty, or restored from a Parcel. writeToParcel writes slotid first as an int and
 * then the four strings, and the parcel constructor reads them back in that same order.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the class file to get model for update interest
 */

public class SlotArrayModel implements Parcelable{

    String days,from_time,to_time;
    /**
     * Stays 0 when the empty constructor is used, so an unset slot and a slot with id 0 look the
     * same.
     */
    int slotid = 0;
    String status;

    /**
     * Stores the times as given strings without checking their format or whether from comes before
     * to.
     */
    public SlotArrayModel(int slotid,String days,String fromtime,String totime,String status){
        this.slotid = slotid;
        this.days = days;
        this.from_time = fromtime;
        this.to_time = totime;
        this.status = status;
    }

    public SlotArrayModel(){

    }

    protected SlotArrayModel(Parcel in) {
        slotid = in.readInt();
        days = in.readString();
        from_time = in.readString();
        to_time = in.readString();
        status = in.readString();
    }

    public static final Creator<SlotArrayModel> CREATOR = new Creator<SlotArrayModel>() {

        @Override
        public SlotArrayModel createFromParcel(Parcel in) {
            return new SlotArrayModel(in);
        }

        @Override
        public SlotArrayModel[] newArray(int size) {
            return new SlotArrayModel[size];
        }
    };

    public int getSlotid() {
        return slotid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDays() {
        return days;
    }

    public String getFromTime() {
        return from_time;
    }

    public String getToTime() {
        return to_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(slotid);
        parcel.writeString(days);
        parcel.writeString(from_time);
        parcel.writeString(to_time);
        parcel.writeString(status);
    }
}
