/*
 * Retrofit endpoint that fetches the whole artist list, with no parameters, as a single emission.
 */
package com.priverix.festivalapp.artist.service;

import com.priverix.festivalapp.artist.logic.Artists;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface ArtistsService {
    @GET("entity/festivalapp/artist/Artists")
    Single<Artists> getArtists();
}
