/*
 * Holds a status, a message and a list of ListData venue entries; the outer fields are public,
 * while each entry's strings are read through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the model class file for getting venue lists
 */

public class VenueListModel {
    public String status, message;
    public ArrayList<ListData> venues;

    public ArrayList<ListData> getVenues() {
        return venues;
    }

    public class ListData {
        /**
         * is_partner and venue_request are text, so callers compare their string values rather
         * than test a flag.
         */
        String venue_id, venue_name, interest_name, venue_pictures, venue_address, venue_request, is_partner, location_lat, location_long;

        public String getInterestName(){
            return interest_name;
        }

        public String getVenueRequest(){
            return  venue_request;
        }

        public String getIsPartner(){
            return is_partner;
        }

        public String getVenueId(){
            return  venue_id;
        }

        public String getVenueName(){
            return venue_name;
        }

        public String getVenuePictures(){
            return venue_pictures;
        }
    }
}
