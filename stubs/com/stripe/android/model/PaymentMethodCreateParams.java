/*
 * Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethodCreateParams (billing):
 * the card a payment method is to be made from. The card fields are read by the Stripe stand-in.
 */
package com.stripe.android.model;

public class PaymentMethodCreateParams {

	public final Card card;

	private PaymentMethodCreateParams(Card card) {
		this.card = card;
	}

	public static PaymentMethodCreateParams create(Card card) {
		return new PaymentMethodCreateParams(card);
	}

	public static class Card {

		public final String number;
		public final Integer expiryMonth;
		public final Integer expiryYear;
		public final String cvc;

		private Card(Builder builder) {
			number = builder.number;
			expiryMonth = builder.expiryMonth;
			expiryYear = builder.expiryYear;
			cvc = builder.cvc;
		}

		public static class Builder {

			private String number;
			private Integer expiryMonth;
			private Integer expiryYear;
			private String cvc;

			public Builder setNumber(String number) {
				this.number = number;
				return this;
			}

			public Builder setExpiryMonth(Integer expiryMonth) {
				this.expiryMonth = expiryMonth;
				return this;
			}

			public Builder setExpiryYear(Integer expiryYear) {
				this.expiryYear = expiryYear;
				return this;
			}

			public Builder setCvc(String cvc) {
				this.cvc = cvc;
				return this;
			}

			public Card build() {
				return new Card(this);
			}
		}
	}
}
