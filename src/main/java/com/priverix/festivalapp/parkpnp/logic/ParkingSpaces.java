/*
 * Gives a concrete subclass for each entity class in ParkingSpacesEntity, and that class names
 * these subclasses in its list fields so Gson creates these types. The constructors only forward
 * their arguments to the matching entity constructors.
 */
package com.priverix.festivalapp.parkpnp.logic;

import com.priverix.festivalapp.parkpnp.datamodel.ParkingSpacesEntity;

import java.util.List;

public class ParkingSpaces extends ParkingSpacesEntity {

    public ParkingSpaces(Double lat, Double lon, String start, String end, List<ParkingSpace> parkingSpaceList) {
        super(lat, lon, start, end, parkingSpaceList);
    }

    public static class ParkingSpace extends ParkingSpacesEntity.ParkingSpaceEntity {

        public ParkingSpace(Integer id, String name, Integer price, String address, Double lat, Double lon, String start, String end, Integer stars, List<CancellationPolicy> cancellationPolicyList, List<Images> imagesList) {
            super(id, name, price, address, lat, lon, start, end, stars, cancellationPolicyList, imagesList);
        }

        /**
         * Empty body; it inherits the preview, thumb and medium fields and the implicit
         * no-argument constructor.
         */
        public static class Images extends ParkingSpacesEntity.ParkingSpaceEntity.ImagesEntity {

        }

        public static class CancellationPolicy extends ParkingSpacesEntity.ParkingSpaceEntity.CancellationPolicyEntity {
            public CancellationPolicy(String id, String name, String description, Integer price) {
                super(id, name, description, price);
            }
        }
    }
}
