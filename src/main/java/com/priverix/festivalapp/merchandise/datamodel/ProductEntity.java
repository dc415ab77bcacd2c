/*
 * Gson shape of a catalogue product: id, name, description, price, VAT rate, stars, sort order and
 * category, plus image and attribute lists. The lists are typed with Product.Image and
 * Product.Attribute. The nested ImageEntity holds a single image URL, and AttributeEntity holds a
 * grouped key/value option with a selected flag and a Single or Multi type.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.priverix.festivalapp.merchandise.logic.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable
{
    @SerializedName("ProductId")
    public String productId;
 
    @SerializedName("Name")
    public String name;
 
    @SerializedName("Description")
    public String description;
 
    @SerializedName("Price")
    public Integer price;
 
    @SerializedName("VAT")
    public Double vAT;
 
    @SerializedName("Stars")
    public Integer stars;
 
    @SerializedName("SortOrder")
    public Integer sortOrder;
 
    @SerializedName("Category")
    public String category;
 
    public static class ImageEntity implements Serializable {
 
        @SerializedName("ImageUrl")
        public String imageUrl;
 
        public ImageEntity(String imageUrl){
            this.imageUrl = imageUrl;
        }
 
    }
 
    public static class AttributeEntity implements Serializable {
 
        /**
         * Gson matches these constants by name, so a JSON Type must read exactly Single or Multi.
         * Any other value deserializes to null.
         */
        public enum Type {
            Single,
            Multi
        }
 
        @SerializedName("Type")
        public Type type;
 
        @SerializedName("Group")
        public String group;
 
        @SerializedName("Key")
        public String key;
 
        @SerializedName("Value")
        public String value;
 
        @SerializedName("Selected")
        public Boolean selected;
 
        /**
         * Takes no type, so type stays null unless it is set afterwards or read from JSON.
         */
        public AttributeEntity(String group, String key, String value, Boolean selected){
            this.group = group;
            this.key = key;
            this.value = value;
            this.selected = selected;
        }
 
    }
 
    @SerializedName("Image")
    public List<Product.Image> imageList;
 
    @SerializedName("Attribute")
    public List<Product.Attribute> attributeList;
 
    public ProductEntity(
        String productId,
        String name,
        String description,
        Integer price,
        Double vAT,
        Integer stars,
        Integer sortOrder,
        String category,
        List<Product.Image> imageList,
        List<Product.Attribute> attributeList
    ){
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.price = price;
        this.vAT = vAT;
        this.stars = stars;
        this.sortOrder = sortOrder;
        this.category = category;
 
        // Both lists are stored by reference, not copied, so later changes the caller makes to
        // them show through here.
        this.imageList = imageList;
        this.attributeList = attributeList;
    }
 
}
