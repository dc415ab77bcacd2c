/*
 * Turns an Event into the strings for a user's event row, formatting the start time as one
 * combined date text.
 */
package com.priverix.festivalapp.event.viewmodel;

import androidx.annotation.NonNull;

import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.util.DateUtil;

public class UserEventViewModel {

    public String date;
    public String name;
    public String subtitle;
    public String location;
    public String imageUrl;

    public UserEventViewModel(@NonNull Event event) {
        this.date = DateUtil.createClientTimestampString(event.startDateTime, "EEE d MMM yy");
        this.name = event.name;
        this.subtitle = event.subtitle;
        // Throws if event.location is null.
        this.location = event.location.name;
        this.imageUrl = event.imageUrl;
    }
}
