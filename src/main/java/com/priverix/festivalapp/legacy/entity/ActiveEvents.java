/*
 * Holds the list of events parsed from a JSON payload that also carries a TimeToLive value. The
 * nested Factory passes TimeToLive to the base-class constructor, then hands the Event array to
 * Event.Factory's createList, so one create call builds the whole event tree.
 */
package com.priverix.festivalapp.legacy.entity;

import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveEvents extends BaseRemoteEntity {

    private List<Event> eventList;

    public ActiveEvents() {
    }

    public ActiveEvents(long timeToLive) {
        super(timeToLive);
    }

    public static class Factory extends BaseRemoteEntityFactory<ActiveEvents> {
        @Override
        public ActiveEvents create(JSONObject jo) throws JSONException {
            // getLong throws JSONException when TimeToLive is absent, so no instance is returned
            // without it.
            ActiveEvents instance = new ActiveEvents(jo.getLong("TimeToLive"));
            instance.eventList = new Event.Factory().createList(jo.getJSONArray("Event"));
            return instance;
        }
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }
}
