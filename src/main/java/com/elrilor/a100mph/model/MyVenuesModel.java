/*
 * Wraps a venue listing as nested objects: the outer object holds a status, a message and one
 * VenueList, which holds upcoming and past lists of MyVenueListModel entries read through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the class file to get model for my venués
 */

public class MyVenuesModel {
    String status,message;
    VenueList venue_list;

    public VenueList getVenueList(){
        return venue_list;
    }

    /**
     * VenueList and MyVenueListModel are inner, non-static classes, so each instance needs an
     * enclosing object to exist.
     */
    public class VenueList {
        ArrayList<MyVenueListModel> upcoming_venues,past_venues;

        public ArrayList<MyVenueListModel> getPastVenues() {
            return past_venues;
        }

        public class MyVenueListModel {
            String venue_name,venue_picture,venue_id,event_id,event_name,event_date;

            public String getEventName() {
                return event_name;
            }

            public String getVenueId() {
                return venue_id;
            }

            public String getVenueName() {
                return venue_name;
            }

            public String getVenuePicture() {
                return venue_picture;
            }
        }
    }
}
