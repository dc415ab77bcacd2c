package com.priverix.festivalapp.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

	/** Buys two tickets at the first stop of the first route: refused unpaid, sold once paid. */
	@Test
	public void ticketsAreSoldOnlyWhenPaid() throws Exception {
		NavigationActivity nav = startSignedIn("coach");
		BottomNavigationView bar = nav.findViewById(R.id.bottom_navigation);
		bar.setSelectedItemId(R.id.stars);
		waitFor(() -> HttpApiCaller.getCache(nav).urls().hasNext());
		nav.onBackPressed();
		int[] starsUpdated = {0};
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
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.amount)).setText("2");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "€25.00".equals(((TextView) nav.findViewById(R.id.total_value_label)).getText().toString()));
		tap(nav, nav.getString(R.string.buy));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		BaseStripePaymentActivity payment = openPayment(nav);
		assertEquals("€25.00", ((TextView) payment.findViewById(R.id.amount)).getText().toString());
		pay(payment, "4242424242424242");
		assertEquals(NOT_MADE, ((TextView) payment.findViewById(R.id.error)).getText().toString());
		assertFalse(payment.isFinishing());

		setPaid(true);
		payment.findViewById(R.id.pay).performClick();
		confirm(nav, payment, R.string.successful_purchase_coach_body);
		assertTrue(shown(nav) instanceof EventDetailsFragment);
		assertEquals(1, starsUpdated[0]);
		for (Iterator<String> urls = HttpApiCaller.getCache(nav).urls(); urls.hasNext(); ) {
			assertFalse(urls.next().contains("stars/Stars"));
		}

		bar.setSelectedItemId(R.id.stars);
		waitFor(() -> "24".equals(((TextView) shown(nav).getView().findViewById(R.id.stars)).getText().toString()));
	}
}
