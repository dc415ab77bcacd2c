/*
 * Subclass of UserEventsEntity that adds nothing; UserEventsService returns it as its parsed body.
 */
package com.priverix.festivalapp.user.logic;

import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.user.datamodel.UserEventsEntity;

import java.util.List;

public class UserEvents extends UserEventsEntity {

    public UserEvents(List<Event> eventList) {
        super(eventList);
    }
}
