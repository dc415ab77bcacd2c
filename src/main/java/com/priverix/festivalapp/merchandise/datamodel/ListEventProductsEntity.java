/*
 * Gson shape for an event's product catalogue: the event id and a list of products, each a Product
 * with an extra enabled flag. The list is typed with ListEventProducts.EventProduct, and the
 * nested EventProductEntity mirrors that element.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.ListEventProducts;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListEventProductsEntity implements Serializable
{
    @SerializedName("EventProduct")
    public List<ListEventProducts.EventProduct> eventProductList;
 
    /**
     * Sets only the list, so eventId stays null until it is assigned or read from JSON.
     */
    public ListEventProductsEntity(List<ListEventProducts.EventProduct> eventProductList){
        this.eventProductList = eventProductList;
    }
 
    public static class EventProductEntity extends Product implements Serializable {
 
        @SerializedName("Enabled")
        public Boolean enabled;
 
        /**
         * Takes the ten Product fields in the order Product's constructor expects, forwards them
         * unchanged, then adds the enabled flag. Reordering either list would silently swap
         * same-typed values such as name and description.
         */
        public EventProductEntity(
            String productId,
            String name,
            String description,
            Integer price,
            Double vAT,
            Integer stars,
            Integer sortOrder,
            String category,
            List<Image> imageList,
            List<Attribute> attributeList,
            Boolean enabled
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
 
            this.enabled = enabled;
        }
 
    }
 
    @SerializedName("EventId")
    public String eventId;
 
}
