package com.priverix.festivalapp.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoachTest extends PaymentJobs {

	@Test
	public void unpaidSellsNoTicket() throws Exception {
		long t0 = System.currentTimeMillis();
		NavigationActivity nav = startSignedIn("coach");
		System.err.println("TIME start " + (System.currentTimeMillis() - t0));
		openModule(nav, "Soundwave", "Coach tickets");
		System.err.println("TIME module " + (System.currentTimeMillis() - t0));
		tap(nav, "Amersfoort");
		tap(nav, nav.getString(R.string.buy));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long t = System.currentTimeMillis();
		waitFor(() -> true);
		BaseStripePaymentActivity payment = pay(nav, "4242424242424242");
		assertEquals("x", ((TextView) payment.findViewById(R.id.error)).getText());
	}
}
