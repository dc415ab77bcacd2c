/*
 * Holds an event's reported images together with a version string and an event id, read from and
 * written to JSON. Factory.create fills every field from a JSON object and hands each element of
 * the ReportedImage array to ReportedImage.Factory. getListForEvent and the String constructor
 * instead build an empty list at version "0" for the event stored under CURRENT_EVENT_ID in Prefs.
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
 * List of reported images for an event, with its version.
 */
public class ReportedImagesList extends BaseRemoteEntity {
    private String version;
    private String eventId;
    /**
     * Starts as an empty list, so getReportedImages on a freshly built instance returns an empty
     * list rather than null; Factory.create replaces the whole list.
     */
    private List<ReportedImage> reportedImageList = new ArrayList<>();

    public static final String VERSION = "Version";
    public static final String EVENT_ID = "EventId";
    public static final String REPORTED_IMAGE = "ReportedImage";

    public ReportedImagesList() {
    }

    public ReportedImagesList(long timeToLive) {
        super(timeToLive);
    }

    public ReportedImagesList(String name) {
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

    public List<ReportedImage> getReportedImages() {
        return reportedImageList;
    }

    /**
     * Appends one image to the existing list rather than replacing it, so two calls leave two more
     * entries.
     */
    public void setReportedImages(ReportedImage reportedImages) {
        this.reportedImageList.add(reportedImages);
    }

    public static class Factory extends BaseRemoteEntityFactory<ReportedImagesList> {
        @Override
        public ReportedImagesList create(JSONObject jsonObject) throws JSONException {
            ReportedImagesList reportedImagesList = new ReportedImagesList();
            // org.json getString and getJSONArray throw JSONException when a key is absent, so an
            // object lacking Version, EventId or ReportedImage fails the whole create.
            reportedImagesList.setVersion(jsonObject.getString(ReportedImagesList.VERSION));
            reportedImagesList.setEventId(jsonObject.getString(ReportedImagesList.EVENT_ID));
            reportedImagesList.reportedImageList = new ReportedImage.Factory().createList(jsonObject.getJSONArray(REPORTED_IMAGE));

            return reportedImagesList;
        }

        /**
         * Builds the same state as the String constructor: no images, version "0" and the event id
         * currently held in Prefs.
         */
        public ReportedImagesList getListForEvent() {
            ReportedImagesList reportedImagesList = new ReportedImagesList();
            reportedImagesList.setVersion("0");
            reportedImagesList.setEventId(Prefs.getInstance().getString("CURRENT_EVENT_ID"));
            return reportedImagesList;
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
