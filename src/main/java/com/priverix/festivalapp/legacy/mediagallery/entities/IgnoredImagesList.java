package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of an event that the user swiped away.
 */
public class IgnoredImagesList extends BaseRemoteEntity {
    private String version;
    private String eventId;
    private List<IgnoredImage> list = new ArrayList<>();

    public static final String VERSION = "Version";
    public static final String EVENT_ID = "EventId";
    public static final String ITEMS = "IgnoredImage";

    public List<IgnoredImage> getIgnoredImages() {
        return list;
    }

    public static class Factory extends BaseRemoteEntityFactory<IgnoredImagesList> {
        @Override
        public IgnoredImagesList create(JSONObject jsonObject) throws JSONException {
            IgnoredImagesList result = new IgnoredImagesList();
            result.version = jsonObject.getString(VERSION);
            result.eventId = jsonObject.getString(EVENT_ID);
            result.list = new IgnoredImage.Factory().createList(jsonObject.getJSONArray(ITEMS));
            return result;
        }

        /**
         * Builds an empty list for the current event at version "0" without reading any JSON.
         */
        public IgnoredImagesList getListForEvent() {
            IgnoredImagesList result = new IgnoredImagesList();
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
