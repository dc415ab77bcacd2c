/*
 * One Retrofit GET whose Single emits the user's events parsed as UserEvents, or an error.
 */
package com.priverix.festivalapp.user.service;

import com.priverix.festivalapp.user.logic.UserEvents;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface UserEventsService {

    @GET("entity/festivalapp/user/UserEvents")
    Single<UserEvents> getUserEvents();
}
