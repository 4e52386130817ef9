package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * Describes one interest with its int id, name, image and skills list. It also holds a mutable
 * interestAdded flag that callers set through setInterestAdded and read through isInterestAdded.
 */
public class InterestsModel {

    public int getInterestsid() {
        return interestsid;
    }

    int interestsid;

    public void setInterestAdded(boolean interestAdded) {
        this.interestAdded = interestAdded;
    }

    public String getInterestsname() {
        return interestsname;
    }

    public String getInterestsimage() {
        return interestsimage;
    }

    String interestsname,interestsimage;
    /**
     * Starts false; it is the only field with a setter.
     */
    boolean interestAdded=false;
    ArrayList<Skills> skills;

    public ArrayList<Skills> getSkills() {
        return skills;
    }

    public class Skills{
        String skillname,skillid;

        public String getSkillid() {
            return skillid;
        }

        public String getSkillname() {
            return skillname;
        }
    }

    public boolean isInterestAdded() {
        return interestAdded;
    }
}
