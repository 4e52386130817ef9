/*
 * Shows the user's payment history. When its view is created, it attaches the adapter built in the
 * instance initializer to a new list, posts the user id to the transactions endpoint with request
 * code 2821 and shows the activity's loading indicator. The reply comes back through the
 * ResponseListener methods on this fragment: a success is parsed with Gson and its payment history
 * handed to the adapter, while failure or error only hide the indicator. The host activity is cast
 * to BaseActivity throughout.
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
import com.elrilor.a100mph.model.TransactionListModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the list of transactions by the user
 */
public class TransactionsFragment extends Fragment implements ResponseListener {
    RecyclerView recyclerView;
    View rootView;
    RelativeLayout noDataView;
    /**
     * The simple class name, used only as the log tag in onSuccess.
     */
    private final String tag = getClass().getSimpleName();
    TransactionAdapter adapter;
    Gson gson;
    LinearLayoutManager layoutManager;
    TransactionListModel model;

    {
        // Created once per fragment instance, so the same adapter and its list are reattached each
        // time initViews runs for a new view.
        adapter = new TransactionAdapter();
        gson = new Gson();
        model = new TransactionListModel();
    }

    /**
     * Calls the api to get list of transactions
     */
    private void fetchTransactions() {
        JSONObject request = new JSONObject();
        try {
            // The user id is put before showLoading, so a JSONException here skips both the
            // indicator and the request.
            request.put("userid", PrefsManager.getInstance().getUserId());
            ((BaseActivity) getActivity()).showLoading();
            // The request code 2821 is handed back in each callback and is the only code onSuccess
            // acts on.
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.mytransactions), request, this, 2821);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list of transactions
     *
     * @param transactionList The list
     */
    private void showTransactions(ArrayList<TransactionListModel.PaymentHistory> transactionList) {
        adapter.setTransactions(transactionList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Initializes the views
     */
    private void initViews() {
        // This reads the rootView field, so onCreateView must assign it before calling initViews.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.transaction_rv);
        recyclerView.setAdapter(adapter);
        // A new layout manager for each new view: one is attached to a single list only.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data_text);
    }


    @Override
    public void onFailure(Boolean failure) {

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
        Log.d(tag, "successResponse: " + successResponse);

        // A reply with any other request code is logged and otherwise ignored, and the loading
        // indicator is not hidden for it.
        if (requestCode == 2821) {
            // hideLoading runs first inside the try, so if the activity is null or not a
            // BaseActivity, the status handling below is skipped and the exception is only logged.
            try {
                ((BaseActivity) getActivity()).hideLoading();
                // Status "101" shows the list and hides the empty view; "102" shows the empty
                // view; any other status changes neither.
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    // String.valueOf gives the reply's JSON text, which Gson maps onto a new
                    // TransactionListModel that replaces the one from the initializer.
                    model = gson.fromJson(String.valueOf(successResponse), TransactionListModel.class);
                    showTransactions(model.getPaymentHistory());
                    noDataView.setVisibility(View.GONE);

                } else if (successResponse.getString("status").equalsIgnoreCase("102")) {

                    noDataView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transaction, container, false);
        initViews();
        // The request runs each time the view is created, so every return to this tab fetches the
        // list again.
        fetchTransactions();
        return rootView;
    }
}
