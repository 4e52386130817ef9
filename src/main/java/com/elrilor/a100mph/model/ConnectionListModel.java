/*
 * Holds a friend list of FriendDetail rows. Besides the string id, name, picture and location,
 * each row carries a mutable group number and a Boolean flag that callers set and read.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

public class ConnectionListModel {
    String status,message;

    public ArrayList<FriendDetail> getFriendlist() {
        return friendlist;
    }

    ArrayList<FriendDetail> friendlist;

    public class FriendDetail{
        String id,name,profilepic,location;
        /**
         * Starts at 0 until setGroupID assigns another number.
         */
        int groupID=0;

        public String getLocation() {
            return location;
        }

        public void setGroupID(int groupID) {
            this.groupID = groupID;
        }

        /**
         * A boxed Boolean that starts false. setFlag accepts null, and unboxing a null result of
         * getFlag throws NullPointerException.
         */
        Boolean flag=false;

        public void setFlag(Boolean flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getGroupID() {
            return groupID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getFlag() {
            return flag;
        }

        public void setProfilepic(String profilepic) {
            this.profilepic = profilepic;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfilepic() {
            return profilepic;
        }
    }

}
