/*
 * Lets the user pick interests and a skill level for each, then either saves them to the server or
 * hands them back to the calling screen. All interests are shown in a three-column grid, and the
 * chosen ones appear in a horizontal strip above it. Tapping an unchosen interest opens a dialog
 * with a seek bar over that interest's skills. Tapping a chosen one, in either list, removes it
 * and records it in the deleted list. Both adapters and the search filter share the same
 * InterestsModel objects, so the "added" flag set through one view shows in the other.
 */
package com.elrilor.a100mph.profiles;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.activity.HomeFrameActivity;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.model.InterestsModel;
import com.elrilor.a100mph.model.SelectedInterestModel;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.ui.ItemClickSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the ResponseListener for its own requests, so each network
 * result returns through onSuccess, onError or onFailure, keyed by request code.
 */
public class AddInterestsActivity extends BaseActivity implements ResponseListener {
    final String tag = this.getClass().getSimpleName();
    RecyclerView interestList;
    TextView nextButton;
    GridLayoutManager gridLayoutManager;
    AddInterestAdapter interestsAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView selectedInterestsList;
    InterestAdapter selectedInterestsAdapter;
    Toolbar toolbar;
    /**
     * Rebuilt on every search keystroke. It holds references to objects in allInterests, not
     * copies, so flags toggled while filtering also change allInterests.
     */
    ArrayList<InterestsModel> filteredInterests;
    /**
     * Replaced wholesale by populateInterests, so the empty list made here is only a placeholder
     * until that runs.
     */
    ArrayList<InterestsModel> allInterests = new ArrayList<>();
    /**
     * Backs the selected-interests adapter directly, so adding to or removing from this list must
     * be followed by notifyDataSetChanged on that adapter.
     */
    ArrayList<SelectedInterestModel> selectedInterests = new ArrayList<>();
    /**
     * Collects selections the user removed, with their status set to "0". It is only sent back to
     * the caller in edit mode.
     */
    ArrayList<SelectedInterestModel> deletedInterests = new ArrayList<>();
    Gson gson = new Gson();
    TextView noDataText;
    boolean isSearching = false;
    /**
     * It is set to true only in onCreate.
     */
    boolean isEditMode = false;


    /**
     * Expects the interest to have at least one skill: the seek bar range is skills.size() - 1,
     * and get(0) below reads the first skill. With three skills, progress runs 0..2 and maps
     * straight to a skill index.
     */
    private void showAddInterestDialog(final int position, final InterestsModel model) {
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_add_interest).create();
        dialog.show();
        TextView addButton, dismissButton, skillLevelText;
        final TextView title;
        final AppCompatSeekBar seekBar;
        title = (TextView) dialog.findViewById(R.id.interest_title);
        // The title is looked up by adapter position, while the add button uses the passed model.
        // Both refer to the same object, because the caller passes the item at that same position.
        title.setText(interestsAdapter.getInterests().get(position).getInterestsname());
        addButton = (TextView) dialog.findViewById(R.id.add_interest);
        dismissButton = (TextView) dialog.findViewById(R.id.dismiss_dialog);
        skillLevelText = (TextView) dialog.findViewById(R.id.interest_skill_level);
        seekBar = dialog.findViewById(R.id.interest_seekbar);
        seekBar.setMax(interestsAdapter.getInterests().get(position).getSkills().size() - 1);
        seekBar.setProgress(0);
        skillLevelText.setText(interestsAdapter.getInterests().get(position).getSkills().get(0).getSkillname());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean b) {
                // Progress i is always within 0..size-1 because of the max set above, so it can be
                // used directly as a skill index.
                skillLevelText.setText(interestsAdapter.getInterests().get(position).getSkills().get(i).getSkillname());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        assert addButton != null;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedInterestModel selectedModel = new SelectedInterestModel();
                selectedModel.setInterestId(model.getInterestsid());
                selectedModel.setInterestImage(model.getInterestsimage());
                selectedModel.setInterest(model.getInterestsname());
                // The current seek bar position picks the skill. If the user never moves the bar,
                // the first skill (index 0) is stored.
                selectedModel.setSkillName(model.getSkills().get(seekBar.getProgress()).getSkillname());
                selectedModel.setSkillId(model.getSkills().get(seekBar.getProgress()).getSkillid());
                // New selections get slot "0" and status "1". Status "0" is what marks an entry as
                // deleted in the click handlers below.
                selectedModel.setSlotId("0");
                selectedModel.setStatus("1");
                selectedInterests.add(selectedModel);
                selectedInterestsAdapter.setInterests(selectedInterests);
                selectedInterestsAdapter.notifyDataSetChanged();
                // The flag is set on allInterests rather than on the adapter's list. While a
                // search is active, the adapter shows a filtered list of the same objects, so both
                // views still update.
                for (InterestsModel defaultModel : allInterests) {
                    if (defaultModel.getInterestsid() == model.getInterestsid()) {
                        defaultModel.setInterestAdded(true);
                    }
                }
                interestsAdapter.notifyDataSetChanged();
                selectedInterestsList.getAdapter().notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        assert dismissButton != null;
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a body of the form {"userid": ..., "interest":
     * "[{\"interestsid\":..,\"skillid\":..},...]"}. The array is sent as a JSON string, not as a
     * nested array. The reply arrives in onSuccess with code 3022.
     */
    private void saveInterests() {
        JSONObject params = new JSONObject();
        try {
            JSONArray interestArray = new JSONArray();
            for (int i = 0; i < selectedInterests.size(); i++) {
                JSONObject interestObject = new JSONObject();
                interestObject.put("interestsid", selectedInterests.get(i).getInterestId());
                interestObject.put("skillid", selectedInterests.get(i).getSkillId());
                interestArray.put(interestObject);
            }
            params.put("userid", PrefsManager.getInstance().getUserId());
            params.put("interest", interestArray.toString());
            ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.addinterest), params, this, 3022);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the added flag on every item in allInterests whose id matches a selection. This makes
     * interests chosen earlier show as added after the list is reloaded. Ids are compared as ints
     * with ==.
     */
    private void markSelectedInterests() {
        for (int i = 0; i < selectedInterests.size(); i++) {
            int interestId = selectedInterests.get(i).getInterestId();
            for (int j = 0; j < allInterests.size(); j++) {
                if (interestId == allInterests.get(j).getInterestsid()) {
                    allInterests.get(j).setInterestAdded(true);
                }
            }
        }
    }

    /**
     * Returns both lists to the caller under "interestBundle" with RESULT_OK, then closes. Nothing
     * is sent to the server on this path.
     */
    private void returnSelectedInterests() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectedInterests", selectedInterests);
        bundle.putParcelableArrayList("deletedInterests", deletedInterests);
        intent.putExtra("interestBundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only dismisses the loading indicator. Any exception from hideLoading is caught and printed
     * so the callback cannot crash the activity.
     */
    @Override
    public void onFailure(Boolean failed) {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorResponse, int requestCode) {
        Log.d(tag, "errorResponse: " + errorResponse);
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the array into a new list that replaces allInterests. The adapter is pointed at it
     * before markSelectedInterests runs. Because the adapter holds that same list, marking before
     * the single notify is enough to refresh it.
     */
    public void populateInterests(JSONArray interestsArray) {
        Type listType = new TypeToken<ArrayList<InterestsModel>>() {
        }.getType();
        allInterests = gson.fromJson(String.valueOf(interestsArray), listType);
        if (allInterests.size() > 0) {
            noDataText.setVisibility(View.GONE);
            interestsAdapter.setInterests(allInterests);
            markSelectedInterests();
            interestsAdapter.notifyDataSetChanged();
        } else {
            // An empty result leaves the adapter's previous list unchanged and only shows the
            // no-data text.
            noDataText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(tag, "successResponse is: " + successResponse);
        switch (requestCode) {
            case 3021:
                try {
                    // The list is populated only when status equals "101". Any other status is
                    // logged and ignored.
                    if (successResponse.getString("status").equals("101")) {
                        populateInterests(successResponse.getJSONArray("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Opens the home screen and closes this one. The response body is not checked on this
            // path.
            case 3022:
                startActivity(new Intent(this, HomeFrameActivity.class));
                finish();
                break;
        }
        // Runs after every request code, including codes not handled above, so the loading
        // indicator is always cleared on success.
        hideLoading();
    }


    public void initViews() {
        interestList = findViewById(R.id.interestlist);
        selectedInterestsList = findViewById(R.id.selected_interests);
        noDataText = findViewById(R.id.no_data_text);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("ADD INTEREST");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Three columns for the full interest grid. The selected strip below scrolls horizontally.
        gridLayoutManager = new GridLayoutManager(this, 3);
        interestsAdapter = new AddInterestAdapter(this);
        interestList.setLayoutManager(gridLayoutManager);
        interestList.setAdapter(interestsAdapter);
        nextButton = findViewById(R.id.next_button);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedInterestsList.setLayoutManager(linearLayoutManager);
        selectedInterestsAdapter = new InterestAdapter(this);
        // Binds the adapter to the same selectedInterests list that onCreate may already have
        // filled from the intent.
        selectedInterestsAdapter.setInterests(selectedInterests);
        selectedInterestsAdapter.notifyDataSetChanged();
        selectedInterestsList.setAdapter(selectedInterestsAdapter);
    }

    public void setupListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one selection is required. In edit mode the choices go back to the
                // caller; otherwise they are saved to the server.
                if (selectedInterests.size() > 0) {
                    if (isEditMode) {
                        returnSelectedInterests();
                    } else {
                        saveInterests();
                    }
                } else {
                    showToast("Please select atleast one interest");
                }
            }
        });

        ItemClickSupport.get(interestList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int i, View v) {
                // Position i indexes the adapter's current list, which is the filtered list while
                // searching.
                if (interestsAdapter.getInterests().get(i).isInterestAdded()) {
                    interestsAdapter.getInterests().get(i).setInterestAdded(false);
                    for (int j = 0; j < selectedInterests.size(); j++) {
                        if (interestsAdapter.getInterests().get(i).getInterestsid() == (selectedInterests.get(j).getInterestId())) {
                            // Only entries not already at status "0" are flagged and added to
                            // deletedInterests, so an entry is never recorded twice.
                            if (!selectedInterests.get(j).getStatus().equalsIgnoreCase("0")) {
                                selectedInterests.get(j).setStatus("0");
                                deletedInterests.add(selectedInterests.get(j));
                            }
                            selectedInterests.remove(j);
                            selectedInterestsAdapter.notifyDataSetChanged();
                            interestsAdapter.notifyDataSetChanged();
                            // Returns right after the first match, because removing at index j
                            // while still iterating would shift the remaining entries.
                            return;
                        }
                    }
                } else {
                    showAddInterestDialog(i, interestsAdapter.getInterests().get(i));
                }

            }
        });
        ItemClickSupport.get(selectedInterestsList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int i, View v) {
                // Finds the grid item with the same id so its added flag is cleared. The selection
                // is removed only when a match exists in allInterests.
                for (int j = 0; j < allInterests.size(); j++) {
                    if (allInterests.get(j).getInterestsid() == (selectedInterests.get(i).getInterestId())) {
                        allInterests.get(j).setInterestAdded(false);
                        if (!selectedInterests.get(i).getStatus().equalsIgnoreCase("0")) {
                            selectedInterests.get(i).setStatus("0");
                            deletedInterests.add(selectedInterests.get(i));
                        }
                        selectedInterests.remove(i);
                        selectedInterestsAdapter.notifyDataSetChanged();
                        interestsAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        });
    }

    /**
     * When a tap lands outside the focused text field, clears its focus and hides the soft
     * keyboard. The event is still passed to super, so the tap also reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(AddInterestsActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Sends the user id and location id with request code 3021. A JSONException here is only printed,
     * and the request is still sent with whatever parameters were added.
     */
    public void fetchInterests() {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", PrefsManager.getInstance().getUserId());
            params.put("cityid", PrefsManager.getInstance().getLocationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        ApiClient.getInstance().sendAuthorizedRequest(this, getString(R.string.baseurl) + getString(R.string.interests), params, this, 3021);
    }

    /**
     * Back is handled only in edit mode. Outside edit mode the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_interests);
        // The presence of the "interests" bundle switches on edit mode. Its "selectedInterest"
        // list seeds selectedInterests before initViews binds the adapter to that list.
        if (getIntent().getBundleExtra("interests") != null) {
            Bundle bundle = getIntent().getBundleExtra("interests");
            isEditMode = true;
            ArrayList<SelectedInterestModel> selectedInterest = bundle.getParcelableArrayList("selectedInterest");
            selectedInterests.addAll(selectedInterest);
        }
        // The order matters: views and adapters must exist before setupListeners attaches handlers
        // to them, and before any response populates them.
        initViews();
        setupListeners();
        fetchInterests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));


        // Closing the search puts the adapter back on the full list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setIconified(true);
                interestsAdapter.setInterests(allInterests);
                interestsAdapter.notifyDataSetChanged();
                noDataText.setVisibility(allInterests.size() > 0 ? View.GONE : View.VISIBLE);
                isSearching = false;
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                isSearching = true;
                filteredInterests = new ArrayList<>();
                for (InterestsModel interest : allInterests) {
                    if (interest.getInterestsname().toLowerCase().contains(newText.toLowerCase())) {
                        filteredInterests.add(interest);
                    }
                }
                if (filteredInterests.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
                interestsAdapter.setInterests(filteredInterests);
                interestsAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }

}
