/*
 * Holds the list of routes for one event as Gson reads it from the JSON key Route, typed with
 * Route.
 */
package com.priverix.festivalapp.coach.datamodel;

import com.priverix.festivalapp.coach.logic.Route;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventRoutesEntity implements Serializable{

    @SerializedName("Route")
    public List<Route> routeList;

    public EventRoutesEntity(List<Route> routeList) {
        this.routeList = routeList;
    }
}
