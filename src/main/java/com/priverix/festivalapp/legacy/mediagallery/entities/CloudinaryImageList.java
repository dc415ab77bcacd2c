package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloudinary's list of the photos tagged with the event (its "resources" array).
 */
public class CloudinaryImageList extends BaseEntity {
    private List<CloudinaryImage> cloudinaryImageList = new ArrayList<>();

    private CloudinaryImageList() {
    }

    /**
     * The name argument is not stored; the list starts empty.
     */
    public CloudinaryImageList(String name) {
    }

    public List<CloudinaryImage> getCloudinaryImages() {
        return cloudinaryImageList;
    }

    /**
     * Adds the image to the list.
     */
    public void setCloudinaryImage(CloudinaryImage cloudinaryImage) {
        cloudinaryImageList.add(cloudinaryImage);
    }

    public static class Factory extends BaseEntityFactory<CloudinaryImageList> {
        @Override
        public CloudinaryImageList create(JSONObject jsonObject) throws JSONException {
            CloudinaryImageList list = new CloudinaryImageList();
            list.cloudinaryImageList = new CloudinaryImage.Factory().createList(jsonObject.getJSONArray("resources"));
            return list;
        }
    }
}
