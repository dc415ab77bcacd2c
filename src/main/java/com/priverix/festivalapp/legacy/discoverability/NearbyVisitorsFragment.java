package com.priverix.festivalapp.legacy.discoverability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.viewholder.VisitorsViewHolder;

import java.util.Collections;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class NearbyVisitorsFragment extends RefreshFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private String path = "";
    VisitorsListAdapter visitorsListAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NearbyVisitorsFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param column The number of columns in the grid
     * @return A new instance of fragment NearbyVisitorsFragment.
     */
    public static NearbyVisitorsFragment newInstance(int column) {
        // The column count goes into the arguments rather than a field so that it is restored when
        // the system recreates the fragment through the empty constructor.
        NearbyVisitorsFragment fragment = new NearbyVisitorsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, column);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initUIAfterRefresh() {
        // Runs after each refresh and attaches the adapter built in onCreate, so the same adapter
        // instance is reused across refreshes.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contacts_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(visitorsListAdapter);
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {

    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_nearby_visitors_list;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, before the arguments are read.
        visitorsListAdapter = new VisitorsListAdapter();
        if (getArguments() != null) {
            // Stays 1 when the fragment was created without arguments.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not hold on to the activity; openUserProfile is
        // only valid while attached.
        mListener = null;
    }

    public String getPath() {
        return path;
    }

    /**
     * No position is known, so the whole list is redrawn.
     */
    public void itemAddedToList() {
        visitorsListAdapter.setSections(Collections.singletonList(new AdapterSection<>(((DiscoverabilityActivity) getActivity()).visitorList())));
    }

    public void itemRemovedFromList() {
        visitorsListAdapter.setSections(Collections.singletonList(new AdapterSection<>(((DiscoverabilityActivity) getActivity()).visitorList())));
    }

    public void openUserProfile(EventVisitor eventVisitor) {
        mListener.onListFragmentInteraction(eventVisitor);
    }

    private class VisitorsListAdapter extends AdvancedRecyclerViewAdapter<VisitorsViewHolder, EventVisitor> {
        public VisitorsListAdapter() {
            super(false);
        }

        @Override
        public VisitorsViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new VisitorsViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(VisitorsViewHolder holder, EventVisitor visitor) {
            // The holder gets this fragment so it can call back into the fragment's public
            // methods.
            holder.bindContent(NearbyVisitorsFragment.this, visitor);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(EventVisitor visitor);
    }
}
