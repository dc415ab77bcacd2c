/*
 * Holds an event's uploaded images together with a version string and an event id, read from and
 * written to JSON. Factory.create fills every field from a JSON object and hands each element of
 * the UploadedImage array to UploadedImage.Factory. getListForEvent and the String constructor
 * build an empty list at version "0" for the event stored under CURRENT_EVENT_ID in Prefs.
 * toJSONObject adds the version and event id to the object the base entity produces.
 */
package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of uploaded images for an event, with its version.
 */
public class UploadedImagesList extends BaseRemoteEntity {
    private String version;
    private String eventId;
    /**
     * Starts as an empty list, so getUploadedImages on a new instance returns an empty list rather
     * than null; Factory.create replaces the whole list.
     */
    private List<UploadedImage> uploadedImageList = new ArrayList<>();

    public static final String VERSION = "Version";
    public static final String EVENT_ID = "EventId";
    public static final String UPLOADED_IMAGE = "UploadedImage";

    public UploadedImagesList() {
    }

    public UploadedImagesList(long timeToLive) {
        super(timeToLive);
    }

    public UploadedImagesList(String name) {
        setVersion("0");
        setEventId(Prefs.getInstance().getString("CURRENT_EVENT_ID"));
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

    public List<UploadedImage> getUploadedImages() {
        return uploadedImageList;
    }

    /**
     * Appends one image instead of replacing the list, so each call adds exactly one entry.
     */
    public void setUploadedImages(UploadedImage uploadedImage) {
        this.uploadedImageList.add(uploadedImage);
    }

    public static class Factory extends BaseRemoteEntityFactory<UploadedImagesList> {
        @Override
        public UploadedImagesList create(JSONObject jsonObject) throws JSONException {
            UploadedImagesList uploadedImagesList = new UploadedImagesList();
            // getString and getJSONArray throw JSONException when Version, EventId or
            // UploadedImage is missing, so the list is built only from complete objects.
            uploadedImagesList.setVersion(jsonObject.getString(UploadedImagesList.VERSION));
            uploadedImagesList.setEventId(jsonObject.getString(UploadedImagesList.EVENT_ID));
            // Each element goes through UploadedImage.Factory.create, so every image keeps version
            // "0" whatever the list's own version is.
            uploadedImagesList.uploadedImageList = new UploadedImage.Factory().createList(jsonObject.getJSONArray(UPLOADED_IMAGE));

            return uploadedImagesList;

        }

        /**
         * Gives the same state as the String constructor: no images, version "0" and the event id
         * currently held in Prefs.
         */
        public UploadedImagesList getListForEvent() {
            UploadedImagesList uploadedImagesList = new UploadedImagesList();
            uploadedImagesList.setVersion("0");
            uploadedImagesList.setEventId(Prefs.getInstance().getString("CURRENT_EVENT_ID"));
            return uploadedImagesList;
        }

    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(VERSION, getVersion());
        jsonObject.put(EVENT_ID, getEventId());

        return jsonObject;
    }
}
