/*
 * Carries a status, a message and a list of UserDetail entries, each with a guest id, name and
 * profile picture read through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class UserListModel {
    String message, status;
    ArrayList<UserDetail>userdetails;

    public ArrayList<UserDetail> getUserdetails() {
        return userdetails;
    }

    public class UserDetail{
        String guestid,name,profile_picture,username;

        public String getGuestid() {
            return guestid;
        }

        public String getName() {
            return name;
        }

        public String getProfilePicture() {
            return profile_picture;
        }
    }
}
