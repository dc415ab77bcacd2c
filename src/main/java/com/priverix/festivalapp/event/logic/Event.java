/*
 * Logic-layer event that adds a time check and a search helper over the fields it inherits from
 * EventEntity.
 */
package com.priverix.festivalapp.event.logic;

import com.priverix.festivalapp.event.datamodel.EventEntity;
import com.priverix.festivalapp.util.DateUtil;

public class Event extends EventEntity {

    public Event(String eventId, String name, String startDateTime, String endDateTime) {
        super(eventId, name, startDateTime, endDateTime);
    }

    /**
     * Compares the DateUtil conversion of the server start string with System.currentTimeMillis();
     * an exact tie counts as not in the future.
     */
    public boolean inFuture() {
        return DateUtil.toUnixTimestampFromServerTimestamp(startDateTime) > System.currentTimeMillis();
    }

    /**
     * A null filter matches every event. Otherwise the test is a case-insensitive substring match
     * against the name, the location city and name, the subtitle, and the start date formatted as
     * full weekday, day, short month and year. An empty filter also matches, because contains("")
     * is true.
     */
    public boolean matchesFilter(String filter) {
        if (filter == null) {
            return true;
        }
        filter = filter.toLowerCase();
        return (name.toLowerCase().contains(filter) ||
                (location != null &&
                        ((location.city != null && location.city.toLowerCase().contains(filter)) || location.name.toLowerCase().contains(filter))) ||
                (subtitle != null && subtitle.toLowerCase().contains(filter)) ||
                DateUtil.createClientTimestampString(startDateTime, "EEEE d MMM yyyy").toLowerCase().contains(filter)
        );
    }
}
