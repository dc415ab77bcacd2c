/*
 * Shows one order's items, sorted, under an order-list heading. A footer gives the total item
 * count and has a button that marks the order as collected. The order comes from the arguments.
 * The button posts a CollectOrder for the order's id and, on success, shows a snackbar and returns
 * to the previous screen.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.merchandise.logic.CollectOrder;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.service.CollectOrderService;
import com.priverix.festivalapp.merchandise.viewholder.OrderItemViewHolder;
import com.priverix.festivalapp.merchandise.viewmodel.OrderItemViewModel;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.priverix.festivalapp.viewholder.FooterViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderFragment extends BaseTitleFragment {
    /**
     * Must be present in the arguments before initUIAfterActionBar runs, because the adapter reads
     * it.
     */
    private Order order;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

        order = ArgsUtil.fromArgs(bundle, Order.class);
    }

    @Override
    public void initUIAfterActionBar() {
        ((RecyclerView) findViewById(R.id.list)).setAdapter(new OrderItemAdapter());
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is created with no sections; this call fills it from the order.
        updateUI();
    }

    private void updateUI() {
        ((OrderItemAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
    }

    private void fullFillOrder() {
        // Not cancellable, so the footer button cannot be pressed again while the request is
        // running.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.loading));
        pd.setCancelable(false);
        pd.show();

        // Start the collect order request and handle the result (or error)
        HttpApiCaller.getEntityCaller(getContext(), false).create(CollectOrderService.class)
                .insertCollectOrder(order._id, new CollectOrder(order._id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectOrder>() {
                    @Override
                    public void onBeforeCallback() {
                        pd.dismiss();
                    }

                    @Override
                    public void onDone(CollectOrder collectOrder) {
                        // getContextForObserver returns the fragment's context, which is cast to
                        // Activity for the snackbar.
                        SnackbarUtil.showText((Activity) getContextForObserver(), getContextForObserver().getString(R.string.order_fulfilled_successful));
                        // Leaves this order screen once the order is recorded as collected.
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return getContext();
                    }
                });
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public int getTitle() {
        return R.string.orders;
    }

    private class OrderItemAdapter extends AdvancedRecyclerViewAdapter<OrderItemViewHolder, Order.Item> {
        OrderItemAdapter() {
            super(false);

            // The footer holds the item count and the fulfil button, so it is always shown.
            setSupportsFooter(true);
        }

        private void notifySectionsChanged() {
            List<AdapterSection<Order.Item>> sections = new ArrayList<>();
            // The sort uses Order.Item's natural order and reorders the order's own itemList in
            // place.
            Collections.sort(order.itemList);
            sections.add(new AdapterSection<>(getString(R.string.order_list), order.itemList));
            setSections(sections);
        }

        @Override
        public void onBindFooterViewHolder(FooterViewHolder holder) {
            ((TextView) holder.itemView.findViewById(R.id.total_value_label)).setText(String.valueOf(order.getTotalItems()));
            holder.itemView.findViewById(R.id.order_fulfilled).setOnClickListener(view -> {
                fullFillOrder();
            });
        }

        @Override
        public int getFooterLayout() {
            return R.layout.footer_order;
        }

        @Override
        public OrderItemViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new OrderItemViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(OrderItemViewHolder holder, Order.Item item) {
            holder.fillWith(new OrderItemViewModel(getContext(), item, false));
        }
    }
}
