/*
 * Wraps a coach list response: public status and message strings plus a list of ListData rows.
 * Each row holds a coach's image path, name, id, business name and interest name as strings.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class CoachListModel {
    public String status,message;
    public ArrayList<ListData> coachdetails;

    public ArrayList<ListData> getCoachdetails() {
        return coachdetails;
    }

    public class ListData{

        /**
         * Each getter returns null for any field that is never assigned.
         */
        String imagepath,coachname,coachid,biz_name,interestsname;

        public String getBiz_name() {
            return biz_name;
        }

        public String getCoachid() {
            return coachid;
        }

        public String getCoachname() {
            return coachname;
        }

        public String getImagepath() {
            return imagepath;
        }

        public String getInterestsname() {
            return interestsname;
        }
    }
}
