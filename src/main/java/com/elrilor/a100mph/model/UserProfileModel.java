/*
 * Gathers a full user profile (a status, a ProfileData object, and lists of free slots, interests,
 * ratings and pictures) and passes it between Android components as a Parcelable. writeToParcel
 * emits the status, then the profile through writeValue, then a marker byte for each list,
 * followed by the list when it is present. The parcel constructor reads the same sequence, so the
 * lists travel in the order userfreeslot, interest, pictures, userrating, which differs from the
 * order the fields are declared in.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This is the class file to get model for user profile
 */

public class UserProfileModel implements Parcelable{
    String status;
    ProfileData profile_details;
    ArrayList<SlotArrayModel>userfreeslot;
    ArrayList<SelectedInterestModel>interest;
    ArrayList<MyRatingModel>userrating;
    ArrayList<ImageDetails>pictures;

    public UserProfileModel(){

    }


    protected UserProfileModel(Parcel in) {
        status = in.readString();
        // readValue rebuilds the object from the tag that writeValue wrote and uses ProfileData's
        // class loader to find its Parcelable creator; a null profile comes back as null.
        profile_details = (ProfileData) in.readValue(ProfileData.class.getClassLoader());
        // A marker of 0x01 means a list follows; any other value leaves the field null. An empty
        // list, for example, is written as 0x01 plus a zero-length list and comes back empty, not
        // null.
        if (in.readByte() == 0x01) {
            userfreeslot = new ArrayList<SlotArrayModel>();
            in.readList(userfreeslot, SlotArrayModel.class.getClassLoader());
        } else {
            userfreeslot = null;
        }
        if (in.readByte() == 0x01) {
            interest = new ArrayList<SelectedInterestModel>();
            in.readList(interest, SelectedInterestModel.class.getClassLoader());
        } else {
            interest = null;
        }

        if (in.readByte() == 0x01) {
            pictures = new ArrayList<ImageDetails>();
            in.readList(pictures, ImageDetails.class.getClassLoader());
        } else {
            pictures = null;
        }

        if (in.readByte() == 0x01) {
            userrating = new ArrayList<MyRatingModel>();
            in.readList(userrating, MyRatingModel.class.getClassLoader());
        } else {
            userrating = null;
        }
    }

    public static final Creator<UserProfileModel> CREATOR = new Creator<UserProfileModel>() {

        @Override
        public UserProfileModel createFromParcel(Parcel in) {
            return new UserProfileModel(in);
        }

        @Override
        public UserProfileModel[] newArray(int size) {
            return new UserProfileModel[size];
        }
    };

    public ArrayList<ImageDetails> getPictures() {
        return pictures;
    }

    public void setInterest(ArrayList<SelectedInterestModel> interest) {
        this.interest = interest;
    }

    public ProfileData getProfileDetails(){
        return profile_details;
    }

    public ArrayList<MyRatingModel> getUserrating(){
        return userrating;
    }

    public ArrayList<SlotArrayModel> getUserfreeslot(){
        return userfreeslot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<SelectedInterestModel> getInterest(){
        return interest;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeValue(profile_details);

        // The marker byte lets a null list come back as null instead of being rebuilt as an empty
        // list.
        if (userfreeslot == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(userfreeslot);
        }

        if (interest == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(interest);
        }

        if (pictures == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pictures);
        }

        if (userrating == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(userrating);
        }
    }
}
