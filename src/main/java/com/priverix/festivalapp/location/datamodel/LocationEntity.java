/*
 * Holds a location record that Gson maps from capitalised JSON keys such as Name, Latitude and
 * City onto these public fields.
 */
package com.priverix.festivalapp.location.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationEntity implements Serializable {
    /**
     * Sets only the id, the name and the coordinates. Street name, house number and city stay null
     * unless deserialization fills them.
     */
    public LocationEntity(String _id, String name, Double latitude, Double longitude) {
        this._id = _id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @SerializedName("_id")
    public String _id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Latitude")
    public Double latitude;

    @SerializedName("Longitude")
    public Double longitude;

    @SerializedName("StreetName")
    public String streetName;

    @SerializedName("HouseNumber")
    public String houseNumber;

    @SerializedName("City")
    public String city;
}
