/*
 * Artist list that can be narrowed by name.
 */
package com.priverix.festivalapp.artist.logic;

import com.priverix.festivalapp.artist.datamodel.ArtistsEntity;

import java.util.ArrayList;
import java.util.List;

public class Artists extends ArtistsEntity {
    public Artists(List<Artist> artistList) {
        super(artistList);
    }

    /**
     * Builds a new list of the artists that pass matchesFilter, in their original order; a null
     * filter copies the whole list, and artistList must not be null.
     */
    public List<Artist> filter(String filter) {
        List<Artist> filteredArtistList = new ArrayList<>();
        for (Artist artist : artistList) {
            if (artist.matchesFilter(filter)) {
                filteredArtistList.add(artist);
            }
        }
        return filteredArtistList;
    }
}
