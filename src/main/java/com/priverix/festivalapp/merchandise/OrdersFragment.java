/*
 * Loads the orders of an event, or of an artist, filters them by the "collected" flag and shows
 * them as a single-section list. setArguments reads the event, artist and flag, and initUI
 * installs an empty adapter. refreshImpl requests the orders on an IO thread and handles the
 * result on the main thread. onDone stores the filtered list and pushes it into the adapter.
 * Tapping a row opens OrderFragment with that order added to a copy of the arguments.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.fragment.base.RefreshableSubFragment;
import com.priverix.festivalapp.merchandise.logic.ListEventOrders;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.service.ListArtistOrdersService;
import com.priverix.festivalapp.merchandise.service.ListEventOrdersService;
import com.priverix.festivalapp.merchandise.viewholder.OrderViewHolder;
import com.priverix.festivalapp.merchandise.viewmodel.OrderViewModel;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the orders of one event, or of one artist on the artist's screens. The "collected" argument
 * decides whether only collected orders are shown, or only the rest.
 */
public class OrdersFragment extends RefreshableSubFragment {

    private Event event;
    private Artist artist;
    private ListEventOrders listEventOrders;
    private boolean showCollected;

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Both lookups run on every bundle; refreshImpl uses the event when it is present and
        // falls back to the artist otherwise.
        event = ArgsUtil.fromArgs(arguments, Event.class);
        artist = ArgsUtil.fromArgs(arguments, Artist.class);
        // A bundle without the key yields false, so such a page shows the orders that are not
        // collected.
        showCollected = arguments.getBoolean("collected", false);
    }

    @Override
    public int getTitle() {
        return showCollected ? R.string.orders_collected : R.string.orders;
    }

    @Override
    public void initUI() {
        super.initUI();
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findViewById(R.id.list)).setAdapter(new OrderAdapter());
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // An artist's order list has the same JSON form as an event's.
        (event != null ? HttpApiCaller.getEntityCaller(activity, cacheAllowed).create(ListEventOrdersService.class).getListEventOrders(event.eventId)
                : HttpApiCaller.getEntityCaller(activity, cacheAllowed).create(ListArtistOrdersService.class).getListArtistOrders(artist.artistId)
                        .map(orders -> new Gson().fromJson(new Gson().toJsonTree(orders), ListEventOrders.class)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ListEventOrders>() {

                    // doneRefreshing runs in the observer's pre-callback hook, so the refresh
                    // state ends before onDone handles the data.
                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(ListEventOrders entity) {
                        // The entity is kept in a field because the adapter's
                        // notifySectionsChanged reads listEventOrders rather than taking the list
                        // as a parameter.
                        listEventOrders = entity;
                        List<ListEventOrders.UserOrder> filtered = new ArrayList<>();
                        for (ListEventOrders.UserOrder userOrder : listEventOrders.userOrderList) {
                            // An order is kept when its collected state equals the flag. With
                            // showCollected false, statuses "PAID" and null both pass and
                            // "COLLECTED" is dropped. With showCollected true, only "COLLECTED"
                            // passes.
                            if (showCollected == "COLLECTED".equals(userOrder.status)) filtered.add(userOrder);
                        }
                        // The entity's list is replaced by the filtered one, so later reads of
                        // listEventOrders see only the matching orders.
                        listEventOrders.userOrderList = filtered;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return getContext();
                    }
                });
    }

    /**
     * This reads listEventOrders and so depends on onDone having stored it first; onDone is the
     * only caller.
     */
    private void updateUI() {
        ((OrderAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_orders;
    }

    private class OrderAdapter extends AdvancedRecyclerViewAdapter<OrderViewHolder, ListEventOrders.UserOrder> {

        OrderAdapter() {
            super(false);
        }

        /**
         * Every order goes into one section, in the order the server returned them.
         */
        private void notifySectionsChanged() {
            List<AdapterSection<ListEventOrders.UserOrder>> sections = new ArrayList<>();
            sections.add(new AdapterSection<>(listEventOrders.userOrderList));
            setSections(sections);
        }

        @Override
        public OrderViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new OrderViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(OrderViewHolder holder, ListEventOrders.UserOrder entity) {
            // A new view model is built on each bind from the current context and the row's order.
            holder.fillWith(new OrderViewModel(getContext(), entity));
            holder.itemView.setOnClickListener(v -> {
                Fragment fragment = new OrderFragment();
                Bundle arguments = new Bundle(getArguments());
                // The selected order is added to a copy of this fragment's arguments, and that copy
                // is handed to the detail fragment.
                arguments.putAll(ArgsUtil.asBundle(entity, Order.class));
                fragment.setArguments(arguments);
                openFragment(fragment);
            });
        }


    }
}
