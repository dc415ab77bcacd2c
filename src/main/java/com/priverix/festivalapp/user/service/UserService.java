/*
 * Retrofit calls that read, replace and delete the user record on one path; none sends an id, and
 * each Single emits the parsed User or an error.
 */
package com.priverix.festivalapp.user.service;

import com.priverix.festivalapp.user.logic.User;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;

public interface UserService {

    @GET("entity/festivalapp/user/User")
    Single<User> getUser();

    @PUT("entity/festivalapp/user/User")
    Single<User> updateUser(@Body User user);

    @DELETE("entity/festivalapp/user/User")
    Single<User> removeUser();
}
