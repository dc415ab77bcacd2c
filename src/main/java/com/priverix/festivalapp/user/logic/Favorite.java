/*
 * Subclass of FavoriteEntity used as request and response body by FavoriteService.
 */
package com.priverix.festivalapp.user.logic;

import com.priverix.festivalapp.user.datamodel.FavoriteEntity;

public class Favorite extends FavoriteEntity {

    public Favorite(String eventId) {
        super(eventId);
    }
}
