/*
 * The JSON body of a ticket purchase: route id, departure, payment amount, payment method and
 * ticket count, all set by the constructor. It also holds clientSecret, paymentIntentId and
 * phoneNumber, which the constructor leaves null and which are filled only by Gson.
 */
package com.priverix.festivalapp.coach.datamodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketEntity implements Serializable{

    @SerializedName("RouteId")
    public String routeId;
    @SerializedName("Departure")
    public String departure;
    @SerializedName("PaymentAmount")
    public Integer paymentAmount;
    @SerializedName("PaymentMethodId")
    public String paymentMethodId;

    @SerializedName("ClientSecret")
    public String clientSecret;
    @SerializedName("PaymentIntentId")
    public String paymentIntentId;
    @SerializedName("PhoneNumber")
    public String phoneNumber;
    @SerializedName("TicketCount")
    public Integer ticketCount;

    public TicketEntity(String routeId, String departure, Integer paymentAmount, String paymentMethodId, Integer ticketCount) {
        this.routeId = routeId;
        this.departure = departure;
        this.paymentAmount = paymentAmount;
        this.paymentMethodId = paymentMethodId;
        this.ticketCount = ticketCount;
    }
}
