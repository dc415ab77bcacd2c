/*
 * Adds case-insensitive name filtering to the artist record.
 */
package com.priverix.festivalapp.artist.logic;

import com.priverix.festivalapp.artist.datamodel.ArtistEntity;

public class Artist extends ArtistEntity {
    public Artist(String artistId, String name) {
        super(artistId, name);
    }

    /**
     * A null filter matches every artist; otherwise it is a substring test on the lowercased name,
     * so "ban" matches "Urban Band" and "" matches all.
     */
    public boolean matchesFilter(String filter) {
        if (filter == null) {
            return true;
        }
        String filterLower = filter.toLowerCase();
        return name.toLowerCase().contains(filterLower);
    }
}
