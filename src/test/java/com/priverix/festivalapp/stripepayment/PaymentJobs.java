package com.priverix.festivalapp.stripepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps the event module jobs share: find and tap what a screen shows, open an event's module from
 * Home, pay on the payment screen and follow the confirmation back. The screen is tall enough
 * that lists show all their rows.
 */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class PaymentJobs extends AppTest {

	protected static final String NOT_MADE = "Payments are not available: the payment was not made.";

	/** What the payment request of the last payment screen opened was. */
	private ShadowActivity.IntentForResult paymentRequest;

	/** The shown TextView whose text starts with the given text, or null. */
	protected static TextView find(View root, String text) {
		return (TextView) findView(root, view -> view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text));
	}

	/** Waits until the text shows, then taps the nearest view around it that takes a tap. */
	protected static void tap(Activity activity, String text) throws Exception {
		waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		waitFor(() -> true);
	}

	/** From the main screen: Home, the events tab, the event, then its module's row. */
	protected static void openModule(NavigationActivity nav, String event, String module) throws Exception {
		((BottomNavigationView) nav.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
		tap(nav, nav.getString(R.string.events));
		tap(nav, event);
		tap(nav, module);
	}

	/**
	 * The next request for a result (the lists are the run's, not the activity's) that starts the
	 * given screen, or null; other requests (sign-in, permissions) are passed over.
	 */
	protected static ShadowActivity.IntentForResult nextRequest(Activity from, Class<?> screen) throws Exception {
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(from).getNextStartedActivityForResult();
		} while (request != null && (request.intent.getComponent() == null
				|| !screen.isAssignableFrom(Class.forName(request.intent.getComponent().getClassName()))));
		return request;
	}

	/** The payment screen the app asked for, on screen. */
	protected BaseStripePaymentActivity openPayment(Activity from) throws Exception {
		waitFor(() -> true);
		paymentRequest = nextRequest(from, BaseStripePaymentActivity.class);
		// A fragment's request code is in the lower 16 bits.
		assertEquals(1234, paymentRequest.requestCode & 0xffff);
		Class<?> screen = Class.forName(paymentRequest.intent.getComponent().getClassName());
		return (BaseStripePaymentActivity) Robolectric.buildActivity(screen.asSubclass(Activity.class), paymentRequest.intent).setup().get();
	}

	/** Buy, accept the terms: the payment screen. */
	protected BaseStripePaymentActivity buy(NavigationActivity nav) throws Exception {
		tap(nav, nav.getString(R.string.buy));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return openPayment(nav);
	}

	/** Pays with the test card: refused unpaid (the payment screen stays), made and confirmed (with that body) once paid. */
	protected void payRefusedUntilPaid(Activity from, BaseStripePaymentActivity payment, int body) throws Exception {
		pay(payment, "4242424242424242");
		assertEquals(NOT_MADE, ((TextView) payment.findViewById(R.id.error)).getText().toString());
		assertFalse(payment.isFinishing());
		setPaid(true);
		payment.findViewById(R.id.pay).performClick();
		confirm(from, payment, body);
	}

	/**
	 * Waits for the confirmation the payment screen opens, checks its text and closes it; the payment
	 * screen's result goes back to the screen that asked for it.
	 */
	protected void confirm(Activity from, BaseStripePaymentActivity payment, int body) throws Exception {
		ShadowActivity shadow = shadowOf(payment);
		ShadowActivity.IntentForResult[] started = {null};
		waitFor(() -> (started[0] = nextRequest(payment, PaymentConfirmationActivity.class)) != null);
		ShadowActivity.IntentForResult request = started[0];
		assertEquals(5107, request.requestCode);
		Activity confirmation = Robolectric.buildActivity(PaymentConfirmationActivity.class, request.intent).setup().get();
		assertEquals(payment.getString(body), ((TextView) confirmation.findViewById(R.id.body)).getText().toString());
		confirmation.findViewById(R.id.close).performClick();
		shadow.receiveResult(request.intent, shadowOf(confirmation).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		handBack(from, payment);
	}

	/** The payment screen has finished: its result goes back to the screen that asked for it. */
	protected void handBack(Activity from, BaseStripePaymentActivity payment) throws Exception {
		waitFor(payment::isFinishing);
		shadowOf(from).receiveResult(paymentRequest.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		waitFor(() -> true);
	}
}
