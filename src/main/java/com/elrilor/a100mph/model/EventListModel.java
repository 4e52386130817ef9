/*
 * Holds an event list response: public status, message and list fields. Each ListData row carries
 * an int id and strings for name, image, date, interest and location.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class EventListModel {
    public String status, message;
    public ArrayList<ListData> list;

    public ArrayList<ListData> getList() {
        return list;
    }

    public class ListData {
        String name, image, date, interest_image, interest_name,location;
        /**
         * Unlike the string fields, id is an int and reads 0 when never assigned.
         */
        int id;

        public String getLocation() {
            return location;
        }

        public String getInterest_image() {
            return interest_image;
        }

        public String getInterest_name() {
            return interest_name;
        }

        public String getDate() {
            return date;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }
    }
}
