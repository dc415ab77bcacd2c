/*
 * Describes, for Gson, the JSON shape of an artist's stock record: the artist id, the record's
 * _id, and a product list whose items carry a product id, an enabled flag and per-attribute stock
 * counts. The list fields are typed with the ArtistProduct classes, so the nested entities here
 * only mirror that shape.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.ArtistProduct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtistProductEntity implements Serializable
{
    @SerializedName("Products")
    public List<ArtistProduct.Products> productsList;
 
    public static class ProductsEntity implements Serializable {
 
        @SerializedName("ProductId")
        public String productId;
 
        @SerializedName("Stock")
        public List<ArtistProduct.Products.Stock> stockList;
 
        @SerializedName("Enabled")
        public Boolean enabled;
 
        public ProductsEntity(List<ArtistProduct.Products.Stock> stockList){
            this.stockList = stockList;
        }
 
        public static class StockEntity implements Serializable {
 
            @SerializedName("AttributeSummary")
            public String attributeSummary;
 
            @SerializedName("Count")
            public Integer count;
 
        }
 
    }
 
    @SerializedName("ArtistId")
    public String artistId;
 
    @SerializedName("_id")
    public String _id;
 
    /**
     * Sets only the product list, so artistId and _id stay null until they are assigned or read
     * from JSON.
     */
    public ArtistProductEntity(List<ArtistProduct.Products> productsList){
        this.productsList = productsList;
    }
 
}
