/*
 * Wraps the "Artist" array of the artists response; elements are typed as the logic-layer Artist
 * so each can run matchesFilter.
 */
package com.priverix.festivalapp.artist.datamodel;

import com.priverix.festivalapp.artist.logic.Artist;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtistsEntity implements Serializable {
    @SerializedName("Artist")
    public List<Artist> artistList;

    public ArtistsEntity(List<Artist> artistList) {
        this.artistList = artistList;
    }
}
