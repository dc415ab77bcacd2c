/*
 * Declares Retrofit calls for reading and creating orders at the Order endpoint. Every call asks
 * for version 2 twice, through the v=2 query in the path and through the X-Navajo-Version header.
 * An order is addressed either by ShortOrderId or by a set of payment and shipping query fields.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.Order;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderService {

    /**
     * Retrofit keeps the static v=2 query from the path and appends ShortOrderId after it.
     */
    @GET("entity/festivalapp/merchandise/Order?v=2")
    @Headers("X-Navajo-Version: 2")
    Single<Order> getOrder(@Query("ShortOrderId") String shortOrderId);

    @POST("entity/festivalapp/merchandise/Order?v=2")
    @Headers("X-Navajo-Version: 2")
    Single<Order> insertOrder(@Query("ShortOrderId") String shortOrderId, @Body Order body);
    
    /**
     * This overload of insertOrder is chosen by its parameter types. Retrofit leaves out any query
     * parameter passed as null, so address fields that are not used drop out of the URL.
     */
    @POST("entity/festivalapp/merchandise/Order?v=2")
    @Headers("X-Navajo-Version: 2")
    Single<Order> insertOrder(@Query("PaymentAmount") Integer paymentAmount, @Query("PaymentMethodId") String paymentMethodId, @Query("PaymentIntentId") String paymentIntentId, @Query("ShipmentMethod") String shipmentMethod, @Query("StreetName") String streetName, @Query("HouseNumber") String houseNumber, @Query("ZipCode") String zipCode, @Query("City") String city, @Query("County") String county, @Query("PhoneNumber") String phoneNumber, @Body Order body);

    /**
     * This GET takes the same query fields as the insertOrder overload above but sends no body.
     */
    @GET("entity/festivalapp/merchandise/Order?v=2")
    @Headers("X-Navajo-Version: 2")
    Single<Order> getOrder(@Query("PaymentAmount") Integer paymentAmount, @Query("PaymentMethodId") String paymentMethodId, @Query("PaymentIntentId") String paymentIntentId, @Query("ShipmentMethod") String shipmentMethod, @Query("StreetName") String streetName, @Query("HouseNumber") String houseNumber, @Query("ZipCode") String zipCode, @Query("City") String city, @Query("County") String county, @Query("PhoneNumber") String phoneNumber);

}
