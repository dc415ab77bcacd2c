/*
 * Retrofit endpoint for one artist's details: a GET with the id sent as the "ArtistId" query
 * parameter, emitted once as a Single.
 */
package com.priverix.festivalapp.artist.service;

import com.priverix.festivalapp.artist.logic.ArtistDetails;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArtistDetailsService {
    @GET("entity/festivalapp/artist/ArtistDetails")
    Single<ArtistDetails> getArtistDetails(@Query("ArtistId") String artistId);
}
