/*
 * Models the result of a parking search: the latitude, longitude, start and end of the query, plus
 * the list of matching spaces, each with its cancellation policies and image links. Gson maps the
 * capitalized JSON keys onto the public fields. Every list is declared with a subclass from
 * ParkingSpaces, so deserialized elements come out as those subclasses, which the view models
 * accept directly.
 */
package com.priverix.festivalapp.parkpnp.datamodel;

import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParkingSpacesEntity implements Serializable {

    @SerializedName(value = "Lat")
    public Double lat;

    @SerializedName(value = "Lon")
    public Double lon;

    @SerializedName(value= "Start")
    public String start;

    @SerializedName(value = "End")
    public String end;

    /**
     * The constructor stores the passed list reference without copying it, so later changes to
     * that list show here.
     */
    @SerializedName(value = "ParkingSpace")
    public List<ParkingSpaces.ParkingSpace> parkingSpaceList;

    public ParkingSpacesEntity(Double lat, Double lon, String start, String end, List<ParkingSpaces.ParkingSpace> parkingSpaceList) {

        this.lat = lat;
        this.lon = lon;
        this.start = start;
        this.end = end;
        this.parkingSpaceList = parkingSpaceList;
    }

    /**
     * One bookable space. Its price is an Integer, while CancellationPolicyEntity.id is a String,
     * matching the String BookingEntity.cancellationPolicyId, so a chosen policy's id fits a
     * booking unchanged.
     */
    public static class ParkingSpaceEntity implements Serializable {

        @SerializedName(value = "Id")
        public Integer id;

        @SerializedName(value = "Name")
        public String name;

        @SerializedName(value = "Price")
        public Integer price;

        @SerializedName(value = "Address")
        public String address;

        @SerializedName(value = "Lat")
        public Double lat;

        @SerializedName(value = "Lon")
        public Double lon;

        @SerializedName(value = "Start")
        public String start;

        @SerializedName(value = "End")
        public String end;

        @SerializedName(value = "Stars")
        public Integer stars;

        @SerializedName(value = "Summary")
        public String summary;

        @SerializedName(value = "CancellationPolicy")
        public List<ParkingSpaces.ParkingSpace.CancellationPolicy> cancellationPolicyList;

        @SerializedName(value = "Images")
        public List<ParkingSpaces.ParkingSpace.Images> imagesList;

        /**
         * Assigns every argument to its field as given, with no null checks.
         */
        public ParkingSpaceEntity(Integer id, String name, Integer price, String address, Double lat, Double lon, String start, String end, Integer stars, List<ParkingSpaces.ParkingSpace.CancellationPolicy> cancellationPolicyList, List<ParkingSpaces.ParkingSpace.Images> imagesList) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
            this.start = start;
            this.end = end;
            this.stars = stars;
            this.cancellationPolicyList = cancellationPolicyList;
            this.imagesList = imagesList;
        }

        /**
         * Declares no constructor, so it has the implicit no-argument one that the empty Images
         * subclass relies on.
         */
        public static class ImagesEntity implements Serializable {

            @SerializedName(value = "Preview")
            public String preview;

            @SerializedName(value = "Thumb")
            public String thumb;

            @SerializedName(value = "Medium")
            public String medium;
        }

        public static class CancellationPolicyEntity implements Serializable {

            @SerializedName(value = "Id")
            public String id;

            @SerializedName(value = "Name")
            public String name;

            @SerializedName(value = "Description")
            public String description;

            /**
             * Integer amount that CancellationPolicyViewModel turns into display text through
             * MoneyUtil.getPriceInCents.
             */
            @SerializedName(value = "Price")
            public Integer price;

            public CancellationPolicyEntity(String id, String name, String description, Integer price) {
                this.id = id;
                this.name = name;
                this.description = description;
                this.price = price;
            }

        }
    }
}
