/*
 * Gson shape for the orders placed at one event: the event id plus a list of user orders, each an
 * Order extended with the buyer's username. The list field is typed with
 * ListEventOrders.UserOrder, so the nested UserOrderEntity describes that element shape.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.ListEventOrders;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListEventOrdersEntity implements Serializable
{
    @SerializedName("EventId")
    public String eventId;
 
    @SerializedName("UserOrder")
    public List<ListEventOrders.UserOrder> userOrderList;
 
    public static class UserOrderEntity extends Order implements Serializable {
 
        @SerializedName("Username")
        public String username;
 
        /**
         * Passes the four order fields to Order unchanged and adds only the username.
         */
        public UserOrderEntity(String shortOrderId, Integer paymentAmount, String paymentMethodId, List<Item> itemList, String username){
            super(shortOrderId, paymentAmount, paymentMethodId, itemList);
            this.username = username;
        }
 
    }
 
    public ListEventOrdersEntity(String eventId, List<ListEventOrders.UserOrder> userOrderList){
        this.eventId = eventId;
        this.userOrderList = userOrderList;
    }
 
}
