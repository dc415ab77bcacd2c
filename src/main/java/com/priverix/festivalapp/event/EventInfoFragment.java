/*
 * Shows one level of an event's information tree, where each entry carries a slash-separated path.
 * The arguments give the Event and the current path. refreshImpl loads the event's EventInfo, and
 * its adapter keeps the entries at the current path or just under it, one per next segment.
 * Tapping an entry opens either another EventInfoFragment one segment deeper, with a copy of the
 * same arguments, or an EventInfoDetailFragment with the entry's fields added.
 */
package com.priverix.festivalapp.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventInfo;
import com.priverix.festivalapp.event.service.EventInfoService;
import com.priverix.festivalapp.event.viewholder.EventInfoViewHolder;
import com.priverix.festivalapp.event.viewmodel.EventInfoViewModel;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SimpleDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventInfoFragment extends RefreshFragment {

    private Event event;
    private String path;
    private EventInfo eventInfo;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The Event is read back from the argument bundle by ArgsUtil; its eventId is used for
        // loading and its name for the title.
        event = ArgsUtil.fromArgs(args, Event.class);
        path = args.getString("path");
    }

    @Override
    public String getDynamicTitle() {
        // The title is the last path segment: "/Info/Camping" gives "Camping". When the path is ""
        // or ends in "/", that segment is empty and the event name is used instead.
        String name = path.substring(path.lastIndexOf("/") + 1);
        return TextUtils.isEmpty(name) ? event.name : name;
    }

    @Override
    public void initUIAfterRefresh() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The adapter starts with no content; it is filled only when a load ends in onDone and
        // calls updateUI.
        list.setAdapter(new EventInfoAdapter());
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // Fetches the EventInfo for this event on an IO thread and handles the answer on the main
        // thread; cacheAllowed lets the answer come from the cache.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(EventInfoService.class)
                .getEventInfo(event.eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventInfo>() {
                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(EventInfo value) {
                        eventInfo = value;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    /**
     * Reaches the adapter through the list view, so it relies on initUIAfterRefresh having set an
     * EventInfoAdapter on R.id.list first.
     */
    private void updateUI() {
        ((EventInfoAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifyContentChanged();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_event_info;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }
    
    /**
     * Lists the entries of the loaded EventInfo for the current path in a single section, reading
     * the outer fragment's eventInfo and path fields.
     */
    private class EventInfoAdapter extends AdvancedRecyclerViewAdapter<EventInfoViewHolder, EventInfo.Info> {
        EventInfoAdapter() {
            super(false);
        }

        // Shows the items directly under the current path, one entry per sub-category
        private void notifyContentChanged() {
            List<EventInfo.Info> infoList = new ArrayList<>();
            List<String> tailSegments = new ArrayList<>();
            // The order of infoList matters: the first entry seen for a sub-segment stands for it,
            // and later entries with the same sub-segment are skipped.
            for (EventInfo.Info info : eventInfo.infoList) {
                // Whole segments only: "/Info tours" is not under "/Info".
                if (!(info.path + "/").startsWith(path + "/")) {
                    continue;
                }
                // The local path is the tail after the current path. With "/Info" and entry
                // "/Info/Camping/Rules" it is "/Camping/Rules", which split on "/" gives "",
                // "Camping", "Rules".
                String path = info.path.substring(EventInfoFragment.this.path.length());
                // A tail of slashes alone (entry "/Info/" under "/Info") names no sub-segment, so
                // the entry is left out.
                if (!TextUtils.isEmpty(path) && path.split("/").length < 2) {
                    continue;
                }
                // An entry whose path equals the current path has an empty tail and is always
                // added. Any other entry is added only if its first tail segment ("Camping" above)
                // has not been seen yet, and that segment is then recorded.
                if (TextUtils.isEmpty(path) || !tailSegments.contains(path.split("/")[1])) {
                    if (!TextUtils.isEmpty(path)) {
                        tailSegments.add(path.split("/")[1]);
                    }
                    infoList.add(info);
                }
            }
            List<AdapterSection<EventInfo.Info>> sections = new ArrayList<>();
            sections.add(new AdapterSection<>(infoList));
            setSections(sections);
        }

        @Override
        public EventInfoViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new EventInfoViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(EventInfoViewHolder holder, EventInfo.Info item) {
            // Here path is the outer fragment's field, not the tail local of notifyContentChanged.
            holder.fillWith(new EventInfoViewModel(path, item));
            holder.itemView.setOnClickListener(view -> {
                // isCategory is asked with the current path, and the same answer picks both the
                // fragment type and the arguments below.
                Fragment fragment = item.isCategory(path) ? new EventInfoFragment() : new EventInfoDetailFragment();
                // A copy of this fragment's own arguments, so that the Event carries over and the
                // put calls below leave this fragment's path as it is.
                Bundle args = new Bundle(getArguments());
                if (item.isCategory(path)) {
                    // The child path is the current path plus the segment at index 1 of the tail
                    // that getTailSegments returns; a tail of "/Camping/Rules" under "/Info" gives
                    // "/Info/Camping".
                    args.putString("path", EventInfoFragment.this.path + "/" + item.getTailSegments(EventInfoFragment.this.path).split("/")[1]);
                } else {
                    // Adds the entry's fields to the copied arguments, which still hold the Event
                    // and this fragment's path.
                    args.putAll(ArgsUtil.asBundle(item, EventInfo.Info.class));
                }
                fragment.setArguments(args);
                openFragment(fragment);
            });
        }
    }
}
