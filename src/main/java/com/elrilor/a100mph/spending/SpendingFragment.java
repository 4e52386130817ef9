/*
 * Builds the spending screen. It inflates its layout, recolours the status bar on Lollipop and
 * later, and restyles the host activity's toolbar. It then sets up a pager with a transactions tab
 * and a subscriptions tab, with a TabLayout that follows the pager. onCreateView must set rootView
 * before setupViews runs, because the pager and tab views are looked up inside it.
 */
package com.elrilor.a100mph.spending;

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

/**
 * This fragment shows the list of spendings made by the user
 */
public class SpendingFragment extends Fragment {
    Toolbar toolbar;
    ViewPager viewPager;
    View rootView;
    TabLayout tabLayout;

    public SpendingFragment() {

    }

    private void setupViews() {

        // The toolbar is found in the activity's layout, not in rootView, so this needs the host
        // activity to contain R.id.toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_my_spendings);
        toolbar.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.ThemeLightBlue));
        viewPager = (ViewPager) rootView.findViewById(R.id.spending_pager);
        setupPager(viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // setupWithViewPager builds its tabs from the pager's adapter, so setupPager must have set
        // the adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setHorizontalFadingEdgeEnabled(true);
    }

    private void setupPager(ViewPager viewPager) {
        TabsPagerAdapter adapter;

        // The child fragment manager makes the two tab fragments children of this fragment rather
        // than of the activity.
        adapter = new TabsPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new TransactionsFragment(), getString(R.string.title_tab_transactions));
        adapter.addFragment(new SubscriptionsFragment(), getString(R.string.title_tab_subscriptions));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item the menu holds at this point, so this screen shows no option actions
        // of its own.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spending, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // setStatusBarColor only takes effect when system bar backgrounds are drawn and
            // translucent status is cleared, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.ThemeBlue));
        }
        setHasOptionsMenu(true);
        setupViews();
        return rootView;
    }
}
