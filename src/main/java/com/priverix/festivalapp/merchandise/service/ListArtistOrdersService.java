/*
 * Declares a Retrofit GET that fetches the ListArtistOrders result for the artist named by the
 * ArtistId query parameter, emitted once as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.ListArtistOrders;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ListArtistOrdersService {

    @GET("entity/festivalapp/merchandise/ListArtistOrders")
    Single<ListArtistOrders> getListArtistOrders(@Query("ArtistId") String artistId);

}
