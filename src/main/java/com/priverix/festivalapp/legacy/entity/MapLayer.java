/*
 * Describes one map image layer: the image id to draw, the zoom level it belongs to, and the
 * rectangle it covers, given by its top-left and bottom-right latitude and longitude. The fields
 * have no setters, so the nested Factory fills them from one JSON object. Map's factory uses this
 * factory for the entries of its "MapLayer" array.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MapLayer extends BaseEntity {

    private double bottomRightLatitude;
    private double bottomRightLongitude;
    private double topLeftLatitude;
    private double topLeftLongitude;
    private String imageId;
    private double zoomLevel;

    public double getBottomRightLatitude() {
        return bottomRightLatitude;
    }

    public double getBottomRightLongitude() {
        return bottomRightLongitude;
    }

    public double getTopLeftLatitude() {
        return topLeftLatitude;
    }

    public double getTopLeftLongitude() {
        return topLeftLongitude;
    }

    public String getImageId() {
        return imageId;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public static class Factory extends BaseEntityFactory<MapLayer> {

        @Override
        public MapLayer create(JSONObject json) throws JSONException {
            MapLayer mapLayer = new MapLayer();
            mapLayer.topLeftLatitude = json.getDouble("TopLeftLatitude");
            mapLayer.topLeftLongitude = json.getDouble("TopLeftLongitude");
            mapLayer.bottomRightLatitude = json.getDouble("BottomRightLatitude");
            mapLayer.bottomRightLongitude = json.getDouble("BottomRightLongitude");
            mapLayer.imageId = json.getString("ImageId");
            mapLayer.zoomLevel = json.getDouble("ZoomLevel");
            return mapLayer;
        }

    }

}
