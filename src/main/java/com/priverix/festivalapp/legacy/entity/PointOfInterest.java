package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place marked on the event map, from the Event's "PointOfInterest" array. The description is
 * html, the image id is an id on the image server, and the colour names the pin drawable
 * (large_<color>_pin).
 */
public class PointOfInterest extends BaseEntity {
    private String name;
    private String description;
    private String category;
    private String imageId;
    private String color;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getImageId() {
        return imageId;
    }

    /**
     * null when the point has no colour of its own.
     */
    public String getColor() {
        return color;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class Factory extends BaseEntityFactory<PointOfInterest> {
        @Override
        public PointOfInterest create(JSONObject json) throws JSONException {
            PointOfInterest pointOfInterest = new PointOfInterest();
            pointOfInterest.name = json.getString("Name");
            pointOfInterest.description = json.getString("Description");
            pointOfInterest.category = json.getString("Category");
            pointOfInterest.imageId = json.getString("ImageId");
            pointOfInterest.color = json.optString("Color", null);
            pointOfInterest.latitude = json.getDouble("Latitude");
            pointOfInterest.longitude = json.getDouble("Longitude");
            return pointOfInterest;
        }
    }
}
