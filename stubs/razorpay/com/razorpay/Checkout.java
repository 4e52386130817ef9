// Stand-in for Razorpay's Checkout (billing): no payment can be made in this build, so opening the
// checkout always answers unpaid: onPaymentError on the activity (when it is a
// PaymentResultListener), on the main thread, as the real checkout does when the payment is not
// completed. It says so to the user in a toast first.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class Checkout {

    /** The code Razorpay reports for a payment that was not completed (cancelled). */
    static final int PAYMENT_CANCELED = 0;

    private String publicKey;

    public Checkout() {
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void open(final Activity activity, JSONObject options) {
        Log.d("Checkout", "open: key " + publicKey + ", options " + options);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof PaymentResultListener && !activity.isFinishing()) {
                    // the checkout tells the user, as the real one does on its own screen
                    Toast.makeText(activity.getApplicationContext(), "Payment not completed: payments are not available in this build",
                            Toast.LENGTH_LONG).show();
                    ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED,
                            "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\","
                                    + "\"description\":\"Payments are not available in this build\"}}");
                }
            }
        });
    }
}
