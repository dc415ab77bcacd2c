/*
 * Holds one parking booking as exchanged with the booking endpoints, each public field bound by
 * Gson's @SerializedName to a capitalized JSON key such as BookingId or PaymentIntentId. The
 * constructor fills only the seven fields that describe what is being booked. The descriptive
 * fields, coordinates, payment fields and event id start as null and are set by deserialization or
 * by direct assignment.
 */
package com.priverix.festivalapp.parkpnp.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingEntity implements Serializable {

    @SerializedName(value = "BookingId")
    public String bookingId;

    @SerializedName(value = "ParkingId")
    public Integer parkingId;

    @SerializedName(value = "LicensePlate")
    public String licensePlate;

    @SerializedName(value = "EmailAddress")
    public String emailAddress;

    @SerializedName(value = "CancellationPolicyId")
    public String cancellationPolicyId;

    @SerializedName(value = "ParkingStartTime")
    public String parkingStartTime;

    @SerializedName(value = "ParkingEndTime")
    public String parkingEndTime;

    @SerializedName(value = "Title")
    public String title;

    @SerializedName(value = "Description")
    public String description;

    @SerializedName(value = "Price")
    public String price;

    @SerializedName(value = "Lat")
    public Double lat;

    @SerializedName(value = "Lon")
    public Double lon;

    @SerializedName(value = "ClientSecret")
    public String clientSecret;

    @SerializedName(value = "PaymentIntentId")
    public String paymentIntentId;

    @SerializedName(value = "PaymentMethodId")
    public String paymentMethodId;

    @SerializedName(value = "PaymentAmount")
    public Integer paymentAmount;

    @SerializedName(value = "EventId")
    public String eventId;

    /**
     * Leaves title, description, price, lat, lon and the payment and event fields null, so code
     * building a request must assign any of those it needs afterward.
     */
    public BookingEntity(String bookingId, Integer parkingId, String licensePlate, String emailAddress, String cancellationPolicyId, String parkingStartTime, String parkingEndTime) {
        this.bookingId = bookingId;
        this.parkingId = parkingId;
        this.licensePlate = licensePlate;
        this.emailAddress = emailAddress;
        this.cancellationPolicyId = cancellationPolicyId;
        this.parkingStartTime = parkingStartTime;
        this.parkingEndTime = parkingEndTime;
    }
}
