/*
 * Base Gson-mapped record of one event, with each JSON key bound to a public field through
 * @SerializedName. The constructor sets only the id, the name and the start and end times.
 * Subtitle, image URL, currency and location stay null until they are filled from JSON, so readers
 * such as Event.matchesFilter must null-check them.
 */
package com.priverix.festivalapp.event.datamodel;

import com.priverix.festivalapp.location.logic.Location;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventEntity implements Serializable {

    @SerializedName("EventId")
    public String eventId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Subtitle")
    public String subtitle;

    @SerializedName("ImageUrl")
    public String imageUrl;

    /**
     * Kept as the raw server string; Event converts it through DateUtil to compare or format it.
     */
    @SerializedName("StartDateTime")
    public String startDateTime;

    @SerializedName("EndDateTime")
    public String endDateTime;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("Location")
    public Location location;

    public EventEntity(String eventId, String name, String startDateTime, String endDateTime) {
        this.eventId = eventId;
        this.name = name;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }
}
