/*
 * Shows past venues as a two-column grid, with a search box that filters them by name. A tap on a
 * tile opens that venue's details page. The list can arrive through setVenues before the views
 * exist; it is kept in venues and shown by setupViews. Search always filters the full kept list
 * and leaves that list unchanged, and closing the search view puts the full list back.
 */
package com.elrilor.a100mph.history;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilor.a100mph.R;
import com.elrilor.a100mph.eventandvenueprofile.VenueDetailsActivity;
import com.elrilor.a100mph.model.MyVenuesModel;
import com.elrilor.a100mph.ui.ItemClickSupport;

import java.util.ArrayList;

public class PastVenuesFragment extends Fragment {

    RecyclerView venuesRecycler;
    VenueListAdapter venuesAdapter;
    GridLayoutManager gridLayoutManager;
    RelativeLayout emptyView;
    /**
     * The full list as last given to setVenues; the adapter may hold a filtered subset of it while
     * searching.
     */
    private ArrayList<MyVenuesModel.VenueList.MyVenueListModel> venues;

    public PastVenuesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_past_venues, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // Without this the fragment's onCreateOptionsMenu is never called, and no search box
        // appears.
        setHasOptionsMenu(true);

        venuesRecycler = view.findViewById(R.id.past_venues_rv);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        venuesAdapter = new VenueListAdapter();
        // The adapter starts with no list, so it shows zero items until setVenues supplies one.
        venuesRecycler.setAdapter(venuesAdapter);

        venuesRecycler.setLayoutManager(gridLayoutManager);
        emptyView = view.findViewById(R.id.no_data_text);

        ItemClickSupport.get(venuesRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(getContext(), VenueDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes the adapter's current list, so a tap during a search opens
                // the venue in the filtered results, not the one at that position in the full
                // list.
                bundle.putString("venueid", String.valueOf(venuesAdapter.getVenues().get(position).getVenueId()));
                intent.putExtra("extras", bundle);
                startActivity(intent);
            }
        });
        // Venues that arrived before these views existed are shown now.
        if (venues != null) setVenues(venues);
    }

    /**
     * Before onCreateView the venues are only kept, and setupViews shows them. For null or empty
     * input the adapter keeps its previous rows and only the empty view is shown.
     */
    public void setVenues(ArrayList<MyVenuesModel.VenueList.MyVenueListModel> venues) {
        this.venues = venues;
        if (venuesAdapter == null) return;
        if (venues != null && venues.size() > 0) {
            venuesAdapter.setVenues(venues);
            emptyView.setVisibility(View.GONE);
        } else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first leaves only the items inflated here, so the search item is not listed
        // twice.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The searchable configuration comes from the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setIconified(true);
                // Restores the full kept list after a filtered view.
                venuesAdapter.setVenues(venues);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                ArrayList<MyVenuesModel.VenueList.MyVenueListModel> searchedList = new ArrayList<>();
                if (venues != null) {
                    for (MyVenuesModel.VenueList.MyVenueListModel model : venues) {
                        // The match is a case-insensitive substring test, so the query "ARENA"
                        // keeps a venue named "City arena"; an empty query keeps every venue.
                        if (model.getVenueName().toLowerCase().contains(query.toLowerCase())) {
                            searchedList.add(model);
                        }
                    }
                    if (searchedList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else
                        emptyView.setVisibility(View.VISIBLE);
                    venuesAdapter.setVenues(searchedList);
                }
                return true;
            }
        });
    }
}
