/*
 * Carries an interest string, a subscription string and a list of SubscripPlan entries across
 * Android Parcels. writeToParcel and the Parcel constructor must keep the same field order so that
 * a parceled object is rebuilt intact.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CoachSubscrip implements Parcelable {

    /**
     * Android looks up this public static CREATOR field to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<CoachSubscrip> CREATOR = new Creator<CoachSubscrip>() {
        @Override
        public CoachSubscrip createFromParcel(Parcel in) {
            return new CoachSubscrip(in);
        }

        @Override
        public CoachSubscrip[] newArray(int size) {
            return new CoachSubscrip[size];
        }
    };

    public String getInterest() {
        return interest;
    }

    public ArrayList<SubscripPlan> getData() {
        return data;
    }

    String interest,subscription;
    ArrayList<SubscripPlan> data;

    protected CoachSubscrip(Parcel in) {
        interest = in.readString();
        subscription = in.readString();

        // The presence byte tells a null list apart from an empty one: 1 restores a list, possibly
        // empty, and any other value restores null.
        byte hasData = in.readByte();
        if (hasData == 1){

            data=new ArrayList<>();
            // readList fills the list created just above, and the class loader lets it rebuild the
            // SubscripPlan elements.
            in.readList(this.data,SubscripPlan.class.getClassLoader());
        }
        else{

            data=null;
        }
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(interest);
        dest.writeString(subscription);

        if(data==null){

            dest.writeByte((byte)0);
        }
        else {

            dest.writeByte((byte) 1);
            // writeList writes each element as a value, so every element must be a type that
            // Parcel can write, such as SubscripPlan.
            dest.writeList(data);
        }
    }

    /**
     * Declared static, which lets it hold the static CREATOR and be created without an enclosing
     * CoachSubscrip.
     */
    public static class SubscripPlan implements Parcelable{

        public static final Creator<SubscripPlan> CREATOR = new Creator<SubscripPlan>() {
            @Override
            public SubscripPlan createFromParcel(Parcel in) {

                return new SubscripPlan(in);
            }

            @Override
            public SubscripPlan[] newArray(int size) {

                return new SubscripPlan[size];
            }
        };

        public String getPlanname() {
            return planname;
        }

        public String getPlandescription() {
            return plandescription;
        }

        public String getPlancost() {
            return plancost;
        }

        public String getSubid() {
            return subid;
        }

        String planname,plandescription,plancost,subid;

        protected SubscripPlan(Parcel in) {

            planname = in.readString();
            plandescription = in.readString();
            plancost = in.readString();
            subid = in.readString();
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // These are written in the same order the Parcel constructor reads them; reordering
            // either side swaps the values on restore.
            dest.writeString(planname);
            dest.writeString(plandescription);
            dest.writeString(plancost);
            dest.writeString(subid);
        }
    }
}
