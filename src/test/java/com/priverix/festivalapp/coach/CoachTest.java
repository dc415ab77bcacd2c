/*
 * Buys coach tickets through the event's Coach tickets module and the payment activity reached
 * through PaymentJobs. It checks the total shown, the extras handed to payment, and the stars
 * count, a STARS_UPDATED broadcast and the HTTP cache afterwards. It also checks the phone number
 * kept between routes and the refusal of a sold-out coach. Dialogs are read with
 * ShadowAlertDialog.getLatestAlertDialog, so each is taken right after the click that opens it.
 */
package com.priverix.festivalapp.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.StarsFragment;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Iterator;

public class CoachTest extends PaymentJobs {

	/**
	 * Looks at the stars, then buys two tickets at the first stop of the first route: refused
	 * unpaid, sold once paid; the stars are refreshed and their cached answer dropped.
	 */
	@Test
	public void ticketsAreSoldOnlyWhenPaid() throws Exception {
		NavigationActivity nav = startSignedIn("coach");
		BottomNavigationView bar = nav.findViewById(R.id.bottom_navigation);
		bar.setSelectedItemId(R.id.stars);
		// The stars tab must show 0 before the purchase, the baseline for the 24 expected at the
		// end.
		waitFor(() -> "0".equals(((TextView) top(nav).getView().findViewById(R.id.stars)).getText().toString()));
		nav.onBackPressed();
		// A one-element array lets the anonymous receiver change a count, since captured locals
		// must be effectively final.
		int[] starsUpdated = {0};
		// Registered before the purchase so its broadcast is counted. It must arrive exactly once.
		LocalBroadcastManager.getInstance(nav).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				starsUpdated[0]++;
			}
		}, new IntentFilter(StarsFragment.STARS_UPDATED));

		openModule(nav, "Soundwave", "Coach tickets");
		tap(nav, "Amersfoort");
		waitFor(() -> nav.findViewById(R.id.amount) != null);
		nav.findViewById(R.id.amount).performClick();
		// The amount view opens a dialog, and the count is typed into the dialog's own amount
		// field and confirmed with the positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.amount)).setText("2");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two tickets at this stop must total €25.00 before buying, and the payment screen must
		// show the same figure.
		waitFor(() -> "€25.00".equals(((TextView) nav.findViewById(R.id.total_value_label)).getText().toString()));
		BaseStripePaymentActivity payment = buy(nav);
		assertEquals("€25.00", ((TextView) payment.findViewById(R.id.amount)).getText().toString());
		payRefusedUntilPaid(nav, payment, R.string.successful_purchase_coach_body);
		assertTrue(top(nav) instanceof EventDetailsFragment);
		assertEquals(1, starsUpdated[0]);
		// No cached URL may contain stars/Stars after the purchase, or the stars tab below could
		// still show the old 0.
		for (Iterator<String> urls = HttpApiCaller.getCache(nav).urls(); urls.hasNext(); ) {
			assertFalse(urls.next().contains("stars/Stars"));
		}

		bar.setSelectedItemId(R.id.stars);
		// After the purchase, the stars tab must reach 24.
		waitFor(() -> "24".equals(((TextView) top(nav).getView().findViewById(R.id.stars)).getText().toString()));
	}

	/**
	 * The route screen's footer: the phone number typed once shows on the next route too and goes
	 * with the purchase; the count is held to the free seats. A coach sold out meanwhile is refused
	 * by the server and the refusal shows on the route screen.
	 */
	@Test
	public void phoneIsKeptCountHeldToFreeSeatsAndSoldOutShownOnRoute() throws Exception {
		NavigationActivity nav = startSignedIn("seats");
		setPaid(true);
		openModule(nav, "Soundwave", "Coach tickets");
		tap(nav, "Eindhoven");
		nav.findViewById(R.id.phone_number).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.phone_number)).setText("+31611112222");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// The count typed next is 5, but the count sent to payment is 2: the count is held to the
		// free seats, and €38.00 is the total for that held count.
		nav.findViewById(R.id.amount).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.amount)).setText("5");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "€38.00".equals(((TextView) nav.findViewById(R.id.total_value_label)).getText().toString()));
		BaseStripePaymentActivity payment = buy(nav);
		// The typed phone number and the held count travel as the CONTACT_INFO and TOTAL_AMOUNT
		// extras of the payment activity's intent.
		assertEquals("+31611112222", payment.getIntent().getStringExtra(RouteFragment.CONTACT_INFO));
		assertEquals(2, payment.getIntent().getIntExtra(RouteFragment.TOTAL_AMOUNT, 0));
		pay(payment, "4242424242424242");
		confirm(nav, payment, R.string.successful_purchase_coach_body);

		// A second route, picked from the routes list again, must already show the phone number
		// typed before.
		tap(nav, "Coach tickets");
		tap(nav, "Den Bosch");
		assertEquals("+31611112222", ((TextView) nav.findViewById(R.id.phone_number)).getText().toString());
		payment = buy(nav);
		pay(payment, "4242424242424242");
		// The payment must end RESULT_CANCELED, the route screen must stay on top, and its window
		// must come to show the sold-out text.
		handBack(nav, payment);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		assertTrue(top(nav) instanceof RouteFragment);
		waitFor(() -> find(nav.getWindow().getDecorView(), "This coach is sold out.") != null);
	}
}
