/*
 * Loads the user's events from UserEventsService, lets a subclass cut them down to the ones its
 * tab shows, and lists those in a vertical RecyclerView. refreshImpl runs the request off the main
 * thread and gets the result back on it. onDone stores the filtered list in events and rebuilds
 * the adapter's single section from it. Tapping a row opens EventDetailsFragment with that row's
 * event in its arguments.
 */
package com.priverix.festivalapp.event;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.viewholder.UserEventViewHolder;
import com.priverix.festivalapp.event.viewmodel.UserEventViewModel;
import com.priverix.festivalapp.fragment.base.RefreshableSubFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.user.logic.UserEvents;
import com.priverix.festivalapp.user.service.UserEventsService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the user's (favourite) events; subclasses pick which events the tab shows. Tapping one
 * opens its details.
 */
public abstract class AbstractUserEventsFragment extends RefreshableSubFragment {

    /**
     * Written only in onDone. Each fetch replaces the whole list, and the adapter reads this field
     * when it rebuilds its section.
     */
    private List<Event> events;

    /**
     * Called once for each fetched UserEvents. The returned list, in its order, becomes exactly
     * what the tab shows.
     */
    abstract List<Event> filter(UserEvents value);

    @Override
    public void initUI() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // No sections are given here. The list is filled only when onDone calls
        // notifyContentChanged.
        list.setAdapter(new UserEventAdapter());
        super.initUI();
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // The request runs on the io scheduler and its callbacks come back on the main thread,
        // which the adapter update in onDone needs.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(UserEventsService.class)
                .getUserEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserEvents>() {

                    @Override
                    public void onBeforeCallback() {
                        // The refresh is marked done in onBeforeCallback rather than in onDone.
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(UserEvents value) {
                        // The adapter is looked up from the list view rather than kept in a field.
                        // The cast holds because initUI installed a UserEventAdapter.
                        events = filter(value);
                        ((UserEventAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifyContentChanged();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_list;
    }

    private class UserEventAdapter extends AdvancedRecyclerViewAdapter<UserEventViewHolder, Event> {
        UserEventAdapter() {
            super(false);
        }

        /**
         * Always builds exactly one section, so the tab has no section headings. A later fetch
         * replaces the earlier list instead of adding to it.
         */
        private void notifyContentChanged() {
            List<AdapterSection<Event>> sections = new ArrayList<>();
            sections.add(new AdapterSection<>(events));
            setSections(sections);
        }

        @Override
        public UserEventViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new UserEventViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(UserEventViewHolder holder, Event item) {
            holder.fillWith(new UserEventViewModel(item));
            // item is captured on each bind, so a recycled row view opens whichever event it was
            // last bound to.
            holder.itemView.setOnClickListener(view -> {
                Fragment fragment = new EventDetailsFragment();
                // EventDetailsFragment.setArguments reads the event back with ArgsUtil.fromArgs
                // under the same Event class.
                fragment.setArguments(ArgsUtil.asBundle(item, Event.class));
                openFragment(fragment);
            });
        }
    }
}
