/*
 * Declares one Retrofit POST that sends a CollectOrder body to the CollectOrder endpoint, keyed by
 * ShortOrderId, and emits the server's reply as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.CollectOrder;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CollectOrderService {

    @POST("entity/festivalapp/merchandise/CollectOrder")
    Single<CollectOrder> insertCollectOrder(@Query("ShortOrderId") String shortOrderId, @Body CollectOrder body);

}
