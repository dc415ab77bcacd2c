/*
 * Logic-layer list of events that can be narrowed by a search string.
 */
package com.priverix.festivalapp.event.logic;

import com.priverix.festivalapp.event.datamodel.EventsEntity;

import java.util.ArrayList;
import java.util.List;

public class Events extends EventsEntity {

    public Events(List<Event> eventList) {
        super(eventList);
    }

    /**
     * Builds a new list of the events that matchesFilter accepts, in their original order. A null
     * filter returns a copy of the whole list, and eventList itself is left unchanged.
     */
    public List<Event> filter(String filter) {
        final List<Event> filteredList = new ArrayList<>();
        for (Event event : eventList) {
            if (event.matchesFilter(filter)) {
                filteredList.add(event);
            }
        }
        return filteredList;
    }
}
