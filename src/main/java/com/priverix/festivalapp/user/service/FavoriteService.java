/*
 * Retrofit calls for favourite events: insert sends EventId as a query parameter plus a Favorite
 * body, and remove sends only the query parameter; each Single emits the parsed Favorite or an
 * error.
 */
package com.priverix.festivalapp.user.service;

import com.priverix.festivalapp.user.logic.Favorite;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FavoriteService {

    @POST("entity/festivalapp/user/Favorite")
    Single<Favorite> insertFavorite(@Query("EventId") String eventId, @Body Favorite favorite);

    @DELETE("entity/festivalapp/user/Favorite")
    Single<Favorite> removeFavorite(@Query("EventId") String eventId);
}
