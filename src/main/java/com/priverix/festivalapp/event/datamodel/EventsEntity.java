/*
 * Gson-mapped wrapper for the JSON "Event" array, parsed directly into logic-layer Event objects
 * that Events can filter.
 */
package com.priverix.festivalapp.event.datamodel;

import com.priverix.festivalapp.event.logic.Event;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventsEntity implements Serializable {

    @SerializedName("Event")
    public List<Event> eventList;

    public EventsEntity(List<Event> eventList) {
        this.eventList = eventList;
    }
}
