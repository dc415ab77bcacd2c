/*
 * Key/value pair that Gson maps from the JSON fields "Key" and "Value"; only the key is set at
 * construction.
 */
package com.priverix.festivalapp.module.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttributeEntity implements Serializable {

    @SerializedName("Key")
    public String key;

    @SerializedName("Value")
    public String value;

    public AttributeEntity(String key) {
        this.key = key;
    }
}
