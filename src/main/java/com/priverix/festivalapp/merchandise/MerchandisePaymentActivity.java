/*
 * Reads a ShoppingCart and the event module from the arguments, taking the shipment settings and a
 * custom receipt text from the module's attributes. getAmount and buy override
 * BaseStripePaymentActivity. buy sends the order, with the payment ids and a non-cancellable
 * progress dialog, to the order service. On success it clears the stars cache, broadcasts
 * STARS_UPDATED, empties and saves the cart, and then loads the user to fill in the confirmation
 * text. Condition errors either close this screen with a cancelled result, start 3D Secure
 * authentication, or fall through to BaseObserver's default handling.
 */
package com.priverix.festivalapp.merchandise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.EventDetails;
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

/**
 * Stripe payment for the shopping cart. The amount is the cart total plus the shipment price when
 * shipment is on; once the order is stored, the cart is emptied and a confirmation is shown.
 */
public class MerchandisePaymentActivity extends BaseStripePaymentActivity {
    /**
     * Kept so that the emptied cart can be saved back under the same arguments it was loaded from.
     */
    private Bundle args;
    private ShoppingCart shoppingCart;
    /**
     * These keep their defaults (false, null, 0 and the field initialiser) when the module has no
     * matching attribute.
     */
    private boolean shipmentEnabled;
    private String shipmentName;
    private int shipmentPrice;
    private String receiptCustom = "";

    @Override
    public void setArguments(Bundle bundle) {
        args = bundle;
        shoppingCart = ArgsUtil.fromArgs(bundle, ShoppingCart.class);

        EventDetails.Module module = ArgsUtil.fromArgs(bundle, EventDetails.Module.class);

        // The module must be present in the bundle. Unknown keys are skipped, and a repeated key
        // is overwritten by its last value.
        for (EventDetails.Module.Attribute attr : module.attributeList) {
            if (attr.key.equals("ShipmentEnabled"))
                shipmentEnabled = "true".equals(attr.value);
            else if (attr.key.equals("ShipmentName"))
                shipmentName = attr.value;
            else if (attr.key.equals("ShipmentPrice"))
                shipmentPrice = Integer.parseInt(attr.value);
            else if (attr.key.equals("ReceiptCustom"))
                receiptCustom = attr.value;
        }
    }

    @Override
    public int getAmount() {
        Order order = shoppingCart.getOrder();
        // Also written onto the order. For example, a total of 2500 with a shipment price of 300
        // gives 2800 when shipment is on, and 2500 when it is off.
        order.paymentAmount = order.getTotal() + (shipmentEnabled ? shipmentPrice : 0);
        return order.paymentAmount;
    }

    @Override
    public void buy(String paymentMethodId, String paymentIntentId) {
        // Not cancellable, so the screen stays blocked until the order request returns.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.processing));
        pd.show();

        // Set the payment intent identifier to the order
        final Order order = shoppingCart.getOrder();
        order.paymentIntentId = paymentIntentId;
        order.paymentMethodId = paymentMethodId;
        // The same sum as getAmount, worked out again so the order carries the amount charged even
        // if getAmount was not called on this cart.
        order.paymentAmount = order.getTotal() + (shipmentEnabled ? shipmentPrice : 0);

        // Start the insert order request and handle the result (or error)
        HttpApiCaller.getEntityCaller(this, false).create(OrderService.class)
                .insertOrder(order.getTotal(), paymentMethodId, paymentIntentId, order.shipmentMethod, order.streetName, order.houseNumber, order.zipCode, order.city, order.county, order.phoneNumber, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Order>() {
                    @Override
                    public void onBeforeCallback() {
                        pd.dismiss();
                    }

                    @Override
                    public void onDone(Order order) {
                        // Clearing the cached stars responses and broadcasting STARS_UPDATED makes
                        // receivers of that broadcast fetch fresh data instead of cached data.
                        HttpApiCaller.clearCache(getContextForObserver(), StarsService.class);
                        LocalBroadcastManager.getInstance(getContextForObserver()).sendBroadcast(new Intent("STARS_UPDATED"));
                        // The item list is emptied and the cart saved under the original
                        // arguments, so the stored cart is empty when it is next loaded.
                        shoppingCart.getOrder().itemList.clear();
                        shoppingCart.save(MerchandisePaymentActivity.this, args);

                        // Show the payment confirmation
                        showPaymentConfirmation(order);
                    }

                    @Override
                    public boolean onConditionErrors(JSONObject jsonObject) throws JSONException {
                        if (ConditionError.containsStartsWith(jsonObject, "PREVIOUS_SCREEN:")) {
                            // The error text becomes the action of the result Intent, and the
                            // activity closes with RESULT_CANCELED.
                            setResult(RESULT_CANCELED, new Intent(ConditionError.toString(MerchandisePaymentActivity.this, jsonObject)));
                            finish();

                            return false;
                        }

                        if (ConditionError.contains(jsonObject, "3D_SECURE_REQUIRED")) {
                            // The value stored under the 3D_SECURE_REQUIRED key is handed to
                            // strongCustomerAuthentication.
                            strongCustomerAuthentication(jsonObject.getString("3D_SECURE_REQUIRED"));
                            return false;
                        }

                        return super.onConditionErrors(jsonObject);
                    }

                    @Override
                    public Context getContextForObserver() {
                        return MyContextWrapper.getActivity();
                    }
                });
    }

    private void showPaymentConfirmation(final Order order) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.processing));
        pd.show();

        // Load the user
        HttpApiCaller.getEntityCaller(this, true).create(UserService.class)
                .getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onBeforeCallback() {
                        pd.dismiss();
                    }

                    @Override
                    public void onDone(User user) {
                        Intent intent = new Intent(MerchandisePaymentActivity.this, PaymentConfirmationActivity.class);
                        intent.putExtra("body", getString(R.string.successful_purchase_merchandise_body, user.email, user.fullName, order.shortOrderId, receiptCustom));
                        // FLAG_ACTIVITY_NO_HISTORY keeps the confirmation screen out of the
                        // activity stack once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivityForResult(intent, 5107);
                    }

                    @Override
                    public Context getContextForObserver() {
                        return MerchandisePaymentActivity.this;
                    }
                });
    }
}
