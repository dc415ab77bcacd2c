/*
 * Holds an image id and a colour string, read by the nested Factory from the required "ImageId"
 * and "Color" keys; Map's factory builds one from its "MyLocationIndicator" object and exposes it
 * through getMyLocationIndicator.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationIndicator extends BaseEntity {

    private String imageId;
    private String color;

    public String getColor() {
        return color;
    }

    public String getImageId() {
        return imageId;
    }

    public static class Factory extends BaseEntityFactory<MyLocationIndicator> {

        @Override
        public MyLocationIndicator create(JSONObject json) throws JSONException {
            MyLocationIndicator myLocationIndicator = new MyLocationIndicator();
            myLocationIndicator.imageId = json.getString("ImageId");
            myLocationIndicator.color = json.getString("Color");
            return myLocationIndicator;
        }

    }

}
