/*
 * Holds a response with a list of users, each a ConnectUser of string fields such as name, age,
 * gender, picture, location and interest. The outer class exposes only the user list.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class ConnectSwipeStackModel {
    String status,message;
    ArrayList<ConnectUser> users;

    public ArrayList<ConnectUser> getUsers() {
        return users;
    }

    public class ConnectUser{
        /**
         * Every value, age included, is a string, so numeric use needs parsing first. about_user
         * has no getter and can be read only within this package.
         */
        String name,age,id,gender,profile_picture,location,about_user,interest,occupation;

        public String getOccupation() {
            return occupation;
        }

        public String getInterest() {
            return interest;
        }

        public String getId() {
            return id;
        }

        public String getGender() {
            return gender;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getLocation() {
            return location;
        }
    }
}
