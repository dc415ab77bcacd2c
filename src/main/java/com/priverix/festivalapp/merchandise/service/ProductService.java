/*
 * Declares the Retrofit calls that read, delete, create and replace one product. Each call is
 * keyed by the ProductId query parameter and returns the server's Product as a Single.
 */
package com.priverix.festivalapp.merchandise.service;

import com.priverix.festivalapp.merchandise.logic.Product;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ProductService {

    @GET("entity/festivalapp/merchandise/Product")
    Single<Product> getProduct(@Query("ProductId") String productId);

    @DELETE("entity/festivalapp/merchandise/Product")
    Single<Product> removeProduct(@Query("ProductId") String productId);

    /**
     * Create and replace also send the Product as the request body.
     */
    @POST("entity/festivalapp/merchandise/Product")
    Single<Product> insertProduct(@Query("ProductId") String productId, @Body Product body);

    @PUT("entity/festivalapp/merchandise/Product")
    Single<Product> updateProduct(@Query("ProductId") String productId, @Body Product body);

}
