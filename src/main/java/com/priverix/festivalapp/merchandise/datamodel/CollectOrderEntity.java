/*
 * Gson-mapped body naming an order by its short id, with a status string that the constructor
 * leaves null.
 */
package com.priverix.festivalapp.merchandise.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectOrderEntity implements Serializable
{
    @SerializedName("ShortOrderId")
    public String shortOrderId;
 
    @SerializedName("Status")
    public String status;
 
    public CollectOrderEntity(String shortOrderId){
        this.shortOrderId = shortOrderId;
    }
}
