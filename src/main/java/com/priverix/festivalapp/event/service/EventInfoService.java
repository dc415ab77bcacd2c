/*
 * Retrofit endpoint that fetches one event's info by event id as an RxJava Single, with no version
 * marker.
 */
package com.priverix.festivalapp.event.service;

import com.priverix.festivalapp.event.logic.EventInfo;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EventInfoService {

    @GET("entity/festivalapp/event/EventInfo")
    Single<EventInfo> getEventInfo(@Query("EventId") String eventId);
}
