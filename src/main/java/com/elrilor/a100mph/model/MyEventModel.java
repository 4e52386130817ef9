/*
 * Holds an event response split into two VenueType lists, coincerge and partners. Each row carries
 * string id, name, image, location, date, interest and status values.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class MyEventModel {
    private String status,message;
    /**
     * Both lists are private and have getters only; status and message have no getter at all.
     */
    private ArrayList<VenueType> coincerge,partners;

    public ArrayList<VenueType> getPartners() {
        return partners;
    }

    public ArrayList<VenueType> getCoincerge() {
        return coincerge;
    }

    public class VenueType{
        /**
         * Every field, date and is_concierge included, is a string. booking_id has no getter and
         * can be read only within this package.
         */
        String id, name, image, interest_image, location, date, is_concierge, interest_name,booking_id,event_status;

        public String getEvent_status() {
            return event_status;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getInterest_image() {
            return interest_image;
        }

        public String getDate() {
            return date;
        }

        public String getInterest_name() {
            return interest_name;
        }

        public String getLocation() {
            return location;
        }

        public String getIs_concierge() {
            return is_concierge;
        }
    }
}
