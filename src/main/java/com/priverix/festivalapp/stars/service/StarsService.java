package com.priverix.festivalapp.stars.service;

import com.priverix.festivalapp.stars.logic.Stars;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface StarsService {

    /**
     * The signed-in user's balance, redeem offer and transactions.
     */
    @GET("entity/festivalapp/stars/Stars")
    Single<Stars> getStars();
}
