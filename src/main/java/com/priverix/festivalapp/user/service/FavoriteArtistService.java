/*
 * Retrofit calls whose Single emits the parsed FavoriteArtist or an error. Insert sends the artist
 * id as the ArtistId query parameter and in the body; remove sends only the query parameter.
 */
package com.priverix.festivalapp.user.service;

import com.priverix.festivalapp.user.logic.FavoriteArtist;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FavoriteArtistService {

    @POST("entity/festivalapp/user/FavoriteArtist")
    Single<FavoriteArtist> insertFavoriteArtist(@Query("ArtistId") String artistId, @Body FavoriteArtist favoriteArtist);

    @DELETE("entity/festivalapp/user/FavoriteArtist")
    Single<FavoriteArtist> removeFavoriteArtist(@Query("ArtistId") String artistId);
}
