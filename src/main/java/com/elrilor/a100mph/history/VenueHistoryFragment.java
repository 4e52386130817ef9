/*
 * Hosts two tabs, past events and past venues, in a ViewPager under the activity's toolbar, and
 * requests the user's venue history from the server. On success, the past-venue list from the
 * response goes to the PastVenuesFragment tab. The tab fragments are created in setupViewPager
 * before loadVenueHistory sends the request, so pastVenuesFragment is already set when a response
 * arrives. The host activity must be a BaseActivity, since the loading indicator is shown and
 * hidden through it.
 */
package com.elrilor.a100mph.history;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elrilor.a100mph.PrefsManager;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.adapters.TabsPagerAdapter;
import com.elrilor.a100mph.listener.ResponseListener;
import com.elrilor.a100mph.network.ApiClient;
import com.elrilor.a100mph.model.MyVenuesModel;
import com.elrilor.a100mph.myevents.PastEventsFragment;
import com.elrilor.a100mph.ui.ResourceUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueHistoryFragment extends Fragment implements ResponseListener {

    final String tag = getClass().getSimpleName();
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    PastEventsFragment pastEventsFragment;
    PastVenuesFragment pastVenuesFragment;
    Gson gson = new Gson();
    /**
     * Replaced by the parsed response in onSuccess.
     */
    MyVenuesModel venues = new MyVenuesModel();

    public VenueHistoryFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Request code 2770 lets onSuccess tell this response apart.
     */
    private void loadVenueHistory() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsManager.getInstance().getUserId());
            Log.d(tag, "callVenueHistoryAPI: " + object);
            ((BaseActivity) getActivity()).showLoading();
            ApiClient.getInstance()
                    .sendAuthorizedRequest(getContext(), getString(R.string.baseurl) + getString(R.string.myvenues), object, this, 2770);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

        pastEventsFragment = new PastEventsFragment();
        pastVenuesFragment = new PastVenuesFragment();

        tabsPagerAdapter.addFragment(pastEventsFragment, getString(R.string.title_tab_past_events));
        tabsPagerAdapter.addFragment(pastVenuesFragment, getString(R.string.title_tab_past_venues));
        viewPager.setAdapter(tabsPagerAdapter);
    }

    private void setupViews(View view) {

        // setStatusBarColor exists only from Lollipop on, and the bar background flag is needed
        // before the color applies.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.ThemeBlue));
        }

        setHasOptionsMenu(true);

        tabLayout = (TabLayout) view.findViewById(R.id.venue_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.venue_pager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        toolbar = getActivity().findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.title_history);
        toolbar.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ThemeLightBlue));

        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Setting Listener
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Sent last, after the pager and its fragments exist.
        loadVenueHistory();
    }

    @Override
    public void onFailure(Boolean failure) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        try {
            ((BaseActivity) getActivity()).hideLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject successResponse, int requestCode) {
        Log.d(tag, "successResponse: " + successResponse);
        try {
            // Status "101" sends the past venues to the tab; any other status sends null, which
            // leaves the tab's empty view showing. hideLoading is reached only for request code
            // 2770 and only when no exception is thrown first.
            if (requestCode == 2770) {
                if (successResponse.getString("status").equalsIgnoreCase("101")) {
                    venues = gson.fromJson(String.valueOf(successResponse), MyVenuesModel.class);
                    // The tab keeps the list until its views are created, and shows it then.
                    pastVenuesFragment.setVenues(venues.getVenueList().getPastVenues());

                } else {
                    pastVenuesFragment.setVenues(null);
                }
                ((BaseActivity) getActivity()).hideLoading();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves one search item on the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }


}
