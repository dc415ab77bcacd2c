/*
 * Subclass of FavoriteArtistEntity used as request and response body by FavoriteArtistService.
 */
package com.priverix.festivalapp.user.logic;

import com.priverix.festivalapp.user.datamodel.FavoriteArtistEntity;

public class FavoriteArtist extends FavoriteArtistEntity {

    public FavoriteArtist(String artistId) {
        super(artistId);
    }
}
