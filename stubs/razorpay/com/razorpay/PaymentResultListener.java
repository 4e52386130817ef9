// Stand-in for Razorpay Checkout's PaymentResultListener: the activity that opens the checkout is told
// the payment's outcome.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
