/*
 * Declares a Retrofit GET that fetches the ListArtistProducts result for the artist named by the
 * ArtistId query parameter, emitted once as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.ListArtistProducts;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ListArtistProductsService {

    @GET("entity/festivalapp/merchandise/ListArtistProducts")
    Single<ListArtistProducts> getListArtistProducts(@Query("ArtistId") String artistId);

}
