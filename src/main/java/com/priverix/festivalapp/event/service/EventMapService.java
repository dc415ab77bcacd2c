/*
 * Retrofit endpoint that fetches one event's map data by event id as an RxJava Single, asking for
 * version 2 in both the query and a header.
 */
package com.priverix.festivalapp.event.service;

import com.priverix.festivalapp.event.logic.EventMap;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface EventMapService {

    @GET("entity/festivalapp/event/EventMap?v=2")
    @Headers({"X-Navajo-Version: 2"})
    Single<EventMap> getEventMap(@Query("EventId") String eventId);
}
