/*
 * Concrete booking type that BookingService uses for request bodies and responses; it adds nothing
 * and passes all seven constructor arguments straight to BookingEntity.
 */
package com.priverix.festivalapp.parkpnp.logic;

import com.priverix.festivalapp.parkpnp.datamodel.BookingEntity;

public class Booking extends BookingEntity {
    public Booking(String bookingId, Integer parkingId, String licensePlate, String emailAddress, String cancellationPolicyId, String parkingStartTime, String parkingEndTime) {
        super(bookingId, parkingId, licensePlate, emailAddress, cancellationPolicyId, parkingStartTime, parkingEndTime);
    }
}
