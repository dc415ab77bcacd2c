/*
 * Declares the Retrofit calls for reading, creating and deleting a booking. Each method hits the
 * same Booking path, carrying v=3 in the URL and an X-Navajo-Version 3 header, and the HTTP verb
 * picks the operation. Each operation comes in two overloads: one identified by BookingId alone,
 * the other sending the booking's fields as separate query parameters. Each call returns an RxJava
 * Single that emits the one Booking the server answers with, or an error.
 */
package com.priverix.festivalapp.parkpnp.service;

import com.priverix.festivalapp.parkpnp.logic.Booking;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookingService {

    @GET("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> getBooking(@Query("BookingId") String bookingId);

    @GET("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> getBooking(@Query("ParkingId")Integer parkingId,
                               @Query("LicensePlate") String licensePlate,
                               @Query("EmailAddress") String emailAddress,
                               @Query("CancellationPolicyId") String cancellationPolicyId,
                               @Query("ParkingStartTime") String parkingStartTime,
                               @Query("ParkingEndTime") String parkingEndTime,
                               @Query("PaymentMethodId") String paymentMethodId,
                               @Query("PaymentAmount") Integer paymentAmount,
                               @Query("PaymentIntentId") String paymentIntentId,
                               @Query("EventId") String eventId);

    /**
     * Sends the booking as a serialized request body as well as the id in the query string.
     */
    @POST("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> insertBooking(@Query("BookingId") String bookingId,
                                  @Body Booking booking);

    /**
     * Takes the same parameters as the query lookup plus the body; with all ten query values null,
     * the URL carries only v=3 and the server sees just the body.
     */
    @POST("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> insertBooking(@Query("ParkingId")Integer parkingId,
                                  @Query("LicensePlate") String licensePlate,
                                  @Query("EmailAddress") String emailAddress,
                                  @Query("CancellationPolicyId") String cancellationPolicyId,
                                  @Query("ParkingStartTime") String parkingStartTime,
                                  @Query("ParkingEndTime") String parkingEndTime,
                                  @Query("PaymentMethodId") String paymentMethodId,
                                  @Query("PaymentAmount") Integer paymentAmount,
                                  @Query("PaymentIntentId") String paymentIntentId,
                                  @Query("EventId") String eventId,
                                  @Body Booking booking);

    @DELETE("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> removeBooking(@Query("BookingId")String bookingId);

    /**
     * This DELETE carries no body, so these ten query values are all the server gets to identify
     * the booking.
     */
    @DELETE("entity/festivalapp/parkpnp/Booking?v=3")
    @Headers({"X-Navajo-Version: 3"})
    Single<Booking> removeBooking(@Query("ParkingId") Integer parkingId,
                                  @Query("LicensePlate") String licensePlate,
                                  @Query("EmailAddress") String emailAddress,
                                  @Query("CancellationPolicyId") String cancellationPolicyId,
                                  @Query("ParkingStartTime") String parkingStartTime,
                                  @Query("ParkingEndTime") String parkingEndTime,
                                  @Query("PaymentMethodId") String paymentMethodId,
                                  @Query("PaymentAmount") Integer paymentAmount,
                                  @Query("PaymentIntentId") String paymentIntentId,
                                  @Query("EventId") String eventId);
}
