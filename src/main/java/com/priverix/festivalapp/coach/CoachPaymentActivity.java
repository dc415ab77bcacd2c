/*
 * Pays for coach tickets on top of the base payment activity. setArguments unpacks the route,
 * stop, ticket count and contact phone that RouteFragment put into the intent, and getAmount
 * prices the order from them. buy runs after the base class supplies a payment method id and
 * payment intent id, and posts the ticket to TicketService. On success it drops cached stars data,
 * broadcasts STARS_UPDATED and opens a confirmation screen. Condition errors either send the user
 * back with a message, start strong customer authentication, or fall through to the default
 * handling.
 */
package com.priverix.festivalapp.coach;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.coach.logic.Ticket;
import com.priverix.festivalapp.coach.service.TicketService;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.ConditionError;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.StarsFragment;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentConfirmationActivity;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachPaymentActivity extends BaseStripePaymentActivity {

	Route route;
	Route.Stop stop;
	int ticketAmount;
	String contactInfo;

	@Override
	public void setArguments(Bundle args) {
		stop = ArgsUtil.fromArgs(args, Route.Stop.class);
		route = ArgsUtil.fromArgs(args, Route.class);
		// The count defaults to 0 when the extra is missing, and getAmount then returns 0.
		ticketAmount = args.getInt(RouteFragment.TOTAL_AMOUNT, 0);
		contactInfo = args.getString(RouteFragment.CONTACT_INFO);
	}

	@Override
	public int getAmount() {
		// The total is in the same units as stop.price; for example, a stop price of 1500 with 3
		// tickets gives 4500.
		return stop.price.intValue() * ticketAmount;
	}

	@Override
	public void buy(final String methodId, final String paymentIntentId) {

		// The dialog cannot be cancelled, so it stays up for the whole request; it is dismissed in
		// onBeforeCallback.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.processing));
		dialog.show();

		Ticket ticket = new Ticket(route.routeId, stop.from, getAmount(), methodId, ticketAmount);
		ticket.paymentIntentId = paymentIntentId;
		ticket.phoneNumber = contactInfo;

		// The same values are sent both as call parameters and inside the ticket body. The request
		// runs on the io scheduler, and results arrive on the main thread, so the dialog and
		// activity can be touched from the callbacks.
		HttpApiCaller.getEntityCaller(this, false).create(TicketService.class)
				.insertTicket(route.routeId, stop.from, getAmount(), methodId, paymentIntentId, ticketAmount, ticket)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Ticket>() {
					@Override
					public void onBeforeCallback() {
						dialog.dismiss();
					}

					@Override
					public void onDone(Ticket entity) {
						// Each stop carries a stars value per ticket, so after a purchase the
						// cached stars responses are cleared and STARS_UPDATED listeners are told
						// to reload.
						HttpApiCaller.clearCache(getContextForObserver(), StarsService.class);
						LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent(StarsFragment.STARS_UPDATED));

						showPaymentConfirmation();
					}

					@Override
					public boolean onConditionErrors(JSONObject errors) throws JSONException {

						// This ends the activity with RESULT_CANCELED and puts the readable error
						// text in the intent's action; RouteFragment.onActivityResult shows that
						// action in a snackbar.
						if (ConditionError.containsStartsWith(errors, "PREVIOUS_SCREEN:")) {
							setResult(Activity.RESULT_CANCELED, new Intent(ConditionError.toString(CoachPaymentActivity.this, errors)));
							CoachPaymentActivity.this.finish();
							return false;
						} else if (ConditionError.contains(errors, "3D_SECURE_REQUIRED")) {

							// The value under this key is the client secret that the base class
							// uses for the extra authentication step.
							String clientSecret = errors.getString("3D_SECURE_REQUIRED");
							strongCustomerAuthentication(clientSecret);
							return false;
						} else {
							return super.onConditionErrors(errors);
						}
					}

					@Override
					public Context getContextForObserver() {
						return MyContextWrapper.getActivity();
					}
				});
	}

	private void showPaymentConfirmation() {
		Intent intent = new Intent(this, PaymentConfirmationActivity.class);
		intent.putExtra("body",
				getString(R.string.successful_purchase_coach_body));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// FLAG_ACTIVITY_NO_HISTORY keeps the confirmation screen out of the back stack once the
		// user leaves it.
		startActivityForResult(intent, 5107);
	}
}
