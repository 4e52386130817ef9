/*
 * Lets the user pick interests as a filter for the find screens, then passes the choice back
 * through static fields. On create it builds the views and posts userid and cityid to the
 * interests endpoint. onSuccess parses the returned array into the interests list and feeds their
 * names to the autocomplete. Picking a suggestion copies the matching interest into
 * selectedInterests, which shows in a three-column grid where a tap removes it. Save joins the
 * chosen ids into the static selectedInterestIds, which CoachesFragment and EventsFragment read
 * when they build requests, and reset clears it; both then reopen HomeFrameActivity on the find
 * drawer item and finish.
 */
package com.elrilor.a100mph.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.InterestsModel;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.profiles.InterestAdapter;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFilterActivity extends BaseActivity implements ResponseListener{
    private Toolbar toolbar;
    private AutoCompleteTextView interestAutoComplete;
    private InterestAdapter interestAdapter;
    private RecyclerView interestRecycler;
    /**
     * Static, so it outlives this activity. onCreate overwrites it from the "currentTabPosition"
     * extra, defaulting to 0 when the launcher sets none; CoachesFragment sends 3 and
     * EventsFragment sends 1.
     */
    public static int currentTabPosition=0;
    private String logTag=this.getClass().getSimpleName();
    /**
     * Comma-joined ids of the saved interests, such as "4,9", or empty for no filter. It is static
     * so the fragments can read it after this activity finishes, and only the save and reset menu
     * actions write it.
     */
    public static String selectedInterestIds="";
    /**
     * Interests the user has chosen, in pick order. addSelectedInterest keeps their ids unique,
     * and grid positions index straight into this list.
     */
    private ArrayList<SelectedInterestModel> selectedInterests=new ArrayList<>();
    /**
     * Null until the interests response has been parsed; parseInterests then replaces it with the
     * full list from the server.
     */
    private ArrayList<InterestsModel> interests;

    /**
     * The position comes from a grid tap, so it is the index of the tapped item in
     * selectedInterests. Notifying only that removal lets the grid take out the single cell
     * instead of redrawing everything.
     */
    private void removeSelectedInterest(int position){
        selectedInterests.remove(position);
        interestAdapter.notifyItemRemoved(position);
    }

    /**
     * Copies name, image and id from the picked interest into a new SelectedInterestModel, then
     * scans the chosen list for the same id. A new id is appended, while a repeat shows a toast
     * and leaves the list unchanged. Example: with ids 4 and 9 already chosen, picking 9 again
     * only toasts.
     */
    private void addSelectedInterest(InterestsModel item){
        SelectedInterestModel picked=new SelectedInterestModel();
        picked.setInterest(item.getInterestsname());
        boolean alreadyAdded=false;
        picked.setInterestImage(item.getInterestsimage());
        picked.setInterestId(item.getInterestsid());
        for(SelectedInterestModel chosen:selectedInterests){
            if(chosen.getInterestId()==picked.getInterestId()){
                alreadyAdded=true;
                break;
            }
            else
                alreadyAdded=false;
        }

        if(!alreadyAdded){
            selectedInterests.add(picked);
        }
        else {
            showToast("Already Added!");
        }
        // The list is handed to the adapter and redrawn on both paths, including the duplicate
        // one.
        interestAdapter.setInterests(selectedInterests);
        interestAdapter.notifyDataSetChanged();
    }

    private void initViews(){
        interestAutoComplete=(AutoCompleteTextView)findViewById(R.id.filter_interest_autocomplete);
        interestRecycler=(RecyclerView)findViewById(R.id.filter_interest_rv);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Filters");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard the autocomplete may have opened, so it does not stay on
                // screen after going back.
                InputMethodManager imm = (InputMethodManager) FindFilterActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
                onBackPressed();
            }
        });

        interestRecycler.setLayoutManager(new GridLayoutManager(this,3));
        interestAdapter=new InterestAdapter(this,false);
        interestRecycler.setAdapter(interestAdapter);

        // Suggestions exist only after parseInterests has set the autocomplete adapter, and it
        // assigns interests before doing so, so interests is non-null whenever this runs.
        interestAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(interests.size()>0){
                    for (InterestsModel i:interests){
                        // Matches the chosen suggestion text against every interest name, ignoring
                        // case. The loop does not stop at the first hit, so interests that share a
                        // name are each passed to addSelectedInterest. Clearing the field readies
                        // it for the next pick.
                        if(i.getInterestsname().equalsIgnoreCase(parent.getItemAtPosition(position).toString())){
                            addSelectedInterest(i);
                            interestAutoComplete.getText().clear();
                        }
                    }

                }
            }
        });
        // A tap on a chosen interest in the grid removes it from the selection.
        ItemClickSupport.get(interestRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                removeSelectedInterest(position);
            }
        });
    }

    /**
     * Failure and error only end the loading state started in fetchInterests; the suggestions stay
     * as they were.
     */
    @Override
    public void onFailure(Boolean error) {
        hideLoading();
    }

    @Override
    public void onError(String text, int requestCode) {
        hideLoading();
    }

    /**
     * Gson needs the TypeToken to know the element type, because ArrayList<InterestsModel> is
     * erased at runtime; the array is passed in its string form. Names are gathered in server
     * order and turned into a String[] for a one-line ArrayAdapter. An empty array sets no
     * adapter, so the autocomplete offers nothing.
     */
    public void parseInterests(JSONArray jsonArray){
        Log.d(logTag, "parseJson: JsonArray is :" + jsonArray);

        Type type = new TypeToken<ArrayList<InterestsModel>>() {
        }.getType();

        final Gson gson = new Gson();
        final ArrayList interestNames = new ArrayList();
        interests = gson.fromJson(String.valueOf(jsonArray), type);
        if(interests.size()>0){
            for(InterestsModel i:interests){
                interestNames.add(i.getInterestsname());
            }
            String[] sTypeAheadResults = ((String[]) interestNames.toArray(new String[interestNames.size()]));
            Log.d(logTag, "parseJson: "+sTypeAheadResults.length);
            Log.d(logTag, "parseJson: "+sTypeAheadResults);
            ArrayAdapter<String> sTypeAheadArrayAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, sTypeAheadResults);
            interestAutoComplete.setAdapter(sTypeAheadArrayAdapter);
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(logTag, "successResponse: " + successResponse);

        // Request code 0 is the one fetchInterests passes, so only its reply is parsed.
        switch (requestCode) {
            case 0:
                JSONArray jsonArray;
                try {
                    // The data array is read only when status equals "101". Any other status, or a
                    // missing key that throws JSONException, leaves the suggestions unset.
                    if (successResponse.getString("status").equals("101")) {
                        jsonArray = successResponse.getJSONArray("data");
                        parseInterests(jsonArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs for every request code and status, ending the loading started in fetchInterests.
        hideLoading();
    }


    /**
     * Sends userid and cityid from PrefsManager to the base url plus the interests path, with this
     * activity as listener and request code 0. showLoading comes first, and onSuccess, onFailure
     * and onError each hide it.
     */
    public void fetchInterests() {
        Log.d(logTag, "getInterestData: calling web service");
        Log.d(logTag, "url: " + getString(R.string.baseurl)+getString(R.string.interests));
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", PrefsManager.getInstance().getUserId());
            jsonObject.put("cityid", PrefsManager.getInstance().getLocationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(logTag, "getInterestData: "+jsonObject);
        showLoading();
        ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl)+getString(R.string.interests),jsonObject, this, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_filter);
        // initViews must run first, because the response handlers use interestAutoComplete, which
        // it assigns.
        initViews();
        fetchInterests();
        currentTabPosition=getIntent().getIntExtra("currentTabPosition",0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filters, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both actions restart HomeFrameActivity with a "frag_bundle" whose "fragment_id" is
     * drawer_find, then finish this activity so it is not left on the back stack. Returns true
     * only for save and reset.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean isSucess=false;
        Bundle b;
        Intent intent;
        b=new Bundle();
        intent=new Intent(this,HomeFrameActivity.class);

        switch (item.getItemId()){
            case R.id.save_filter:
                // Ids are joined in pick order with commas. Chosen ids 4 then 9 give "4,9", and no
                // choices give an empty string, which the fragments treat as no filter.
                List<String> idList=new ArrayList<>();
                for(SelectedInterestModel e:selectedInterests){
                    idList.add(String.valueOf(e.getInterestId()));
                }
                selectedInterestIds = TextUtils.join(",", idList);

                b.putInt("fragment_id",R.id.drawer_find);
                intent.putExtra("frag_bundle",b);

                startActivity(intent);
                finish();

                isSucess=true;
                break;

            case R.id.reset_filter:
                // With the ids cleared, the fragments leave out the interestid field on their next
                // fetch.
                selectedInterestIds="";

                b.putInt("fragment_id",R.id.drawer_find);
                intent.putExtra("frag_bundle",b);

                startActivity(intent);
                finish();

                isSucess=true;
                break;

        }

        return isSucess;
    }
}
