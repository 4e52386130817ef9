/*
 * Holds an id, rating, name, picture URL and friend count as strings and lets them travel between
 * Android components as a Parcelable. The parcel constructor reads the values back in exactly the
 * order writeToParcel writes them, so the two lists must be changed together.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the class file to get model for my rating data
 */

public class MyRatingModel implements Parcelable{

    /**
     * id has no getter and is touched only by the parceling code; every value is text, so any
     * counting or comparing needs parsing by the caller.
     */
    private String id,rating,name,picture_url,friends_count;

    protected MyRatingModel(Parcel in) {
        id = in.readString();
        rating = in.readString();
        name = in.readString();
        picture_url = in.readString();
        friends_count = in.readString();
    }

    public static final Creator<MyRatingModel> CREATOR = new Creator<MyRatingModel>() {

        @Override
        public MyRatingModel createFromParcel(Parcel in) {
            return new MyRatingModel(in);
        }

        @Override
        public MyRatingModel[] newArray(int size) {
            return new MyRatingModel[size];
        }
    };

    public String getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return picture_url;
    }

    public String getFriendsCount() {
        return friends_count;
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(rating);
        parcel.writeString(name);
        parcel.writeString(picture_url);
        parcel.writeString(friends_count);
    }
}
