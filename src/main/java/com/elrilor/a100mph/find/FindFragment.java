/*
 * Hosts the Find screen: a ViewPager of five tabs (general, events, venues, coaches, users) linked
 * to a TabLayout. When its view is built, it recolours the activity's shared toolbar, and on API
 * 21 and above the status bar too. Child tabs switch pages through selectTab, as
 * GeneralTabFragment does from its "more" buttons, so the tab order in setupViewPager fixes what
 * those positions mean. The starting tab is read from a static field on FindFilterActivity.
 */
package com.elrilor.a100mph.find;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.adapters.TabsPagerAdapter;
import com.elrilor.a100mph.ui.ResourceUtils;

public class FindFragment extends Fragment {

    View rootView;
    private ViewPager viewPager;

    Toolbar toolbar;

    private void setupViewPager(ViewPager vp) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new GeneralTabFragment(), getString(R.string.title_tab_find_general));
        adapter.addFragment(new EventsFragment(), getString(R.string.title_tab_find_events));
        adapter.addFragment(new FindVenuesFragment(), getString(R.string.title_tab_find_venues));
        adapter.addFragment(new CoachesFragment(), getString(R.string.title_tab_find_coaches));
        adapter.addFragment(new  FindUsersFragment(), getString(R.string.title_tab_find_users));
        vp.setAdapter(adapter);
        // Pages more than two positions away from the current one have their views torn down.
        // GeneralTabFragment then fetches its list again when its view is rebuilt.
        vp.setOffscreenPageLimit(2);
    }

    /**
     * The position is an index in setupViewPager order: 0 general, 1 events, 2 venues, 3 coaches,
     * 4 users.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes menu items added by the activity or by other fragments, so the Find
        // screen shows none.
        menu.clear();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the menu would not be
        // cleared.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        // The toolbar belongs to the activity's layout, not this fragment's, so the fragment must
        // already be attached for getActivity to return it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ThemeLightBlue));
        // setStatusBarColor exists only from API 21. The flag changes let the window paint the
        // status bar itself instead of leaving it translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.ThemeBlue));
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.find_viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        toolbar.setTitle(R.string.title_find);
        // Unselected tab labels are grey and the selected one is white.
        tabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Restores the tab last stored in FindFilterActivity.currentTabPosition.
        viewPager.setCurrentItem(FindFilterActivity.currentTabPosition);
        return rootView;
    }
}
