/*
 * Shows the user's subscriptions. When its view is created, it attaches the adapter built in the
 * instance initializer to a new list, shows the activity's loading indicator and posts the user id
 * to the subscriptions endpoint with request code 2820. The reply comes back through the
 * ResponseListener methods on this fragment: a success with status "101" is parsed with Gson and
 * its list handed to the adapter, "102" reveals the empty view, and failure or error only hide the
 * indicator. The host activity is cast to BaseActivity throughout.
 */
package com.elrilor.a100mph.spending;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.SubscripDetailModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the list of subscriptions purchased by the user
 */
public class SubscriptionsFragment extends Fragment implements ResponseListener {
    RecyclerView recyclerView;
    RelativeLayout noDataView;
    /**
     * The simple class name, used only as the log tag in onSuccess.
     */
    private final String tag = getClass().getSimpleName();
    SubscriptionAdapter adapter;
    LinearLayoutManager layoutManager;
    SubscripDetailModel model;
    Gson gson;

    {
        // Created once per fragment instance, so the same adapter and its list are reattached each
        // time initViews runs for a new view.
        adapter = new SubscriptionAdapter();
        model = new SubscripDetailModel();
        gson = new Gson();
    }

    public SubscriptionsFragment() {

    }

    /**
     * Calls the api to get the list of Subscriptions
     */
    private void fetchSubscriptions() {
        JSONObject request = new JSONObject();
        try {
            ((BaseActivity) getActivity()).showLoading();
            request.put("userid", PrefsManager.getInstance().getUserId());
            // The request code 2820 is handed back in each callback; onSuccess only reads replies
            // that carry it.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.mysubscriptions), request, this, 2820);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Initializes the views
     */
    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.subscription_rv);
        recyclerView.setAdapter(adapter);
        // A new layout manager for each new view: one is attached to a single list only.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data_text);
    }

    /**
     * Shows the list of Subscriptions
     *
     * @param subscriptionList The list
     */
    private void showSubscriptions(ArrayList<SubscripDetailModel.SubscriptionList> subscriptionList) {
        adapter.setSubscriptions(subscriptionList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Boolean failure) {

        // getActivity() can be null or not a BaseActivity once the fragment is detached; the catch
        // logs either case instead of crashing the callback.
        try{
            ((BaseActivity) getActivity()).hideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {

        try{
            ((BaseActivity) getActivity()).hideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {

        try {
            Log.d(tag, "successResponse: " + successResponse);

            if (requestCode == 2820) {

                // Status "101" shows the list and hides the empty view, "102" only shows the empty
                // view, and any other status changes neither.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    // String.valueOf gives the reply's JSON text, which Gson maps onto a new
                    // SubscripDetailModel that replaces the current one.
                    model = gson.fromJson(String.valueOf(successResponse), SubscripDetailModel.class);

                    showSubscriptions(model.getSubscriptions());
                    noDataView.setVisibility(View.GONE);

                } else if (successResponse.getString("status").equalsIgnoreCase("102")) {

                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            ((BaseActivity) getActivity()).hideLoading();
        }catch (Exception e){
            // A reply without a string "status" field throws above and is only logged here.
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        initViews(rootView);
        // The request runs each time the view is created, so every return to this tab fetches the
        // list again.
        fetchSubscriptions();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the parsed model is dropped; the adapter keeps the list it was given, so its rows
        // remain until the next reply replaces them.
        model = null;
    }
}
