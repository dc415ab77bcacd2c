/*
 * Retrofit endpoint that fetches the whole events list as one RxJava Single and takes no
 * parameters.
 */
package com.priverix.festivalapp.event.service;

import com.priverix.festivalapp.event.logic.Events;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface EventsService {

    @GET("entity/festivalapp/event/Events")
    Single<Events> getEvents();
}
