/*
 * Runs one Razorpay checkout and reports the outcome to the activity that started it. onCreate
 * reads the company name, event name and amount from the "details" bundle and opens the checkout
 * at once. The library then calls onPaymentSuccess or onPaymentError. Success returns RESULT_OK
 * with "status" true and the payment id; an error returns RESULT_CANCELED with no data.
 */
package com.elrilor.a100mph.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {
    String companyName;
    String eventName;
    long amount;
    /**
     * Sends the amount unchanged in INR, uses the event name as the description, and prefills the
     * user's stored email, phone and name. If building the options or opening the checkout throws,
     * the message is shown in a toast and the activity stays open with no result set.
     */
    public void startPayment(){
        final String publickey = getString(R.string.razorpay_public_key);

        final Checkout co = new Checkout();
        co.setPublicKey(publickey);

        try {
            JSONObject options = new JSONObject();
            options.put("description", String.valueOf(eventName));
            options.put("currency", "INR");


            options.put("amount", amount);
            options.put("name", companyName);

            JSONObject preFill = new JSONObject();
            preFill.put("email", String.valueOf(PrefsManager.getInstance().getEmailId()));
            preFill.put("contact", String.valueOf(PrefsManager.getInstance().getPhoneNumber()));
            preFill.put("name", String.valueOf(PrefsManager.getInstance().getName()));
            options.put("prefill",preFill);
            co.open(this,options);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // The caller must supply the "details" bundle, because without it getBundleExtra returns
        // null and the next line throws. getLong returns 0 when "amount" is absent.
        Bundle bundle=intent.getBundleExtra("details");
        companyName=bundle.getString("cmpnynme");
        eventName=bundle.getString("event");
        amount=bundle.getLong("amount");
        startPayment();
    }

    @Override
    public void onPaymentError(int code, String response) {
        try {
            setResult(/*resultCode*/ RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.d("Jordan", "onPaymentSuccess: " + razorpayPaymentID);
            Intent intent = new Intent();
            intent.putExtra("status", true);
            intent.putExtra("paymentID", razorpayPaymentID);
            setResult(/*resultCode*/ RESULT_OK, /*data*/ intent);
            finish();
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }
}
