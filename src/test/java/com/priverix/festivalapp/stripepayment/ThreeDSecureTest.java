package com.priverix.festivalapp.stripepayment;

import static org.junit.Assert.assertTrue;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;

import org.junit.Test;

public class ThreeDSecureTest extends PaymentJobs {

	/** A card that needs 3-D Secure: the server asks for it, the step runs and the ticket is bought with the payment intent. */
	@Test
	public void cardNeedingThreeDSecureBuysAfterTheStep() throws Exception {
		NavigationActivity nav = startSignedIn("threeds");
		setPaid(true);
		openModule(nav, "Soundwave", "Coach tickets");
		tap(nav, "Utrecht Centraal");
		BaseStripePaymentActivity payment = buy(nav);
		pay(payment, "4000002760003184");
		confirm(nav, payment, R.string.successful_purchase_coach_body);
		assertTrue(top(nav) instanceof EventDetailsFragment);
	}
}
