package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mark that the user put on one photo of the current event; the subclass's name is the entity,
 * the fields are as UploadedImage has them.
 */
abstract class EventImage extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private String imageId;

    static final String VERSION = "Version";
    static final String EVENT_ID = "EventId";
    static final String IMAGE_ID = "ImageId";

    /**
     * Seeds the current event id and version "0"; the JSON factory then overwrites the event id.
     */
    EventImage() {
        eventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");
        version = "0";
    }

    public String getImageId() {
        return imageId;
    }

    <T extends EventImage> T read(JSONObject jsonObject) throws JSONException {
        eventId = jsonObject.getString(EVENT_ID);
        imageId = jsonObject.getString(IMAGE_ID);
        return (T) this;
    }

    /**
     * The image id comes from the photo's URL, as UploadedImage takes it, so that it matches the
     * public id of the Cloudinary image.
     */
    <T extends EventImage> T of(String fileUrl) {
        imageId = PhotoAlbumUtil.getImageIdFromUrl(fileUrl);
        return (T) this;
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
