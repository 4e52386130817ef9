/*
 * Shows the coach list in a two-column grid inside HomeFrameActivity, with search and filter menu
 * items. onCreateView builds the views and posts userid, cityid and any saved interest filter.
 * onSuccess parses the reply into coachList and shows its coachdetails, or shows the empty view
 * instead. coachList keeps the full result while the search box builds filtered lists for the
 * adapter, and a tap opens CoachDetailsActivity for the coach in whichever list is displayed. The
 * filter item opens FindFilterActivity, whose static selectedInterestIds is read here on the next
 * fetch.
 */
package com.elrilor.a100mph.find;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.coachprofile.CoachDetailsActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.CoachListModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachesFragment extends Fragment implements ResponseListener {
    CoachAdapter adapter;
    RecyclerView coachRecycler;
    GridLayoutManager layoutManager;
    String logTag=getClass().getSimpleName();
    View rootView;
    RelativeLayout emptyView;
    /**
     * Starts as an empty model rather than null, so search and close before the first reply call
     * getCoachdetails on a real object. onSuccess replaces it with the parsed response.
     */
    CoachListModel coachList=new CoachListModel();

    /**
     * Replaces the adapter's list wholesale; it is used for both the full result and search
     * matches.
     */
    private void showCoaches(ArrayList<CoachListModel.ListData> coaches) {
        adapter.setCoaches(coaches);
    }

    /**
     * Must run before fetchCoaches, because the reply handler uses adapter and emptyView.
     */
    public void initViews() {
        coachRecycler = (RecyclerView) rootView.findViewById(R.id.coaches_rv);
        layoutManager = new GridLayoutManager(getContext(), 2);
        emptyView=(RelativeLayout)rootView.findViewById(R.id.no_data_text);
        coachRecycler.setLayoutManager(layoutManager);
        adapter = new CoachAdapter(getContext());
        coachRecycler.setAdapter(adapter);
    }

    /**
     * getActivity may be null once the fragment is detached, or may not be a HomeFrameActivity.
     * The catch keeps either case from crashing the callback.
     */
    @Override
    public void onFailure(Boolean error) {
        try{
            ((HomeFrameActivity)getActivity()).hideLoading();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String text, int requestCode) {
        try{
            ((HomeFrameActivity)getActivity()).hideLoading();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(logTag, "successResponse: " + successResponse);
        try{
            // 2924 is the code fetchCoaches sends, so any other reply only hides the loader.
            if(requestCode== 2924){
                if(successResponse.getString("status").equalsIgnoreCase("101")){
                    // The whole response is parsed, so coach entries come from its coachdetails
                    // field. Any status other than "101" empties the list and shows the empty
                    // view.
                    coachList=new Gson().fromJson(String.valueOf(successResponse),CoachListModel.class);
                    showCoaches(coachList.getCoachdetails());
                    emptyView.setVisibility(View.GONE);
                }else{
                    coachList=new CoachListModel();
                    showCoaches(coachList.getCoachdetails());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            ((HomeFrameActivity)getActivity()).hideLoading();
        }catch(Exception e){
            // JSON, cast and null-activity failures are only logged here.
            e.printStackTrace();
        }
    }



    /**
     * interestid is added only when a filter is saved, for example "4,9"; an empty value means the
     * request carries no interest filter. Loading is shown before the request and hidden in the
     * callbacks.
     */
    public void fetchCoaches() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
            if(!TextUtils.isEmpty(FindFilterActivity.selectedInterestIds))
                jsonObject.put("interestid",FindFilterActivity.selectedInterestIds);
            Log.d(logTag, "callCoachListAPI: "+jsonObject);
            ((HomeFrameActivity) getActivity()).showLoading();
            ApiClient.getInstance().sendAuthorizedRequest(getContext(), getString(R.string.baseurl)+getString(R.string.coachlisting),jsonObject, this, 2924);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing first drops the host's menu items, so only this tab's search and filter items
     * remain.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_search_filter,menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_coaches_tab,container,false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        initViews();
        fetchCoaches();
        ItemClickSupport.get(coachRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                Intent intent=new Intent(getContext(),CoachDetailsActivity.class);
                Bundle b=new Bundle();
                // The position is read from the adapter's current list, so after a search it
                // indexes the filtered results, not coachList.
                b.putString("coach_id",adapter.getCoaches().get(position).getCoachid());
                intent.putExtra("extras",b);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * The search view's listeners are attached each time the search item is selected. Returns true
     * for search, and false for filter and any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess=false;
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.search:
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
                SearchManager searchManager = (SearchManager)getActivity(). getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager. getSearchableInfo(getActivity().getComponentName()));
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing collapses the search view and restores the full list from
                        // coachList.
                        searchView.setIconified(true);
                        showCoaches(coachList.getCoachdetails());
                        return true;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to the SearchView, which was
                        // given this activity's searchable info.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Keeps coaches whose name or interests name contains the text, ignoring
                        // case, so "yo" matches "Yoga Studio". Empty text matches every coach. If
                        // the full list is null or empty nothing changes; otherwise the empty view
                        // shows only when no coach matches.
                        ArrayList<CoachListModel.ListData> newList=new ArrayList<>();
                        if(coachList.getCoachdetails()!=null)
                            if(coachList.getCoachdetails().size()>0){
                                for(CoachListModel.ListData e:coachList.getCoachdetails()){
                                    if(e.getCoachname().toLowerCase().contains(newText.toLowerCase())||e.getInterestsname().toLowerCase().contains(newText.toLowerCase()))
                                        newList.add(e);
                                }
                                if(newList.size()>0){
                                    emptyView.setVisibility(View.GONE);
                                }else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                showCoaches(newList);
                            }
                        return true;
                    }
                });
                isSuccess=true;
                break;

            case R.id.filter:
                Intent intent=new Intent(getActivity(),FindFilterActivity.class);
                // Passes 3 as currentTabPosition, which FindFilterActivity stores in its static
                // field.
                intent.putExtra("currentTabPosition",3);
                startActivity(intent);
                break;
        }
        return isSuccess;
    }
}
