/*
 * Thin logic-layer subclasses for a route and its company, capacity and stops, each of which only
 * forwards its constructor to the matching RouteEntity class. RouteEntity types its fields with
 * these classes, so Gson creates them when it parses a route, and the view models read their
 * inherited public fields.
 */
package com.priverix.festivalapp.coach.logic;

import com.priverix.festivalapp.coach.datamodel.RouteEntity;

import java.util.List;

public class Route extends RouteEntity{

    public Route(String routeId, String eventId, String inBoundDate, Company company, Capacity capacity, List<Stop> stopList) {
        super(routeId, eventId, inBoundDate, company, capacity, stopList);
    }

    public static class Company extends CompanyEntity {
        public Company(String companyId, String name) {
            super(companyId, name);
        }
    }

    public static class Capacity extends CapacityEntity {
        public Capacity(Integer max, Integer reserved, String description) {
            super(max, reserved, description);
        }
    }

    public static class Stop extends StopEntity {
        public Stop(String from, String departureTime, String description, Integer price, Integer stars) {
            super(from, departureTime, description, price, stars);
        }
    }

}
