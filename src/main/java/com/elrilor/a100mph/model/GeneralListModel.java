/*
 * Holds a grouped list response in which a GeneralListObject sorts GeneralItemList rows into
 * coach, event, venue and user lists, all of the same row type.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class GeneralListModel {
    String status, message;
    GeneralListObject list;

    public GeneralListObject getList() {
        return list;
    }

    public class GeneralListObject {
        /**
         * userlist has no getter and can be reached only from within this package.
         */
        ArrayList<GeneralItemList> coachlist, eventlist, venuelist, userlist;

        public ArrayList<GeneralItemList> getEventlist() {
            return eventlist;
        }

        public ArrayList<GeneralItemList> getVenuelist() {
            return venuelist;
        }

        public ArrayList<GeneralItemList> getCoachlist() {
            return coachlist;
        }
    }

    public class GeneralItemList {
        /**
         * is_partner and status are strings, not booleans, so callers compare text.
         */
        String name, image, id, is_partner, status;

        public String getIs_partner() {
            return is_partner;
        }

        public String getStatus() {
            return status;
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
    }
}
