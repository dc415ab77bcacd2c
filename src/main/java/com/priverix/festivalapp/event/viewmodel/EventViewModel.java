/*
 * Turns an Event into the display strings for an event list row, splitting the start time into
 * separate month and day texts.
 */
package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.NonNull;

import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.util.DateUtil;

public class EventViewModel {

    public String month;
    public String day;
    public String name;
    public String location;
    public String imageUrl;

    public EventViewModel(@NonNull Event event) {
        this.month = DateUtil.createClientTimestampString(event.startDateTime, "MMM");
        this.day = DateUtil.createClientTimestampString(event.startDateTime, "d");
        this.name = event.name;
        // event.location must be non-null, or this line throws.
        this.location = event.location.name;
        this.imageUrl = event.imageUrl;
    }
}
