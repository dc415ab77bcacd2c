/*
 * Carries a photo's like count both ways: likes() builds the request for one photo of the current
 * event, toJSONObject() writes its version, event id and image id, and the JSON factory reads only
 * Likes from the reply.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many likes a photo of the current event has (the heart on its card; a like is a save).
 */
public class PhotoLikes extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private String imageId;
    /**
     * Zero until a reply is parsed; likes() leaves it at zero and toJSONObject() does not write
     * it.
     */
    private int likes;

    public static final String VERSION = "Version";
    public static final String EVENT_ID = "EventId";
    public static final String IMAGE_ID = "ImageId";
    public static final String LIKES = "Likes";

    public int getLikes() {
        return likes;
    }

    public static class Factory extends BaseRemoteEntityFactory<PhotoLikes> {
        @Override
        public PhotoLikes create(JSONObject jsonObject) throws JSONException {
            PhotoLikes photoLikes = new PhotoLikes();
            // Only the count is read, so a parsed object keeps null version, event id and image
            // id; getInt throws JSONException when Likes is missing or not a number.
            photoLikes.likes = jsonObject.getInt(LIKES);
            return photoLikes;
        }

        /**
         * The request for the likes of the photo at this URL, in the current event.
         */
        public PhotoLikes likes(String fileUrl) {
            PhotoLikes photoLikes = new PhotoLikes();
            photoLikes.version = "0";
            // Read from Prefs at the moment of the call, so a later change of event does not alter
            // a request already built.
            photoLikes.eventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");
            // Taken from the URL the same way EventImage.of() takes it, so likes and the saved,
            // ignored and reported marks name a photo alike.
            photoLikes.imageId = PhotoAlbumUtil.getImageIdFromUrl(fileUrl);
            return photoLikes;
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
