/*
 * Drives an artist's shop as the user sees it, through the ShopSteps helpers: open the artist from
 * home, open its shop, add a product, then check the cart's totals and the payment screen's
 * amount. One test buys with shipment on, where checkout needs the whole address and the payment
 * runs through its confirmation back to the artist. The other checks that with shipment off, no
 * shipment price is added. Robolectric only records started activities, so the tests build the
 * payment activity from its captured intent and hand results back themselves.
 */
package com.priverix.festivalapp.merchandise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistDetailsFragment;
import com.priverix.festivalapp.stripepayment.PaymentConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArtistShopTest extends ShopSteps {

	@Test
	public void buysFromTheArtistShopWithShipping() throws Exception {
		NavigationActivity nav = openFromHome("Nova Lane");
		tap(nav, "Nova Lane shop");
		waitForTop(nav, ArtistMerchandiseFragment.class);
		tap(nav, "Debut album on vinyl");
		waitForTop(nav, ArtistProductFragment.class);
		top(nav).getView().findViewById(R.id.add_to_cart).performClick();
		waitForTop(nav, ArtistShoppingCartFragment.class);
		// Adding to the cart put the cart over the product, so back returns to the product and the
		// cart is reopened from the toolbar icon.
		nav.onBackPressed();
		waitForTop(nav, ArtistProductFragment.class);
		tapCart(nav);
		waitForTop(nav, ArtistShoppingCartFragment.class);
		// A €4.95 shipment price in a €33.95 total leaves €29.00 for the one vinyl.
		assertEquals("€4.95", text(top(nav), R.id.shipment_price));
		assertEquals("€33.95", text(top(nav), R.id.total_value_label));

		// Shipment is on: no checkout without the whole address.
		top(nav).getView().findViewById(R.id.checkout).performClick();
		waitFor(() -> snackbar(nav) != null);
		assertEquals(nav.getString(R.string.complete_all_address_fields), snackbar(nav));
		// started drains every intent started for a result so far, so null here means the failed
		// checkout started no payment.
		assertNull(started(nav, ArtistMerchandisePaymentActivity.class));
		int[] fields = {R.id.street_name, R.id.house_number, R.id.zipcode, R.id.city, R.id.county};
		String[] values = {"Oudegracht", "12", "3511 AB", "Utrecht", "Utrecht"};
		for (int i = 0; i < fields.length; i++) {
			// Each address field opens a dialog whose input has the id text; answerDialog types
			// the value, presses OK and idles the main looper.
			top(nav).getView().findViewById(fields[i]).performClick();
			answerDialog(R.id.text, values[i]);
		}
		top(nav).getView().findViewById(R.id.phone_number).performClick();
		answerDialog(R.id.phone_number, "+31612345678");
		assertEquals("Oudegracht", text(top(nav), R.id.street_name));

		// The address is kept after leaving the cart.
		nav.onBackPressed();
		waitForTop(nav, ArtistProductFragment.class);
		tapCart(nav);
		waitForTop(nav, ArtistShoppingCartFragment.class);
		assertEquals("Oudegracht", text(top(nav), R.id.street_name));

		setPaid(true);
		top(nav).getView().findViewById(R.id.checkout).performClick();
		Intent payment = started(nav, ArtistMerchandisePaymentActivity.class);
		// The payment activity is built from the recorded intent to check it shows the same total,
		// shipment included.
		Activity pay = Robolectric.buildActivity(ArtistMerchandisePaymentActivity.class, payment).setup().get();
		assertEquals("€33.95", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
		pay(pay, "4000002760003184");
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent confirmation = started(pay, PaymentConfirmationActivity.class);
		// Results go back by hand, in order: the confirmation's OK goes to the payment activity,
		// then the payment activity's own result code goes to the navigation activity with the
		// intent that started it.
		shadowOf(pay).receiveResult(confirmation, Activity.RESULT_OK, null);
		shadowOf(nav).receiveResult(payment, shadowOf(pay).getResultCode(), null);
		waitForTop(nav, ArtistDetailsFragment.class);
	}

	/** Shipment off: the cart and the payment leave the shipment price out. */
	@Test
	public void shipmentPriceIsLeftOutWhileShipmentIsOff() throws Exception {
		NavigationActivity nav = addFromHome("The Echo Rooms", "Echo Rooms shop", "Tour poster", ArtistShoppingCartFragment.class);
		// With no shipment price added, the total is just the poster's price.
		assertEquals("€15.00", text(top(nav), R.id.total_value_label));

		top(nav).getView().findViewById(R.id.checkout).performClick();
		Intent payment = started(nav, ArtistMerchandisePaymentActivity.class);
		Activity pay = Robolectric.buildActivity(ArtistMerchandisePaymentActivity.class, payment).setup().get();
		assertEquals("€15.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
	}
}
