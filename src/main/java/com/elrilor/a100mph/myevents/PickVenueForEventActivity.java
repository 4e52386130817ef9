/*
 * Hosts one venue-picking fragment, chosen by the "VENUETYPE" value in the launching intent's
 * "bundle" extra. A value of 0 shows FindVenuesFragment with that same bundle as its arguments and
 * makes the toolbar visible; any other value shows VenueMapFragment with no arguments.
 */
package com.elrilor.a100mph.myevents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.activity.BaseActivity;
import com.elrilor.a100mph.find.FindVenuesFragment;

/**
 * Activity to pick a venue while creating an Event
 */
public class PickVenueForEventActivity extends BaseActivity {

    FrameLayout container;
    int venueType;
    Fragment fragment;
    Bundle args;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_venue_for_event);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pick a venue");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(Color.WHITE);
        container = (FrameLayout) findViewById(R.id.activity_pick_venue_for_event);
        // The "bundle" extra must be present. getInt reads 0 when "VENUETYPE" is absent, and 0
        // selects the venue search list.
        args = getIntent().getBundleExtra("bundle");
        venueType = args.getInt("VENUETYPE");
        if (venueType == 0) {
            fragment = new FindVenuesFragment();
            fragment.setArguments(args);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            // The map fragment gets no arguments; it sets this activity's result itself and
            // finishes it once a venue is named.
            fragment = new VenueMapFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts the chosen fragment into the container in place of anything already there,
        // and commit schedules the change.
        transaction.replace(R.id.activity_pick_venue_for_event, fragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow does the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
