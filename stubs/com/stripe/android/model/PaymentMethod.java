/*
 * Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethod (billing): its id.
 */
package com.stripe.android.model;

public class PaymentMethod {

	public final String id;

	public PaymentMethod(String id) {
		this.id = id;
	}
}
