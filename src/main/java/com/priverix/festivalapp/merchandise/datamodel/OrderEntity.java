/*
 * Gson shape of a full order: its short id, payment amount and method, item list and record id,
 * plus status, event or artist owner, payment-intent id and client secret, timestamp, shipment
 * method and address fields. The constructor sets only the four core fields, and the rest stay
 * null until they are assigned or read from JSON. Items are typed as Order.Item, and the nested
 * ItemEntity describes an item as a Product plus a count.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable
{
    @SerializedName("Status")
    public String status;
 
    @SerializedName("EventId")
    public String eventId;
 
    @SerializedName("ArtistId")
    public String artistId;
 
    @SerializedName("PaymentIntentId")
    public String paymentIntentId;
 
    @SerializedName("ClientSecret")
    public String clientSecret;
 
    @SerializedName("Timestamp")
    public String timestamp;
 
    @SerializedName("ShipmentMethod")
    public String shipmentMethod;
 
    @SerializedName("StreetName")
    public String streetName;
 
    @SerializedName("HouseNumber")
    public String houseNumber;
 
    @SerializedName("County")
    public String county;
 
    @SerializedName("City")
    public String city;
 
    @SerializedName("ZipCode")
    public String zipCode;
 
    @SerializedName("PhoneNumber")
    public String phoneNumber;
 
    public static class ItemEntity extends Product implements Serializable {
 
        @SerializedName("Count")
        public Integer count;
 
        /**
         * Forwards the Product fields unchanged but takes no count, so count stays null until it
         * is set or filled from JSON.
         */
        public ItemEntity(
            String productId,
            String name,
            String description,
            Integer price,
            Double vAT,
            Integer stars,
            Integer sortOrder,
            String category,
            List<Image> imageList,
            List<Attribute> attributeList
        ){
            super(
                productId,
                name,
                description,
                price,
                vAT,
                stars,
                sortOrder,
                category,
                imageList,
                attributeList
            );
 
        }
 
    }
 
    @SerializedName("ShortOrderId")
    public String shortOrderId;
 
    @SerializedName("PaymentAmount")
    public Integer paymentAmount;
 
    @SerializedName("PaymentMethodId")
    public String paymentMethodId;
 
    @SerializedName("Item")
    public List<Order.Item> itemList;
 
    @SerializedName("_id")
    public String _id;
 
    /**
     * Leaves status, the owner ids, the payment-intent fields, the timestamp and every shipping
     * and address field null. The item list is stored as given, not copied.
     */
    public OrderEntity(String shortOrderId, Integer paymentAmount, String paymentMethodId, List<Order.Item> itemList){
        this.shortOrderId = shortOrderId;
        this.paymentAmount = paymentAmount;
        this.paymentMethodId = paymentMethodId;
        this.itemList = itemList;
    }
 
}
