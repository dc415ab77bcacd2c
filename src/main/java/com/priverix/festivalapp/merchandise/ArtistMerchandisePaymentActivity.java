/*
 * Runs the Stripe checkout for a merchandise shopping cart. setArguments loads the cart and reads
 * the shipment settings and receipt text from the module's attributes, and getAmount charges the
 * items total plus shipment when it is on. buy posts the order with the payment ids behind a
 * blocking progress dialog. On success it clears the stars cache, broadcasts "STARS_UPDATED",
 * saves the cart emptied, then loads the user to build the confirmation text and opens
 * PaymentConfirmationActivity. Certain server condition errors either send the user back with a
 * message or start strong customer authentication.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.priverix.festivalapp.merchandise.helper.ShoppingCart;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.service.OrderService;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.ConditionError;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentConfirmationActivity;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistMerchandisePaymentActivity extends BaseStripePaymentActivity {

	private ShoppingCart shoppingCart;
	private Bundle args;
	/**
	 * Stays empty when the module has no "ReceiptCustom" attribute, so the confirmation format
	 * argument is never null.
	 */
	private String receiptCustom = "";

	private boolean shipmentEnabled;
	private String shipmentName;
	/**
	 * Parsed with Integer.parseInt, so a non-numeric "ShipmentPrice" value throws
	 * NumberFormatException in setArguments.
	 */
	private int shipmentPrice;

	@Override
	public void setArguments(final Bundle args) {
		this.args = args;
		shoppingCart = ArgsUtil.fromArgs(args, ShoppingCart.class);
		ArtistDetails.Module module = ArgsUtil.fromArgs(args, ArtistDetails.Module.class);
		// The module must be present in the arguments. Unknown keys are ignored, and a repeated
		// key keeps its last value.
		for (ArtistDetails.Module.Attribute attribute : module.attributeList) {
			if (attribute.key.equals("ShipmentEnabled"))
				shipmentEnabled = "true".equals(attribute.value);
			else if (attribute.key.equals("ShipmentName"))
				shipmentName = attribute.value;
			else if (attribute.key.equals("ShipmentPrice"))
				shipmentPrice = Integer.parseInt(attribute.value);
			else if (attribute.key.equals("ReceiptCustom"))
				receiptCustom = attribute.value;
		}
	}

	@Override
	public int getAmount() {
		Order order = shoppingCart.getOrder();
		// The charged amount is the items total plus shipment when shipment is on, e.g. 2500 + 500
		// = 3000. It is also written to the order.
		order.paymentAmount = order.getTotal()  + (shipmentEnabled ? shipmentPrice : 0);
		return order.paymentAmount;
	}

	@Override
	public void buy(String paymentMethodId, String paymentIntentId) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();

		Order order = shoppingCart.getOrder();
		order.paymentIntentId = paymentIntentId;
		order.paymentMethodId = paymentMethodId;
		// Recomputes the same amount as getAmount so the order sent to the server carries the
		// charged total. The first insertOrder argument is the items total without shipment.
		order.paymentAmount = order.getTotal() + (shipmentEnabled ? shipmentPrice : 0);
		HttpApiCaller
				.getEntityCaller(this, false)
				.create(OrderService.class)
				.insertOrder(
						order.getTotal(),
						paymentMethodId,
						paymentIntentId,
						order.shipmentMethod,
						order.streetName,
						order.houseNumber,
						order.zipCode,
						order.city,
						order.county,
						order.phoneNumber,
						order
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Order>() {
					@Override
					public void onBeforeCallback() {
						progressDialog.dismiss();
					}

					@Override
					public Context getContextForObserver() {
						return MyContextWrapper.getActivity();
					}

					@Override
					public void onDone(Order order) {
						// Clear stars cache
						HttpApiCaller.clearCache(
								getContextForObserver(),
								StarsService.class
						);

						// Notify listeners that stars changed
						LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent("STARS_UPDATED"));

						// Saving with the same arguments overwrites the stored cart, so the
						// emptied item list is what later loads see, including the fragment's
						// badge.
						shoppingCart.getOrder().itemList.clear();
						shoppingCart.save(ArtistMerchandisePaymentActivity.this, args);

						showPaymentConfirmation(order);
					}

					@Override
					public boolean onConditionErrors(JSONObject jsonObject) throws JSONException {
						// These two branches handle the error here and return false instead of
						// passing it to the base handler.
						if (ConditionError.containsStartsWith(jsonObject, "PREVIOUS_SCREEN:")) {
							// The error text travels as the result intent's action, for the
							// previous screen to read.
							setResult(Activity.RESULT_CANCELED, new Intent(ConditionError.toString(ArtistMerchandisePaymentActivity.this, jsonObject)));
							finish();
							return false;
						} else if (ConditionError.contains(jsonObject, "3D_SECURE_REQUIRED")) {
							// The value stored under the "3D_SECURE_REQUIRED" key is handed to the
							// authentication flow.
							strongCustomerAuthentication(jsonObject.getString("3D_SECURE_REQUIRED"));
							return false;
						} else
							return super.onConditionErrors(jsonObject);
					}
				});
	}

	private void showPaymentConfirmation(final Order order) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();

		// This lookup allows cached user data, unlike the order insert, which always goes to the
		// network.
		HttpApiCaller
				.getEntityCaller(this, true)
				.create(UserService.class)
				.getUser()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<User>() {
					@Override
					public void onBeforeCallback() {
						progressDialog.dismiss();
					}

					@Override
					public void onDone(User user) {
						Intent intent = new Intent(ArtistMerchandisePaymentActivity.this, PaymentConfirmationActivity.class);
						// Format arguments in order: user email, full name, short order id, then
						// the module's custom receipt text.
						intent.putExtra("body", getString(R.string.successful_purchase_merchandise_body, user.email, user.fullName, order.shortOrderId, receiptCustom));
						// NO_HISTORY keeps the confirmation screen off the back stack once the
						// user leaves it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivityForResult(intent, 5107);
					}

					@Override
					public Context getContextForObserver() {
						return ArtistMerchandisePaymentActivity.this;
					}
				});
	}

}
