/*
 * Holds a status, a message and a pendinglist of Pending entries; each entry keeps its name,
 * location, gender, age, id, friendstatusid and profilepic as strings, plus an interest_list read
 * through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class ViewRequestModel {
    String status,message;
    ArrayList<Pending>pendinglist;

    public ArrayList<Pending> getPendinglist() {
        return pendinglist;
    }

    public class Pending{
        /**
         * Age is stored as a string like the other fields, so sorting or filtering by it needs
         * parsing.
         */
        String name,location,gender,age,id,friendstatusid,profilepic;
        ArrayList<Interestlist>interest_list;

        public ArrayList<Interestlist> getInterestList() {
            return interest_list;
        }

        public String getGender() {
            return gender;
        }

        public String getAge() {
            return age;
        }

        public String getLocation() {
            return location;
        }

        public String getId() {
            return id;
        }

        public String getFriendstatusid() {
            return friendstatusid;
        }

        public String getName() {
            return name;
        }

        public String getProfilepic() {
            return profilepic;
        }
    }
}
