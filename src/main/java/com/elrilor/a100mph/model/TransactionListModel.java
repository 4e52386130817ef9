/*
 * Holds a message, a status and a payment_history list of PaymentHistory entries, each keeping its
 * picture, interest name, name, amount and creation time as strings.
 */
package com.elrilor.a100mph.model;

import java.util.ArrayList;

/**
 * This is the class file to get transaction details through model
 */

public class TransactionListModel {
    String message, status;
    /**
     * The element type is written fully qualified, but it names the same inner PaymentHistory
     * class that the getter returns.
     */
    ArrayList<TransactionListModel.PaymentHistory> payment_history;

    public ArrayList<PaymentHistory> getPaymentHistory() {
        return payment_history;
    }


    public class PaymentHistory {
        String pic, interest_name, name, id, type, amount, created_at;

        public String getInterestName() {
            return interest_name;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreatedAt() {
            return created_at;
        }
    }
}
