package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo of Cloudinary's list of the event's photos (an element of "resources"). Its owner and
 * visibility are the context the upload gave it (context.custom owner_id and visibility).
 */
public class CloudinaryImage extends BaseEntity {
    private String publicId;
    private String userId;
    private String visibility;

    public String getPublicId() {
        return publicId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVisibility() {
        return visibility;
    }

    public static class Factory extends BaseEntityFactory<CloudinaryImage> {
        @Override
        public CloudinaryImage create(JSONObject json) throws JSONException {
            CloudinaryImage image = new CloudinaryImage();
            image.publicId = json.getString("public_id");
            // A photo uploaded without context has neither; it then counts as no one's and not public.
            JSONObject custom = json.optJSONObject("context");
            custom = custom == null ? null : custom.optJSONObject("custom");
            image.userId = custom == null ? "" : custom.optString("owner_id");
            image.visibility = custom == null ? "" : custom.optString("visibility");
            return image;
        }
    }
}
