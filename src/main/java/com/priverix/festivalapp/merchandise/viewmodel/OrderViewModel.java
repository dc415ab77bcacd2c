/*
 * Prepares the display strings for one user's order in a list: the username as given, plus
 * order-name and item-count texts filled into formatted string resources.
 */
package com.priverix.festivalapp.merchandise.viewmodel;

import android.content.Context;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.logic.ListEventOrders;

public class OrderViewModel {

    public String orderName;
    public String username;
    public String items;

    public OrderViewModel(Context context, ListEventOrders.UserOrder order) {
        username = order.username;

        orderName = context.getString(R.string.order_format, order.shortOrderId);
        items = context.getString(R.string.order_items_format, String.valueOf(order.getTotalItems()));
    }

}
