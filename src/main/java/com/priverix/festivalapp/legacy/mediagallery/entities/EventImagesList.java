package com.priverix.festivalapp.legacy.mediagallery.entities;

import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's marks of one kind on the photos of an event; the subclass's name is the entity, the
 * marks come under the key of their own entity name.
 */
abstract class EventImagesList<T extends EventImage> extends BaseRemoteEntity {
    private String version;
    private String eventId;
    List<T> list = new ArrayList<>();

    static final String VERSION = "Version";
    static final String EVENT_ID = "EventId";

    /**
     * An empty list for the current event at version "0", as the request for the event's marks.
     */
    <L extends EventImagesList<T>> L forEvent() {
        version = "0";
        eventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");
        return (L) this;
    }

    <L extends EventImagesList<T>> L read(JSONObject jsonObject, String itemsKey, BaseEntityFactory<T> items) throws JSONException {
        version = jsonObject.getString(VERSION);
        eventId = jsonObject.getString(EVENT_ID);
        list = items.createList(jsonObject.getJSONArray(itemsKey));
        return (L) this;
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
