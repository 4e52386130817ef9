/*
 * Holds a coach-detail response: status and message strings, one CoachDetails record, and lists of
 * interest selections and subscriptions. The outer class exposes only the record and the two lists
 * through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class CoachDetailsModel {

    /**
     * These explicit null initializers match Java's default for reference fields, so every getter
     * returns null until something assigns the field.
     */
    private String status=null,message=null;
    private CoachDetails coachdetails=null;
    private ArrayList<SelectedInterestModel> coachinterest=null;
    private ArrayList<CoachSubscrip> coachsubscription=null;

    public ArrayList<CoachSubscrip> getCoachsubscription() {
        return coachsubscription;
    }

    public CoachDetails getCoachdetails() {
        return coachdetails;
    }

    public ArrayList<SelectedInterestModel> getCoachinterest() {
        return coachinterest;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CoachDetailsModel. Flags
     * such as is_subscribed and is_rating are stored as strings, not booleans.
     */
    public class CoachDetails{
        String coachname, is_rating, coachid,email,website,is_subscribed,
                subscibed,rating,share_url,chatid,tags;
        ArrayList<String> coachimages;

        public String getTags() {
            return tags;
        }

        public String getChatid() {
            return chatid;
        }

        public String getSubscibed() {
            return subscibed;
        }

        public String getIs_subscribed() {
            return is_subscribed;
        }

        public String getIs_rating() {
            return is_rating;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getRating() {
            return rating;
        }

        public String getCoachname() {
            return coachname;
        }

        public ArrayList<String> getCoachimages() {
            return coachimages;
        }
    }
}
