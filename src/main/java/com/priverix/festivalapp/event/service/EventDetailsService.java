/*
 * Retrofit endpoint that fetches one event's details by event id as an RxJava Single, asking for
 * version 2 in both the query and a header.
 */
package com.priverix.festivalapp.event.service;

import com.priverix.festivalapp.event.logic.EventDetails;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface EventDetailsService {

    @GET("entity/festivalapp/event/EventDetails?v=2")
    @Headers({"X-Navajo-Version: 2"})
    Single<EventDetails> getEventDetails(@Query("EventId") String eventId);
}
