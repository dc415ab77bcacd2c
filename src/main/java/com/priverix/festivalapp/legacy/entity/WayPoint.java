/*
 * Holds one latitude/longitude pair that its Factory reads from JSON. It has no setters, so it is
 * only ever read.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a Route, from its "WayPoint" array.
 */
public class WayPoint extends BaseEntity {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class Factory extends BaseEntityFactory<WayPoint> {
        @Override
        public WayPoint create(JSONObject json) throws JSONException {
            WayPoint wayPoint = new WayPoint();
            // Both coordinates are required: getDouble throws JSONException when one is missing or
            // is not a number.
            wayPoint.latitude = json.getDouble("Latitude");
            wayPoint.longitude = json.getDouble("Longitude");
            return wayPoint;
        }
    }
}
