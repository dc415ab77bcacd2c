/*
 * Completes payment for a parking booking on the shared Stripe payment screen. The Booking arrives
 * in the launching intent's extras, and its paymentAmount is reported as the amount to charge.
 * When the base class calls buy with the Stripe payment method and intent IDs, the booking is
 * posted to BookingService behind a blocking progress dialog. Success clears cached star data,
 * broadcasts STARS_UPDATED and opens the confirmation screen. Condition errors either send a
 * message back to the previous screen or start 3-D Secure authentication.
 */
package com.priverix.festivalapp.parkpnp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.ConditionError;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.parkpnp.logic.Booking;
import com.priverix.festivalapp.parkpnp.service.BookingService;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentConfirmationActivity;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPnpPaymentActivity extends BaseStripePaymentActivity {

	/**
	 * Filled in setArguments from the extras that ParkingSpaceFragment.book() puts on the intent,
	 * with the space price plus the cancellation fee as paymentAmount.
	 */
	Booking booking;

	@Override
	public void setArguments(Bundle bundle) {
		booking = ArgsUtil.fromArgs(bundle, Booking.class);
	}

	@Override
	public int getAmount() {
		return booking.paymentAmount;
	}

	@Override
	public void buy(String paymentMethodId, String paymentIntentId) {
		booking.paymentMethodId = paymentMethodId;
		booking.paymentAmount = getAmount();
		booking.paymentIntentId = paymentIntentId;

		// The dialog is not cancelable, so the user cannot leave while the booking request runs.
		// It is dismissed in onBeforeCallback.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();
		// Passes false where the other screens pass their cacheAllowed flag. The booking is sent
		// both field by field and as a whole object.
		HttpApiCaller.getEntityCaller(this, false).create(BookingService.class).insertBooking(
				booking.parkingId,
				booking.licensePlate,
				booking.emailAddress,
				booking.cancellationPolicyId,
				booking.parkingStartTime,
				booking.parkingEndTime, 
				booking.paymentMethodId, 
				booking.paymentAmount, 
				booking.paymentIntentId,
				booking.eventId,
				booking
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Booking>() {

			@Override
			public void onBeforeCallback() {
				progressDialog.dismiss();
			}

			@Override
			public void onDone(Booking response) {
				// Drops cached StarsService responses so the next stars request reaches the
				// server, then tells listeners through a local broadcast that stars changed.
				HttpApiCaller.clearCache(getContextForObserver(), StarsService.class);
				LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent("STARS_UPDATED"));
				showPaymentConfirmation();
			}

			@Override
			public boolean onConditionErrors(JSONObject response) throws JSONException {
				if(ConditionError.containsStartsWith(response, "PREVIOUS_SCREEN:")) {
					// The message text travels as the result intent's action.
					// ParkingSpaceFragment.onActivityResult shows it in a snackbar when it gets
					// RESULT_CANCELED.
					setResult(RESULT_CANCELED, new Intent(ConditionError.toString(ParkPnpPaymentActivity.this, response)));
					finish();
					return false;
				} else if(ConditionError.contains(response, "3D_SECURE_REQUIRED")) {
					// Hands the value stored under the 3D_SECURE_REQUIRED key to the base class's
					// strongCustomerAuthentication, instead of the default error handling.
					strongCustomerAuthentication(response.getString("3D_SECURE_REQUIRED"));
					return false;
				}
				return super.onConditionErrors(response);
			}

			@Override
			public Context getContextForObserver() {
				return MyContextWrapper.getActivity();
			}
		});
	}

	private void showPaymentConfirmation() {
		Intent intent = new Intent(ParkPnpPaymentActivity.this, PaymentConfirmationActivity.class);
		intent.putExtra("body", getString(R.string.successful_purchase_parking_body));
		// NO_HISTORY keeps the confirmation screen out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, 5107);
	}
}
