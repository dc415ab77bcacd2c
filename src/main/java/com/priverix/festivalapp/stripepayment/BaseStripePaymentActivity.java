package com.priverix.festivalapp.stripepayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.util.MoneyUtil;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * Payment screen: shows the amount and a card form. Pay makes a Stripe payment method from the card
 * and hands its id to buy(). When the server asks for 3-D Secure, the subclass calls
 * strongCustomerAuthentication() and buy() runs again with the same method and the payment intent.
 * When the confirmation screen returns, this screen ends with RESULT_OK.
 */
public abstract class BaseStripePaymentActivity extends BaseActivity {

	// No publishable key exists for this build; the Stripe stand-in needs none.
	private static final String PUBLISHABLE_KEY = "pk_stand_in";
	private static final int REQUEST_CONFIRMATION = 5107;

	private Stripe stripe;
	private String paymentMethodId;
	private EditText cardNumber;
	private EditText cardExpiry;
	private EditText cardCvc;
	private TextView error;

	public abstract void setArguments(Bundle bundle);

	/**
	 * In cents.
	 */
	public abstract int getAmount();

	public abstract void buy(String paymentMethodId, String paymentIntentId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stripe_payment);
		setArguments(getIntent().getExtras());

		stripe = new Stripe(this, PUBLISHABLE_KEY);
		cardNumber = findViewById(R.id.card_number);
		cardExpiry = findViewById(R.id.card_expiry);
		cardCvc = findViewById(R.id.card_cvc);
		error = findViewById(R.id.error);
		((TextView) findViewById(R.id.amount)).setText(MoneyUtil.getPriceInCents(getAmount()));
		findViewById(R.id.pay).setOnClickListener(v -> pay());
	}

	private void pay() {
		String number = cardNumber.getText().toString().replace(" ", "");
		String expiry = cardExpiry.getText().toString().trim();
		String cvc = cardCvc.getText().toString().trim();
		if (number.isEmpty() || cvc.isEmpty() || !expiry.matches("\\d{1,2}/\\d{2,4}")) {
			showError(getString(R.string.payment_card_incomplete));
			return;
		}
		error.setVisibility(View.GONE);

		String[] monthYear = expiry.split("/");
		PaymentMethodCreateParams.Card card = new PaymentMethodCreateParams.Card.Builder()
				.setNumber(number)
				.setExpiryMonth(Integer.valueOf(monthYear[0]))
				.setExpiryYear(Integer.valueOf(monthYear[1]))
				.setCvc(cvc)
				.build();
		stripe.createPaymentMethod(PaymentMethodCreateParams.create(card), new ApiResultCallback<PaymentMethod>() {
			@Override
			public void onSuccess(PaymentMethod paymentMethod) {
				paymentMethodId = paymentMethod.id;
				buy(paymentMethodId, null);
			}

			@Override
			public void onError(Exception e) {
				showError(e.getMessage());
			}
		});
	}

	/**
	 * Runs the 3-D Secure step for the PaymentIntent's client secret, then buys again with the same
	 * payment method and the PaymentIntent's id.
	 */
	protected void strongCustomerAuthentication(String clientSecret) {
		stripe.handleNextActionForPayment(this, clientSecret, new ApiResultCallback<PaymentIntent>() {
			@Override
			public void onSuccess(PaymentIntent paymentIntent) {
				buy(paymentMethodId, paymentIntent.getId());
			}

			@Override
			public void onError(Exception e) {
				showError(e.getMessage());
			}
		});
	}

	private void showError(String text) {
		error.setText(text);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The purchase is done once the confirmation shows, however that screen is left.
		if (requestCode == REQUEST_CONFIRMATION) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
