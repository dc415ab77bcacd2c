/*
 * Declares the Retrofit calls that read, delete, create and replace one artist product at a single
 * endpoint path. Each call is keyed by the ArtistId query parameter and returns the server's
 * ArtistProduct as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.ArtistProduct;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ArtistProductService {

    @GET("entity/festivalapp/merchandise/ArtistProduct")
    Single<ArtistProduct> getArtistProduct(@Query("ArtistId") String artistId);

    @DELETE("entity/festivalapp/merchandise/ArtistProduct")
    Single<ArtistProduct> removeArtistProduct(@Query("ArtistId") String artistId);

    /**
     * Create and replace also send the ArtistProduct as the request body. The Single runs the
     * request only when subscribed.
     */
    @POST("entity/festivalapp/merchandise/ArtistProduct")
    Single<ArtistProduct> insertArtistProduct(@Query("ArtistId") String artistId, @Body ArtistProduct body);

    @PUT("entity/festivalapp/merchandise/ArtistProduct")
    Single<ArtistProduct> updateArtistProduct(@Query("ArtistId") String artistId, @Body ArtistProduct body);

}
