/*
 * Wraps one venue's details. The outer object holds a status, a message and a VenueDetail, which
 * keeps the name, id, coordinates, address, share URL, rating, chat id and plan as strings, plus a
 * court list and a list of picture strings. Each CourtDetails entry pairs a court id and price
 * with an interest name, image and id, and all three classes are inner, non-static classes read
 * through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the class file to get model for venue details
 */

public class VenueDetailsModel {
    String status, message;
    VenueDetail venues;

    public VenueDetail getVenues() {
        return venues;
    }

    public class VenueDetail {
        /**
         * Latitude, longitude and rating are strings, so a map or rating display must parse them
         * and deal with null or malformed text itself.
         */
        String venue_name, id, location_lat, location_long, address, share_url, rating, is_rating, chatid, plan;
        ArrayList<CourtDetails> courtlist;
        ArrayList<String> venuepictures;

        public String getPlan() {
            return plan;
        }

        public String getChatid() {
            return chatid;
        }

        public String getIsRating() {
            return is_rating;
        }

        public String getShareUrl() {
            return share_url;
        }

        public String getRating() {
            return rating;
        }

        public String getId() {
            return id;
        }

        public String getVenueName() {
            return venue_name;
        }

        public String getAddress() {
            return address;
        }

        public String getLocationLat() {
            return location_lat;
        }

        public String getLocationLong() {
            return location_long;
        }

        public ArrayList<CourtDetails> getCourtlist() {
            return courtlist;
        }

        public ArrayList<String> getVenuepictures() {
            return venuepictures;
        }

        public class CourtDetails {
            /**
             * The price is a string too, so callers display or parse it; this class does no
             * arithmetic on it.
             */
            String courtid, interest, courtprice, interest_image, interest_id;

            public String getInterestImage() {
                return interest_image;
            }

            public String getCourtprice() {
                return courtprice;
            }

            public String getInterest() {
                return interest;
            }

            public String getInterestId() {
                return interest_id;
            }

            public String getCourtid() {
                return courtid;
            }
        }
    }
}
