/*
 * Represents one uploaded event image as a version, an event id and an image id, mapped to and
 * from JSON. The package-private constructor seeds the event id from the CURRENT_EVENT_ID Prefs
 * entry and sets the version to "0". Factory.create then overwrites the event id and image id from
 * JSON, while Factory.uploadImage sets the image id from a file URL through PhotoAlbumUtil.
 * toJSONObject adds all three fields to the base entity's object.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single uploaded image of an event.
 */
public class UploadedImage extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private String imageId;

    public static final String VERSION = "Version";
    static final String EVENT_ID = "EventId";
    static final String IMAGE_ID = "ImageId";

    /**
     * Both factory methods construct through here, so every factory-built instance starts with
     * version "0" and the current event id.
     */
    UploadedImage() {
        setEventId(Prefs.getInstance().getString("CURRENT_EVENT_ID"));
        setVersion("0");
    }

    public UploadedImage(long timeToLive) {
        super(timeToLive);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public static class Factory extends BaseRemoteEntityFactory<UploadedImage> {
        @Override
        public UploadedImage create(JSONObject jsonObject) throws JSONException {
            // Version is not read from JSON, so it keeps the "0" set by the constructor; a missing
            // EventId or ImageId key makes getString throw JSONException.
            UploadedImage uploadedImage = new UploadedImage();
            uploadedImage.setEventId(jsonObject.getString(UploadedImage.EVENT_ID));
            uploadedImage.setImageId(jsonObject.getString(UploadedImage.IMAGE_ID));
            return uploadedImage;
        }

        public UploadedImage uploadImage(String fileUrl) {
            // The event id comes from Prefs through the constructor, not from the URL; only the
            // image id is taken from fileUrl.
            UploadedImage uploadedImage = new UploadedImage();
            uploadedImage.setImageId(PhotoAlbumUtil.getImageIdFromUrl(fileUrl));
            return uploadedImage;
        }

    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(VERSION, getVersion());
        jsonObject.put(EVENT_ID, getEventId());
        jsonObject.put(IMAGE_ID, getImageId());

        return jsonObject;
    }
}
