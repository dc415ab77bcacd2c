/*
 * Shows the list of all events, narrowed by a filter text that the surrounding screen passes in
 * through updateFilter. refreshImpl loads the Events, stores them and rebuilds the adapter. The
 * filter is applied each time the adapter is rebuilt, so both a finished load and a new filter
 * lead to the same notifyContentChanged. Tapping an event opens EventDetailsFragment with that
 * Event as its only argument.
 */
package com.priverix.festivalapp.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.Events;
import com.priverix.festivalapp.event.service.EventsService;
import com.priverix.festivalapp.event.viewholder.EventViewHolder;
import com.priverix.festivalapp.event.viewmodel.EventViewModel;
import com.priverix.festivalapp.home.FilterableFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends FilterableFragment {

    /**
     * Null until the first load ends in onDone.
     */
    private Events events;
    /**
     * Null until updateFilter is first called; whatever it holds is passed as is to Events.filter.
     */
    private String filter;

    @Override
    public void updateFilter(String filter) {
        // The list, once loaded, is rebuilt at once with the new filter text.
        this.filter = filter;
        // The guard is needed because notifyContentChanged reads events, which is null before the
        // first load.
        if (events != null) updateUI();
    }

    @Override
    public void initUI() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(new EventAdapter());
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // Loads all events on an IO thread and handles the answer on the main thread; cacheAllowed
        // lets a cached answer be used.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(EventsService.class)
                .getEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Events>() {

                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(Events value) {
                        events = value;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });

    }

    /**
     * Depends on initUI having set an EventAdapter on R.id.list.
     */
    protected void updateUI() {
        ((EventAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifyContentChanged();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public int getTitle() {
        return R.string.events;
    }

    private class EventAdapter extends AdvancedRecyclerViewAdapter<EventViewHolder, Event> {
        EventAdapter() {
            super(false);
        }

        private void notifyContentChanged() {
            List<AdapterSection<Event>> sections = new ArrayList<>();
            // A single section holds the events that Events.filter returns for the current filter
            // text.
            sections.add(new AdapterSection<>(events.filter(filter)));
            setSections(sections);
        }

        @Override
        public EventViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new EventViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(EventViewHolder holder, Event item) {
            holder.fillWith(new EventViewModel(item));
            holder.itemView.setOnClickListener(view -> {
                Fragment fragment = new EventDetailsFragment();
                // A fresh bundle is used, so the details screen gets only the tapped Event and
                // nothing from this fragment's arguments.
                Bundle args = new Bundle();
                args.putAll(ArgsUtil.asBundle(item, Event.class));
                fragment.setArguments(args);
                openFragment(fragment);
            });
        }
    }
}
