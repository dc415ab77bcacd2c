/*
 * A Retrofit POST that creates a ticket. It sends the route, departure, amount, payment method,
 * payment intent and ticket count as query parameters and the Ticket as the JSON body, then emits
 * the returned Ticket once.
 */
package com.priverix.festivalapp.coach.service;

import com.priverix.festivalapp.coach.logic.Ticket;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketService {

    /**
     * Retrofit adds the query parameters after the fixed v=2 in the path and skips any that are
     * null.
     */
    @Headers({"X-Navajo-Version: 2"})
    @POST("entity/festivalapp/coach/Ticket?v=2")
    Single<Ticket> insertTicket(@Query("RouteId") String routeId,
                                @Query("Departure") String departure,
                                @Query("PaymentAmount") Integer paymentAmount,
                                @Query("PaymentMethodId") String paymentMethodId,
                                @Query("PaymentIntentId") String paymentIntentId,
                                @Query("TicketCount") Integer ticketCount,
                                @Body Ticket ticket);

}
