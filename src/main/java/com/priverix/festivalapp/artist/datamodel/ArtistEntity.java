/*
 * Plain artist record with its Gson field names; the constructor leaves imageUrl null, so only
 * deserialized artists carry an image.
 */
package com.priverix.festivalapp.artist.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArtistEntity implements Serializable {
    @SerializedName("ArtistId")
    public String artistId;
    @SerializedName("Name")
    public String name;
    @SerializedName("ImageUrl")
    public String imageUrl;

    public ArtistEntity(String artistId, String name) {
        this.artistId = artistId;
        this.name = name;
    }
}
