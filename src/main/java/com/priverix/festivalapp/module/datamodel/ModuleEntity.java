/*
 * Serializable description of one event module, which Gson reads from the JSON fields Id, Name,
 * ModuleType, ImageId and Attribute into typed fields.
 */
package com.priverix.festivalapp.module.datamodel;

import com.priverix.festivalapp.module.logic.Attribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModuleEntity implements Serializable {

    /**
     * Constant names must match the JSON Id strings exactly, because these constants carry no
     * serialized-name overrides and Gson maps them by name.
     */
    public enum Id {
        map,
        eventinfo,
        feedback,
        bookinghotel,
        qpark,
        catchacoach,
        link
    }

    public enum ModuleType {
        Action,
        Info
    }

    @SerializedName("Id")
    public Id id;

    @SerializedName("Name")
    public String name;

    @SerializedName("ModuleType")
    public ModuleType moduleType;

    @SerializedName("ImageId")
    public String imageId;

    @SerializedName("Attribute")
    public List<Attribute> attributeList;

    /**
     * imageId is not set here and stays null unless Gson fills it.
     */
    public ModuleEntity(Id id, String name, ModuleType moduleType, List<Attribute> attributeList) {
        this.id = id;
        this.name = name;
        this.moduleType = moduleType;
        this.attributeList = attributeList;
    }

}
