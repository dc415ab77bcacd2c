package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of an event that the user saved.
 */
public class DownloadedImagesList extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private List<DownloadedImage> list = new ArrayList<>();

    public static final String VERSION = "Version";
    public static final String EVENT_ID = "EventId";
    public static final String ITEMS = "DownloadedImage";

    public List<DownloadedImage> getDownloadedImages() {
        return list;
    }

    public static class Factory extends BaseRemoteEntityFactory<DownloadedImagesList> {
        @Override
        public DownloadedImagesList create(JSONObject jsonObject) throws JSONException {
            DownloadedImagesList result = new DownloadedImagesList();
            result.version = jsonObject.getString(VERSION);
            result.eventId = jsonObject.getString(EVENT_ID);
            result.list = new DownloadedImage.Factory().createList(jsonObject.getJSONArray(ITEMS));
            return result;
        }

        /**
         * Builds an empty list for the current event at version "0" without reading any JSON.
         */
        public DownloadedImagesList getListForEvent() {
            DownloadedImagesList result = new DownloadedImagesList();
            result.version = "0";
            result.eventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");
            return result;
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Only version and event id are written; the images are not serialized here.
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(VERSION, version);
        jsonObject.put(EVENT_ID, eventId);
        return jsonObject;
    }
}
