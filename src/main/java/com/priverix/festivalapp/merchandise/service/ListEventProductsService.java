/*
 * Declares a Retrofit GET that fetches the ListEventProducts result for the event named by the
 * EventId query parameter, emitted once as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.ListEventProducts;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ListEventProductsService {

    @GET("entity/festivalapp/merchandise/ListEventProducts")
    Single<ListEventProducts> getListEventProducts(@Query("EventId") String eventId);

}
