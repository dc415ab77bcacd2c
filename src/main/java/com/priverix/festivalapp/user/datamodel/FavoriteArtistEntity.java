/*
 * Holds one favourite artist's id, which Gson reads and writes under the JSON key ArtistId.
 */
package com.priverix.festivalapp.user.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteArtistEntity implements Serializable {

    @SerializedName("ArtistId")
    public String artistId;

    public FavoriteArtistEntity(String artistId) {
        this.artistId = artistId;
    }
}
