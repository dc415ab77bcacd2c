/*
 * Parses one advertisement entry from JSON into an image id and a target URL, which the class then
 * exposes read-only.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad extends BaseEntity {
    private String imageId;
    private String url;

    public static class Factory extends BaseEntityFactory<Ad> {
        @Override
        public Ad create(JSONObject jo) throws JSONException {
            Ad instance = new Ad();
            instance.imageId = jo.getString("ImageId");
            instance.url = jo.getString("Url");

            return instance;
        }
    }

    public String getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }
}
