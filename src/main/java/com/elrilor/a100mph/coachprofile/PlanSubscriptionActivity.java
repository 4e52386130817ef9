/*
 * Lets the user pick a plan for one coach, pay for it and register the subscription. onCreate
 * reads the coach id and plan groups from the subscription_bundle extra, and initViews fills a
 * spinner with one interest per group; choosing an interest loads its plans into PlanAdapter. A
 * tapped plan opens PaymentActivity for result 1001, and a successful payment sends the payment
 * id, plan id and price to the subscribe endpoint with request code 2544. A reply status of "101"
 * returns status true with RESULT_OK and closes the screen. The price and plan id survive
 * recreation through the saved instance state.
 */
package com.elrilor.a100mph.coachprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.PaymentActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.CoachSubscrip;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanSubscriptionActivity extends BaseActivity implements PlanSelectListener, ResponseListener {

    Toolbar toolbar;
    RecyclerView plansRecycler;
    PlanAdapter plansAdapter;
    Spinner interestSpinner;
    /**
     * Holds one entry per interest, each with that interest's plans; it is null if the launching
     * intent had no bundle.
     */
    ArrayList<CoachSubscrip> subscripPlans;
    private String subscriptionId;
    private String planPrice;
    private String coachId;

    private final String LOG_TAG = getClass().getSimpleName();
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    ArrayList<String> planNames = new ArrayList<>();

    /**
     * Needs subscriptionId and planPrice, set by onPlanSelected or restored from saved state, plus
     * the payment id from PaymentActivity's result.
     */
    private void subscribeToCoach(String paymentid) {

        JSONObject json = new JSONObject();
        try {
            json.put("userid", PrefsManager.getInstance().getUserId());
            json.put("coachid", coachId);
            json.put("subid", subscriptionId);
            json.put("paymentid", paymentid);
            json.put("amount", planPrice);
            Log.d(LOG_TAG, "callJoinEventAPI: " + json);
            showLoading();

            ApiClient.getInstance().sendAuthorizedRequest(PlanSubscriptionActivity.this,
                    getString(R.string.baseurl) + getString(R.string.subscribetocoach), json, PlanSubscriptionActivity.this,
                    2544);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose your plan");
        toolbar.setTitleTextColor(android.graphics.Color.WHITE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanSubscriptionActivity.this.onBackPressed();
            }
        });

        plansRecycler = (RecyclerView) findViewById(R.id.plan_recyclerview);
        plansRecycler.setLayoutManager(layoutManager);
        plansAdapter = new PlanAdapter(this);
        plansRecycler.setAdapter(plansAdapter);
        // planNames is filled in the same order as subscripPlans, so spinner position i selects
        // entry i of subscripPlans below.
        if (subscripPlans != null) {
            for (int i = 0; i < subscripPlans.size(); i++) {
                planNames.add(subscripPlans.get(i).getInterest());
            }
        }
        interestSpinner = (Spinner) findViewById(R.id.interest_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, planNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        interestSpinner.setAdapter(adapter);
        interestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setPlans only swaps the list reference, so notifyDataSetChanged is what makes
                // the rows redraw.
                plansAdapter.setPlans(subscripPlans.get(position).getData());
                plansAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    public void onPlanSelected(CoachSubscrip.SubscripPlan subscripPlan) {
        Intent intent = new Intent(PlanSubscriptionActivity.this, PaymentActivity.class);
        Bundle b = new Bundle();
        // Kept for subscribeToCoach after payment returns, across a rebuild by onSaveInstanceState.
        planPrice = subscripPlan.getPlancost();
        subscriptionId = subscripPlan.getSubid();
        // amount in the smallest currency unit
        b.putLong("amount", (Integer.parseInt(subscripPlan.getPlancost())) * 100);
        b.putString("cmpnynme", "Sportsclub");
        b.putString("event", subscripPlan.getPlanname());

        intent.putExtra("details", b);
        startActivityForResult(intent, 1001);

    }

    @Override
    public void onFailure(Boolean success) {
        hideLoading();
    }

    @Override
    public void onError(String error, int requestCode) {
        // Any request error hides the loader and shows the post-payment failure message, since
        // 2544 is the only request this screen sends.
        hideLoading();
        showToast("Subscription failed after payment, please contact support");
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        hideLoading();
        Log.d(LOG_TAG, "successResponse: " + successResponse);
        if (requestCode == 2544) {
            try {
                // Only status "101" counts as success. The status=true result extra is what
                // CoachDetailsActivity checks to disable its plan button.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    showToast("You have successfully subscribed to the coach");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("status", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    showToast("Subscription failed after payment, please contact support");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // A payment result other than RESULT_OK sends no subscription request.
            if (resultCode == RESULT_OK) {
                subscribeToCoach(data.getStringExtra("paymentID"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_subscription);
        if (getIntent().getBundleExtra("subscription_bundle") != null) {
            Bundle b = getIntent().getBundleExtra("subscription_bundle");
            subscripPlans = b.getParcelableArrayList("subscription_plans");
            coachId = b.getString("COACH_ID");
        }
        // Restores the chosen plan, so a payment result that arrives after the activity was
        // recreated still has a plan id and price to send.
        if (savedInstanceState != null) {
            planPrice = savedInstanceState.getString("planPrice");
            subscriptionId = savedInstanceState.getString("subscriptionId");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("planPrice", planPrice);
        outState.putString("subscriptionId", subscriptionId);
    }
}
