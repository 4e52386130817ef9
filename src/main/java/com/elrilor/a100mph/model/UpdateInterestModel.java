package com.elrilor.a100mph.model;

/**
 * This is the class file to update the interest started
 */

public class UpdateInterestModel {
    /**
     * status is an int here, unlike the string status in the other models.
     */
    int slotid, status;
    String interest, skill_level;

    public UpdateInterestModel(int slotid, String interest, String skill_level, int status) {
        this.slotid = slotid;
        this.interest = interest;
        this.skill_level = skill_level;
        this.status = status;

    }
}
