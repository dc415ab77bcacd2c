/*
 * Gson shape for the orders placed with one artist: the artist id plus a list of user orders, each
 * an Order extended with the buyer's username. The list field is typed with
 * ListArtistOrders.UserOrder, so the nested UserOrderEntity describes that element shape.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.ListArtistOrders;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListArtistOrdersEntity implements Serializable
{
    @SerializedName("ArtistId")
    public String artistId;
 
    @SerializedName("UserOrder")
    public List<ListArtistOrders.UserOrder> userOrderList;
 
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
 
    public ListArtistOrdersEntity(String artistId, List<ListArtistOrders.UserOrder> userOrderList){
        this.artistId = artistId;
        this.userOrderList = userOrderList;
    }
 
}
