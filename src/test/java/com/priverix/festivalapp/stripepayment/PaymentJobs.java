package com.priverix.festivalapp.stripepayment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.stripe.android.Stripe;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Shared steps of the event module jobs: find and tap what a screen shows, open an event's module
 * from Home, fill in and pay on a payment screen.
 */
public abstract class PaymentJobs extends AppTest {

	/** As the payment provider answers when the test pays (the stand-in answers unpaid). */
	protected static void setPaid(boolean paid) throws Exception {
		Field f = Stripe.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	/** The shown TextView whose text starts with the given text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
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

	/** Starts the payment screen the app asked for, types the card and taps pay. */
	@SuppressWarnings("unchecked")
	protected static BaseStripePaymentActivity pay(Activity from, String card) throws Exception {
		Intent intent;
		Class<?> screen;
		do {
			// Earlier screens of the run (sign-in) were also started for a result.
			intent = shadowOf(from).getNextStartedActivityForResult().intent;
			screen = Class.forName(intent.getComponent().getClassName());
		} while (!BaseStripePaymentActivity.class.isAssignableFrom(screen));
		BaseStripePaymentActivity payment = Robolectric.buildActivity((Class<? extends BaseStripePaymentActivity>) screen, intent).setup().get();
		((EditText) payment.findViewById(R.id.card_number)).setText(card);
		((EditText) payment.findViewById(R.id.card_expiry)).setText("12/34");
		((EditText) payment.findViewById(R.id.card_cvc)).setText("123");
		payment.findViewById(R.id.pay).performClick();
		return payment;
	}
}
