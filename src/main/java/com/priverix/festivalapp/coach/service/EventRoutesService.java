/*
 * A Retrofit GET for an event's routes that sends the event id as the EventId query and emits one
 * EventRoutes.
 */
package com.priverix.festivalapp.coach.service;

import com.priverix.festivalapp.coach.logic.EventRoutes;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EventRoutesService {

    @GET("entity/festivalapp/coach/EventRoutes")
    Single<EventRoutes> getEventRoutes(@Query("EventId") String eventId);
}
