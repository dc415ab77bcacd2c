/*
 * Stand-in for the Stripe Android SDK's com.stripe.android.Stripe (billing), with only the calls the
 * payment screens make. It answers unpaid: no payment method is created and no 3-D Secure step
 * passes; the callback gets an error saying the payment was not made. Only tests switch it to paid.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Context;

import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

public class Stripe {

	private static final String NOT_MADE = "Payments are not available: the payment was not made.";

	// Set by tests alone (by reflection); no app or stand-in code sets it.
	private static boolean paid;

	public Stripe(Context context, String publishableKey) {
	}

	public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
		PaymentMethodCreateParams.Card card = params.card;
		if (!paid) {
			callback.onError(new Exception(NOT_MADE));
		} else if (card.number == null || !card.number.matches("\\d{13,19}")) {
			callback.onError(new Exception("Your card number is incorrect."));
		} else if (card.expiryMonth == null || card.expiryMonth < 1 || card.expiryMonth > 12 || card.expiryYear == null) {
			callback.onError(new Exception("Your card's expiration date is invalid."));
		} else if (card.cvc == null || !card.cvc.matches("\\d{3,4}")) {
			callback.onError(new Exception("Your card's security code is invalid."));
		} else {
			callback.onSuccess(new PaymentMethod("4000002760003184".equals(card.number) ? "pm_card_threeDSecure2Required" : "pm_card_visa"));
		}
	}

	/**
	 * The 3-D Secure step for a PaymentIntent's client secret ("<id>_secret_<x>"); its result goes to
	 * the callback at once.
	 */
	public void handleNextActionForPayment(Activity activity, String clientSecret, ApiResultCallback<PaymentIntent> callback) {
		int end = clientSecret == null ? -1 : clientSecret.indexOf("_secret_");
		if (!paid) {
			callback.onError(new Exception(NOT_MADE));
		} else if (end <= 0) {
			callback.onError(new Exception("Invalid client secret."));
		} else {
			callback.onSuccess(new PaymentIntent(clientSecret.substring(0, end)));
		}
	}
}
