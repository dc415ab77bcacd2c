/*
 * Retrofit API for redeeming stars: a POST with a StarsRedeem body, whose Single emits the
 * server's StarsRedeem reply once.
 */
package com.priverix.festivalapp.stars.service;

import com.priverix.festivalapp.stars.logic.StarsRedeem;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StarsRedeemService {

    @POST("entity/festivalapp/stars/StarsRedeem")
    Single<StarsRedeem> insertStarsRedeem(@Body StarsRedeem starsRedeem);
}
