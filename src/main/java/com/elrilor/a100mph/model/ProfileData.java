/*
 * Holds a user's profile as fifteen string fields and passes it between Android components as a
 * Parcelable. The parcel constructor restores the fields in the exact order writeToParcel writes
 * them: name, username, email, phone, dob, friend_status, profile_picture, age, location,
 * about_user, gender, friend_count, is_rating, friend_status_id, rating. Reading is purely
 * positional, so adding, removing or reordering a field on one side only shifts every later value
 * into the wrong field.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileData implements Parcelable{

    String is_rating,friend_count,gender,name,email,phone,age,location,about_user,dob,friend_status_id;
    String rating,username,profile_picture,friend_status;

    /**
     * Leaves every field null; apart from unparceling, this is the only way to make an instance.
     */
    public ProfileData() {

    }

    /**
     * Follows writeToParcel's order, not the order the fields are declared in.
     */
    protected ProfileData(Parcel in) {
        name = in.readString();
        username = in.readString();
        email = in.readString();
        phone = in.readString();
        dob = in.readString();
        friend_status = in.readString();
        profile_picture = in.readString();
        age = in.readString();
        location = in.readString();
        about_user = in.readString();
        gender = in.readString();
        friend_count = in.readString();
        is_rating = in.readString();
        friend_status_id = in.readString();
        rating = in.readString();
    }

    /**
     * is_rating is text, so callers compare strings rather than test a boolean.
     */
    public String getIsRating() {
        return is_rating;
    }

    public String getFriendCount() {
        return friend_count;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {

        @Override
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public String getAboutUser() {
        return about_user;
    }

    public String getFriendStatus() {
        return friend_status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(username);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeString(dob);
        parcel.writeString(friend_status);
        parcel.writeString(profile_picture);
        parcel.writeString(age);
        parcel.writeString(location);
        parcel.writeString(about_user);
        parcel.writeString(gender);
        parcel.writeString(friend_count);
        parcel.writeString(is_rating);
        parcel.writeString(friend_status_id);
        parcel.writeString(rating);
    }
}
