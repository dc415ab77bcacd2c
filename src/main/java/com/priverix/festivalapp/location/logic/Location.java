/*
 * Adds no fields or behaviour to LocationEntity and is the type that LocationService.getLocation
 * emits.
 */
package com.priverix.festivalapp.location.logic;

import com.priverix.festivalapp.location.datamodel.LocationEntity;

public class Location extends LocationEntity {
    public Location(String _id, String name, Double latitude, Double longitude) {
        super(_id, name, latitude, longitude);
    }
}
