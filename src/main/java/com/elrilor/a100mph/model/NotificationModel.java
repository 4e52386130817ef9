/*
 * Carries a status, a message and a list of NotifyObject entries, each a message, type, date and
 * typeid kept as strings and read through getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the class file to get model for notification
 */

public class NotificationModel {
    String status, message;
    ArrayList<NotifyObject> notify;

    public ArrayList<NotifyObject> getNotify() {
        return notify;
    }

    public class NotifyObject {
        String message, type, date, typeid;

        public String getType() {
            return type;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getMessage() {
            return message;
        }
    }
}
