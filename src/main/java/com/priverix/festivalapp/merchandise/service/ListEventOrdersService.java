/*
 * Declares a Retrofit GET that fetches the ListEventOrders result for the event named by the
 * EventId query parameter, emitted once as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.ListEventOrders;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ListEventOrdersService {

    @GET("entity/festivalapp/merchandise/ListEventOrders")
    Single<ListEventOrders> getListEventOrders(@Query("EventId") String eventId);

}
