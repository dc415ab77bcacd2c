package com.priverix.festivalapp.util;

import com.priverix.festivalapp.legacy.entity.Map;
import com.priverix.festivalapp.legacy.entity.MapLayer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;

/**
 * Builds LatLngBounds from corner coordinates stored on map entities.
 */
public class MapUtil {

    /**
     * The builder grows a box around every included point, so the order of the two corners does
     * not matter.
     */
    public static LatLngBounds createInitialRegion(Map basicMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(basicMap.getInitialBottomRightLatitude(), basicMap.getInitialBottomRightLongitude()));
        builder.include(new LatLng(basicMap.getInitialTopLeftLatitude(), basicMap.getInitialTopLeftLongitude()));
        return builder.build();
    }

    /**
     * Reads the same initial corners as createInitialRegion, so both return identical bounds.
     */
    public static LatLngBounds createRegion(Map basicMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(basicMap.getInitialBottomRightLatitude(), basicMap.getInitialBottomRightLongitude()));
        builder.include(new LatLng(basicMap.getInitialTopLeftLatitude(), basicMap.getInitialTopLeftLongitude()));
        return builder.build();
    }

    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, so a
     * polyline with no points fails here.
     */
    public static LatLngBounds createRegion(Polyline polyline) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : polyline.getPoints()) {
            builder.include(new LatLng(point.latitude, point.longitude));
        }
        return builder.build();
    }

    /**
     * Uses the layer's own corners, not the map's initial region.
     */
    public static LatLngBounds createRegion(MapLayer mapLayer) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(mapLayer.getBottomRightLatitude(), mapLayer.getBottomRightLongitude()));
        builder.include(new LatLng(mapLayer.getTopLeftLatitude(), mapLayer.getTopLeftLongitude()));
        return builder.build();
    }
}
