/*
 * Describes one selected interest (its name, image and numeric id, plus skill, slot and status
 * strings) and moves it between Android components as a Parcelable. Instances either start empty
 * through the public constructor and are filled by setters, or are rebuilt by the parcel
 * constructor. Parceling is positional: writeToParcel writes skill_name, interest, interest_image,
 * interest_id, skill_id, slot_id and status, and the parcel constructor reads the same sequence,
 * with interest_id read as an int between two strings.
 */
package com.elrilor.a100mph.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the class file to update the interest started
 */

public class SelectedInterestModel implements Parcelable {
    private String interest_image,interest,status;
    /**
     * The only int field; it is 0 when never set and must stay paired with writeInt and readInt in
     * the parcel methods.
     */
    private int interest_id;

    private String skill_id,skill_name,slot_id;

    /**
     * Reading one value more or fewer than writeToParcel wrote misaligns every field that follows.
     */
    protected SelectedInterestModel(Parcel in) {
        skill_name = in.readString();
        interest = in.readString();
        interest_image = in.readString();
        interest_id = in.readInt();
        skill_id = in.readString();
        slot_id = in.readString();
        status = in.readString();
    }

    public static final Creator<SelectedInterestModel> CREATOR = new Creator<SelectedInterestModel>() {

        @Override
        public SelectedInterestModel createFromParcel(Parcel in) {
            return new SelectedInterestModel(in);
        }

        @Override
        public SelectedInterestModel[] newArray(int size) {
            return new SelectedInterestModel[size];
        }
    };

    public String getSkillName() {
        return skill_name;
    }

    public SelectedInterestModel() {

    }

    public void setInterestId(int interest_id) {
        this.interest_id = interest_id;
    }

    public void setSkillName(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getInterestImage() {
        return interest_image;
    }

    public void setInterestImage(String interest_image) {
        this.interest_image = interest_image;
    }

    public int getInterestId() {
        return interest_id;
    }

    public void setSkillId(String skill_id) {
        this.skill_id = skill_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSkillId() {
        return skill_id;
    }

    public void setSlotId(String slot_id) {
        this.slot_id = slot_id;
    }

    public String getSlotId() {
        return slot_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(skill_name);
        parcel.writeString(interest);
        parcel.writeString(interest_image);
        parcel.writeInt(interest_id);
        parcel.writeString(skill_id);
        parcel.writeString(slot_id);
        parcel.writeString(status);
    }
}
