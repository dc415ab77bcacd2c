/*
 * Gson shape for an artist's product catalogue: the artist id and a list of products, each a
 * Product with an extra enabled flag. The list is typed with ListArtistProducts.ArtistProduct, and
 * the nested ArtistProductEntity mirrors that element.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.ListArtistProducts;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListArtistProductsEntity implements Serializable
{
    @SerializedName("ArtistProduct")
    public List<ListArtistProducts.ArtistProduct> artistProductList;
 
    public static class ArtistProductEntity extends Product implements Serializable {
 
        @SerializedName("Enabled")
        public Boolean enabled;
 
        /**
         * Takes the ten Product fields in the order Product's constructor expects, forwards them
         * unchanged, then adds the enabled flag. Reordering either list would silently swap
         * same-typed values such as name and description.
         */
        public ArtistProductEntity(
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
 
 
    @SerializedName("ArtistId")
    public String artistId;
 
    /**
     * Sets only the list, so artistId stays null until it is assigned or read from JSON.
     */
    public ListArtistProductsEntity(List<ListArtistProducts.ArtistProduct> artistProductList){
        this.artistProductList = artistProductList;
    }
 
}
