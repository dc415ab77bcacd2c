package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo of the current event that the user reported.
 */
public class ReportedImage extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private String imageId;

    public static final String VERSION = "Version";
    static final String EVENT_ID = "EventId";
    static final String IMAGE_ID = "ImageId";

    /**
     * Seeds the current event id and version "0"; the JSON factory then overwrites the event id.
     */
    ReportedImage() {
        eventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");
        version = "0";
    }

    public String getImageId() {
        return imageId;
    }

    public static class Factory extends BaseRemoteEntityFactory<ReportedImage> {
        @Override
        public ReportedImage create(JSONObject jsonObject) throws JSONException {
            ReportedImage image = new ReportedImage();
            image.eventId = jsonObject.getString(EVENT_ID);
            image.imageId = jsonObject.getString(IMAGE_ID);
            return image;
        }

        /**
         * The image id comes from the photo's URL, as UploadedImage takes it, so that it matches the
         * public id of the Cloudinary image.
         */
        public ReportedImage reportImage(String fileUrl) {
            ReportedImage image = new ReportedImage();
            image.imageId = PhotoAlbumUtil.getImageIdFromUrl(fileUrl);
            return image;
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(VERSION, version);
        jsonObject.put(EVENT_ID, eventId);
        jsonObject.put(IMAGE_ID, imageId);
        return jsonObject;
    }
}
