/*
 * The logic-layer type for an event's routes. EventRoutesService returns it, and it only forwards
 * to EventRoutesEntity.
 */
package com.priverix.festivalapp.coach.logic;

import com.priverix.festivalapp.coach.datamodel.EventRoutesEntity;

import java.util.List;

public class EventRoutes extends EventRoutesEntity{

    public EventRoutes(List<Route> routeList) {
        super(routeList);
    }
}
