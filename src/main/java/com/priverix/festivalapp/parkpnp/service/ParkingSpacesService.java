/*
 * Declares the Retrofit search for parking spaces near a point within a start-to-end window,
 * returning a Single of ParkingSpaces; unlike BookingService, it sends no version parameter or
 * header.
 */
package com.priverix.festivalapp.parkpnp.service;

import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ParkingSpacesService {
    @GET("entity/festivalapp/parkpnp/ParkingSpaces")
    Single<ParkingSpaces> getParkingSpaces(@Query("Lat") Double lat,
                                           @Query("Lon") Double lon,
                                           @Query("Start") String start,
                                           @Query("End") String end);
}
