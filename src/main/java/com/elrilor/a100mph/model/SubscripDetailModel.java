/*
 * Carries a status, a message and a list of SubscriptionList entries whose values are read through
 * getters.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the class file to get subscription details through model
 */

public class SubscripDetailModel {
    String status, message;
    ArrayList<SubscriptionList> subscriptions;

    public ArrayList<SubscriptionList> getSubscriptions() {
        return subscriptions;
    }

    public class SubscriptionList {
        String name, plan_name, joined_date, type;
        /**
         * Unlike the string fields, the cost is an int, so it reads as 0 rather than null when
         * never assigned.
         */
        int plan_cost;

        public String getName() {
            return name;
        }

        public String getPlanName() {
            return plan_name;
        }

        public int getPlanCost() {
            return plan_cost;
        }

        public String getJoinedDate() {
            return joined_date;
        }

        public String getType() {
            return type;
        }
    }
}
