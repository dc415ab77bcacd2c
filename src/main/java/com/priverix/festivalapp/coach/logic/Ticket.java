/*
 * The logic-layer ticket adds nothing to TicketEntity; TicketService posts it as the body and
 * returns it parsed.
 */
package com.priverix.festivalapp.coach.logic;

import com.priverix.festivalapp.coach.datamodel.TicketEntity;

public class Ticket extends TicketEntity{

    public Ticket(String routeId, String departure, Integer paymentAmount, String paymentMethodId, Integer ticketCount) {
        super(routeId, departure, paymentAmount, paymentMethodId, ticketCount);
    }

}
