/*
 * Copies an artist's name and image URL for ArtistViewHolder, which clears the image when the URL
 * is null.
 */
package com.priverix.festivalapp.artist.viewmodel;

import com.priverix.festivalapp.artist.logic.Artist;

public class ArtistViewModel {
    public String name;
    public String imageUrl;

    public ArtistViewModel(Artist artist) {
        this.name = artist.name;
        this.imageUrl = artist.imageUrl;
    }
}
