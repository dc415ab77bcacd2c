/*
 * Retrofit interface. getLocation issues a GET on the Location entity path with the version header
 * and v=1, passes the id as the _id query parameter, and emits a single Location.
 */
package com.priverix.festivalapp.location.service;

import com.priverix.festivalapp.location.logic.Location;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LocationService {
    @Headers("X-Navajo-Version: 1")
    @GET("entity/festivalapp/location/Location?v=1")
    Single<Location> getLocation(@Query("_id") String locationId);
}
