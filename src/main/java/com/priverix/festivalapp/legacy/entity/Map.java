/*
 * Holds a parsed map description: a list of image layers, a location indicator style, and the
 * corners of the area to show first, given as top-left and bottom-right latitude and longitude.
 * The fields have no setters, so only the nested Factory fills them. It reads one JSON object,
 * hands the "MapLayer" array and the "MyLocationIndicator" object to those classes' own factories,
 * and reads the four corner numbers itself. The getters then expose the result.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Map extends BaseEntity {

    private double initialBottomRightLatitude;
    private double initialBottomRightLongitude;
    private List<MapLayer> mapLayerList;
    private MyLocationIndicator myLocationIndicator;
    private double initialTopLeftLatitude;
    private double initialTopLeftLongitude;

    public List<MapLayer> getMapLayerList() {
        return mapLayerList;
    }

    public double getInitialBottomRightLatitude() {
        return initialBottomRightLatitude;
    }

    public double getInitialBottomRightLongitude() {
        return initialBottomRightLongitude;
    }

    public double getInitialTopLeftLatitude() {
        return initialTopLeftLatitude;
    }

    public double getInitialTopLeftLongitude() {
        return initialTopLeftLongitude;
    }

    public MyLocationIndicator getMyLocationIndicator() {
        return myLocationIndicator;
    }

    public static class Factory extends BaseEntityFactory<Map> {

        @Override
        public Map create(JSONObject json) throws JSONException {
            Map map = new Map();
            map.mapLayerList = new MapLayer.Factory().createList(json.getJSONArray("MapLayer"));
            map.myLocationIndicator = new MyLocationIndicator.Factory().create(json.getJSONObject("MyLocationIndicator"));
            map.initialTopLeftLatitude = json.getDouble("InitialTopLeftLatitude");
            map.initialTopLeftLongitude = json.getDouble("InitialTopLeftLongitude");
            map.initialBottomRightLatitude = json.getDouble("InitialBottomRightLatitude");
            map.initialBottomRightLongitude = json.getDouble("InitialBottomRightLongitude");
            return map;
        }

    }


}
