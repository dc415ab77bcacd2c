/*
 * The JSON shape of a single coach route: ids, inbound date, company, capacity, stop list and
 * county, plus nested shapes for a stop, the capacity and the company. The fields are typed with
 * Route's nested classes, which extend the entity classes here, so Gson builds Route.Stop,
 * Route.Capacity and Route.Company objects directly. Every field is public and mutable. The
 * constructors set only some fields and leave the rest null until Gson fills them.
 */
package com.priverix.festivalapp.coach.datamodel;

import com.priverix.festivalapp.coach.logic.Route;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RouteEntity implements Serializable{

    @SerializedName("RouteId")
    public String routeId;
    @SerializedName("EventId")
    public String eventId;
    @SerializedName("InBoundDate")
    public String inBoundDate;
    @SerializedName("Company")
    public Route.Company company;
    @SerializedName("Capacity")
    public Route.Capacity capacity;
    @SerializedName("Stop")
    public List<Route.Stop> stopList;
    /**
     * The constructor does not set county, so it stays null unless it comes from the JSON.
     */
    @SerializedName("County")
    public String county;

    public RouteEntity(String routeId,
                       String eventId,
                       String inBoundDate,
                       Route.Company company,
                       Route.Capacity capacity,
                       List<Route.Stop> stopList) {
        this.routeId = routeId;
        this.eventId = eventId;
        this.inBoundDate = inBoundDate;
        this.company = company;
        this.capacity = capacity;
        this.stopList = stopList;
    }


    public static class StopEntity implements Serializable{

        @SerializedName("Description")
        public String description;
        /**
         * stars and price are boxed Integer, so they are null when the JSON leaves them out.
         */
        @SerializedName("Stars")
        public Integer stars;
        @SerializedName("DepartureTime")
        public String departureTime;
        @SerializedName("From")
        public String from;
        @SerializedName("Price")
        public Integer price;

        public StopEntity(String from, String departureTime, String description, Integer price, Integer stars) {
            this.from = from;
            this.departureTime = departureTime;
            this.description = description;
            this.price = price;
            this.stars = stars;
        }
    }

    public static class CapacityEntity implements Serializable{

        @SerializedName("Reserved")
        public Integer reserved;
        /**
         * max and reserved are raw seat counts; the departure view shows only the description
         * text.
         */
        @SerializedName("Max")
        public Integer max;
        @SerializedName("Description")
        public String description;

        public CapacityEntity(Integer max, Integer reserved, String description) {
            this.max = max;
            this.reserved = reserved;
            this.description = description;
        }
    }

    public static class CompanyEntity implements Serializable{

        @SerializedName("CompanyId")
        public String companyId;
        @SerializedName("Name")
        public String name;
        /**
         * The constructor leaves termsAndConditions null, so it is filled only from the JSON.
         */
        @SerializedName("TermsAndConditions")
        public String termsAndConditions;

        public CompanyEntity(String companyId, String name) {
            this.companyId = companyId;
            this.name = name;
        }
    }

}
