/*
 * Typed subclasses over ListArtistOrdersEntity and its user order entity that add no behaviour.
 * They pass the id, the orders and each order's items, amount, payment method and username
 * straight to the superclass.
 */
package com.priverix.festivalapp.merchandise.logic;

import com.priverix.festivalapp.merchandise.datamodel.ListArtistOrdersEntity;

import java.util.List;

public class ListArtistOrders extends ListArtistOrdersEntity {

    public ListArtistOrders(String id, List<UserOrder> userOrders) {
        super(id, userOrders);
    }

    public static class UserOrder extends ListArtistOrdersEntity.UserOrderEntity {
        public UserOrder(String shortOrderId, Integer paymentAmount, String paymentMethodId, List<Order.Item> itemList, String username) {
            super(shortOrderId, paymentAmount, paymentMethodId, itemList, username);
        }
    }

}
