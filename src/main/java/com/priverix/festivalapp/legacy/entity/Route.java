/*
 * Describes a drawable route: a name, a width and a colour kept as raw strings, and an ordered
 * list of WayPoint entries. The nested Factory reads all four from required JSON keys and hands
 * the "WayPoint" array to WayPoint's factory. The setters let callers change the style or replace
 * the points afterwards.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Route extends BaseEntity {

    private String name;
    private String width;
    private String color;

    private List<WayPoint> wayPointList;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public List<WayPoint> getWayPointList() {
        return wayPointList;
    }

    public String getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setWayPointList(List<WayPoint> wayPointList) {
        this.wayPointList = wayPointList;
    }

    public static class Factory extends BaseEntityFactory<Route> {

        @Override
        public Route create(JSONObject json) throws JSONException {
            Route route = new Route();
            route.name = json.getString("Name");
            route.width = json.getString("Width");
            route.color = json.getString("Color");
            route.wayPointList = new WayPoint.Factory().createList(json.getJSONArray("WayPoint"));
            return route;
        }

    }


}
