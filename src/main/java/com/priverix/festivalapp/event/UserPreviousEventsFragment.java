/*
 * Tab of the user's events that keeps those for which inFuture() is false, in the order of the
 * loaded list, leaving the rest to the upcoming tab.
 */
package com.priverix.festivalapp.event;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.user.logic.UserEvents;

import java.util.ArrayList;
import java.util.List;

public class UserPreviousEventsFragment extends AbstractUserEventsFragment {

    @Override
    List<Event> filter(UserEvents value) {
        List<Event> list = new ArrayList<>();
        for (Event event : value.eventList) {
            if (!event.inFuture()) {
                list.add(event);
            }
        }
        return list;
    }

    @Override
    public int getTitle() {
        return R.string.previous;
    }
}
