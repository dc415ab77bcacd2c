/*
 * Wraps the list of events that Gson reads from the JSON key Event; the constructor keeps the
 * given list reference.
 */
package com.priverix.festivalapp.user.datamodel;

import com.priverix.festivalapp.event.logic.Event;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserEventsEntity implements Serializable {

    @SerializedName("Event")
    public List<Event> eventList;

    public UserEventsEntity(List<Event> eventList) {
        this.eventList = eventList;
    }
}
