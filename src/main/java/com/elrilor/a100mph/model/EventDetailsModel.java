/*
 * Holds one event's detail response: a BasicData record, a VenueData record, image strings and
 * participants. Getters expose those four parts, while status and message stay package-private.
 * The three nested classes have getters only, so callers can read values through them but cannot
 * change them.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class EventDetailsModel {
    String status, message;
    BasicData eventdata;
    VenueData venuedata;
    ArrayList<String> eventimages;
    ArrayList<ParticipantDetails> eventparticipant;

    public BasicData getEventdata() {
        return eventdata;
    }

    public VenueData getVenuedata() {
        return venuedata;
    }

    public ArrayList<String> getEventimages() {
        return eventimages;
    }

    public ArrayList<ParticipantDetails> getEventparticipant() {
        return eventparticipant;
    }

    /**
     * A non-static inner class. Values named like flags, such as can_join, already_joined,
     * is_private, freeevent and is_cancel, are strings, not booleans, so callers must compare
     * text.
     */
    public class BasicData {
        String interest_id, booking_id, event_from, event_to, event_name, hostid, hostimage, event_participants,
                can_join, already_joined, host, interest_image, interest_name, notes, is_rating, share_url,
                is_private, freeevent, status, status_message, event_rating, is_cancel;
        /**
         * Amounts and player limits are ints that read 0 when never assigned. event_fee,
         * paid_amount and balance_amount have no getters, so only this package can read them.
         */
        int event_fee, paid_amount, balance_amount, player_min_limit, player_max_limit, participant_fee;

        public String getNotes() {
            return notes;
        }

        public String getHost() {
            return host;
        }

        public String getHostimage() {
            return hostimage;
        }

        public String getHostid() {
            return hostid;
        }

        public String getBooking_id() {
            return booking_id;
        }

        public String getInterest_image() {
            return interest_image;
        }

        public String getInterest_name() {
            return interest_name;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getEvent_rating() {
            return event_rating;
        }

        public String getIs_rating() {
            return is_rating;
        }

        public String getIs_private() {
            return is_private;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEvent_from() {
            return event_from;
        }

        public String getEvent_to() {
            return event_to;
        }

        public int getPlayer_max_limit() {
            return player_max_limit;
        }

        public int getPlayer_min_limit() {
            return player_min_limit;
        }

        /**
         * event_participants is a string while the limits are ints, so comparing a count with
         * player_max_limit needs parsing first.
         */
        public String getEvent_participants() {
            return event_participants;
        }

        public int getParticipant_fee() {
            return participant_fee;
        }

        public String getFreeevent() {
            return freeevent;
        }

        public String getAlready_joined() {
            return already_joined;
        }

        public String getCan_join() {
            return can_join;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_message() {
            return status_message;
        }

        public String getIs_cancel() {
            return is_cancel;
        }
    }

    public class VenueData {
        /**
         * Coordinates are kept as strings, so location_lat and location_long must be parsed before
         * any numeric use, and they stay null when never assigned.
         */
        String venueid, name, location_lat, location_long, address;

        public String getVenueid() {
            return venueid;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getLocation_lat() {
            return location_lat;
        }

        public String getLocation_long() {
            return location_long;
        }
    }

    public class ParticipantDetails {
        /**
         * One participant's string id, name and picture; all three getters return null until the
         * fields are assigned.
         */
        String id, name, profile_picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfile_picture() {
            return profile_picture;
        }
    }
}
