/*
 * Carries a status, a message and a list of SlotList entries, each a slot id, a from and to time,
 * a free marker and an event id.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class VenueSlotModel {
    String status,message;
    ArrayList<SlotList>slotlisting;

    public ArrayList<SlotList> getSlotlisting() {
        return slotlisting;
    }

    public class SlotList{
        /**
         * Every value here is a string, including slotid and is_free, whereas SlotArrayModel keeps
         * its slotid as an int.
         */
        String slotid,from_time,to_time,is_free,eventid;

        public String getSlotid() {
            return slotid;
        }

        public String getFromTime() {
            return from_time;
        }

        public String getToTime() {
            return to_time;
        }

        public String getEventid() {
            return eventid;
        }

        public String getIsFree() {
            return is_free;
        }
    }
}
