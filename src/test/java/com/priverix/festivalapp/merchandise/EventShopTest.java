/*
 * Covers the event shop from the home screen: category filtering, choosing a variant and amount,
 * the cart, the badge on the toolbar's cart icon, and payment. The first test pays twice in the
 * same payment activity. Before setPaid(true) an error shows and nothing is started; after it, the
 * confirmation carries the order's short id, and the cart is empty back at the event. The second
 * test shows the cart keeping one line per variant with its own count, and keeping its lines and
 * phone number after leaving the shop.
 */
package com.priverix.festivalapp.merchandise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.stripepayment.PaymentConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventShopTest extends ShopSteps {

	@Test
	public void buysAVariantFromTheEventShop() throws Exception {
		NavigationActivity nav = openFromHome("Soundwave");
		tap(nav, "Festival shop");
		waitForTop(nav, MerchandiseFragment.class);
		tap(nav, "Accessories");
		// Accessories filters the list: the cap shows and the T-shirt does not. Back then leaves
		// the filter before the T-shirt is tapped.
		waitFor(() -> findText(top(nav).getView(), "Cap") != null);
		assertNull(findText(top(nav).getView(), "Festival T-shirt"));
		nav.onBackPressed();
		tap(nav, "Festival T-shirt");
		waitForTop(nav, ProductFragment.class);
		tap(nav, "L");
		top(nav).getView().findViewById(R.id.amount).performClick();
		answerDialog(R.id.amount, "2");
		// Two shirts in size L at €25.00 each make €50.00.
		assertEquals("€50.00", text(top(nav), R.id.total_value_label));
		top(nav).getView().findViewById(R.id.add_to_cart).performClick();
		waitForTop(nav, ShoppingCartFragment.class);
		assertEquals("L, Black", text(top(nav), R.id.attributes));
		// The badge counts items, not lines: here one line with amount 2.
		assertEquals("2", badge(nav));

		// Checkout: unpaid, the user is told and nothing is ordered.
		top(nav).getView().findViewById(R.id.checkout).performClick();
		Intent payment = started(nav, MerchandisePaymentActivity.class);
		Activity pay = Robolectric.buildActivity(MerchandisePaymentActivity.class, payment).setup().get();
		assertEquals("€50.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
		pay(pay, "4242424242424242");
		// Before setPaid(true), paying shows the error view and starts no confirmation.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.error).getVisibility());
		assertNull(shadowOf(pay).peekNextStartedActivityForResult());

		// Paid: the order is posted and confirmed with its short id.
		setPaid(true);
		pay.findViewById(R.id.pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent confirmation = started(pay, PaymentConfirmationActivity.class);
		// (?s) lets .* cross line breaks in the body, and the short id is six capitals or digits.
		assertTrue(confirmation.getStringExtra("body").matches("(?s).*Your order [A-Z0-9]{6} is paid.*"));
		Activity confirm = Robolectric.buildActivity(PaymentConfirmationActivity.class, confirmation).setup().get();
		confirm.findViewById(R.id.close).performClick();
		// The confirmation's close button sets its result, which goes to the payment activity.
		// That activity then holds RESULT_OK, which is handed on to the navigation activity.
		shadowOf(pay).receiveResult(confirmation, shadowOf(confirm).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		shadowOf(nav).receiveResult(payment, Activity.RESULT_OK, null);

		// Back at the event, with an empty cart.
		waitForTop(nav, EventDetailsFragment.class);
		tap(nav, "Festival shop");
		waitForTop(nav, MerchandiseFragment.class);
		waitFor(() -> findText(top(nav).getView(), "Festival T-shirt") != null);
		// An empty badge means it draws no text, so the paid order emptied the cart.
		assertEquals("", badge(nav));
	}

	@Test
	public void cartKeepsALinePerVariantAfterLeavingTheShop() throws Exception {
		NavigationActivity nav = addFromHome("Soundwave", "Festival shop", "Festival T-shirt", ShoppingCartFragment.class);
		// The first variant, S, is already in the cart, and M is added twice, giving M 2 and S 1.
		for (int i = 0; i < 2; i++) {
			nav.onBackPressed();
			waitForTop(nav, ProductFragment.class);
			tap(nav, "M");
			top(nav).getView().findViewById(R.id.add_to_cart).performClick();
			waitForTop(nav, ShoppingCartFragment.class);
		}
		assertEquals("2", inRow(nav, "M, Black", R.id.count));
		assertEquals("1", inRow(nav, "S, Black", R.id.count));
		// Three shirts at €25.00 make €75.00.
		assertEquals("€75.00", text(top(nav), R.id.total_value_label));
		top(nav).getView().findViewById(R.id.phone_number).performClick();
		answerDialog(R.id.phone_number, "+31612345678");

		nav.backTo(EventDetailsFragment.class);
		tap(nav, "Festival shop");
		waitFor(() -> findText(top(nav).getView(), "Festival T-shirt") != null);
		// After backTo leaves the shop, the badge still counts 2 M plus 1 S.
		assertEquals("3", badge(nav));
		tapCart(nav);
		waitForTop(nav, ShoppingCartFragment.class);
		assertEquals("+31612345678", text(top(nav), R.id.phone_number));
		tapIn(nav, "S, Black", R.id.plus);
		// S goes to 2, four shirts in all: 4 × €25.00 = €100.00.
		assertEquals("€100.00", text(top(nav), R.id.total_value_label));
		tapIn(nav, "M, Black", R.id.minus);
		tapIn(nav, "M, Black", R.id.minus);
		// M drops from 2 to 0, and its line is removed rather than showing zero.
		assertNull(findText(top(nav).getView(), "M, Black"));
		tapIn(nav, "S, Black", R.id.delete);
		// Deleting the last line takes the total to €0.00 and empties the badge.
		assertEquals("€0.00", text(top(nav), R.id.total_value_label));
		assertEquals("", badge(nav));
	}
}
