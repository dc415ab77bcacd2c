/*
 * Holds one information page of an event as a path, title and description, all filled from JSON by
 * the nested Factory and exposed only through getters.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseEntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo extends BaseEntity {

    private String path;
    private String title;
    private String description;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public static class Factory extends BaseEntityFactory<EventInfo> {
        @Override
        public EventInfo create(JSONObject jo) throws JSONException {
            // Title, Description and Path are all required keys; any missing one makes getString
            // throw JSONException.
            EventInfo instance = new EventInfo();

            instance.title = jo.getString("Title");
            instance.description = jo.getString("Description");
            instance.path = jo.getString("Path");

            return instance;
        }
    }
}
