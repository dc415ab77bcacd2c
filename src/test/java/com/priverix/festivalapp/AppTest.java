package com.priverix.festivalapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.signin.SignInActivity;
import com.priverix.festivalapp.signin.UserRegistrationActivity;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import server.StandInServer;

/**
 * Base of the job tests: one stand-in server for the run, the app pointed at it, and a wait that
 * idles the main looper while the app's io threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("festivalapp.server", server.baseUrl());
		}
	}

	/**
	 * As the device does at the app's start: the content provider that the manifest declares for
	 * Picasso. The app's clock, which Robolectric starts in 1970, set to the server's time. And, as
	 * in a new process, no HTTP cache left by the tests before, nor a snackbar: a new one would
	 * wait for the old one's dismissal, and meanwhile the snackbar manager holds it weakly.
	 */
	@Before
	public void startProviders() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		HttpApiCaller.clearCache(RuntimeEnvironment.getApplication());
		Field snackbarManager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
		snackbarManager.setAccessible(true);
		snackbarManager.set(null, null);
		Robolectric.setupContentProvider(PicassoProvider.class, "com.priverix.festivalapp.com.squareup.picasso");
	}

	/**
	 * A new account (as RegisterActivity makes it) whose profile was completed before; the app is
	 * started at its launcher and followed to the main screen.
	 */
	protected static NavigationActivity startSignedIn(String name) throws Exception {
		return startSignedInAs(name + "-" + UUID.randomUUID() + "@test.example");
	}

	/** As startSignedIn, with an account of that e-mail address (e.g. a seeded user's). */
	protected static NavigationActivity startSignedInAs(String email) throws Exception {
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
		return startAtLauncher();
	}

	/** The app started at its launcher for the signed-in account, whose profile was completed before, followed to the main screen. */
	protected static NavigationActivity startAtLauncher() throws Exception {
		Prefs.getInstance().putData("HAS_PERFORMED_REGISTRATION", true);
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		Intent registration = shadowOf(signIn).getNextStartedActivity();
		UserRegistrationActivity form = Robolectric.buildActivity(UserRegistrationActivity.class, registration).setup().get();
		return Robolectric.buildActivity(NavigationActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
	}

	/** The activity rebuilt from its saved state, as after a rotation: its screens come back restored. */
	protected static NavigationActivity recreated(NavigationActivity activity) {
		activity.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return (NavigationActivity) MyContextWrapper.getActivity();
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		Instant end = Instant.now().plusSeconds(10);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) return;
			if (Instant.now().isAfter(end)) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Makes the Stripe stand-in pay (tests alone do this; it answers unpaid again after each test). */
	protected static void setPaid(boolean paid) throws Exception {
		Field f = com.stripe.android.Stripe.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	/**
	 * A test ends once the app's running GETs have answered: on a device the next user starts a
	 * new process, here an answer left running would reach the next test's duplicate requests.
	 */
	@After
	public void awaitRunningRequests() throws Exception {
		Field running = HttpApiCaller.class.getDeclaredField("executingGETCallPerUrl");
		running.setAccessible(true);
		Map<?, ?> requests = (Map<?, ?>) running.get(null);
		waitFor(requests::isEmpty);
	}

	/** The fragment shown in the activity's content frame. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T top(FragmentActivity activity) {
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The tab of this type that a screen's pager shows (one of its child fragments), or null. */
	protected static <T extends Fragment> T shownTab(Fragment screen, Class<T> type) {
		for (Fragment tab : screen.getChildFragmentManager().getFragments()) if (type.isInstance(tab)) return type.cast(tab);
		return null;
	}

	/** The first view, depth first, of root and the views under it that matches, or null (also for a null root). */
	protected static View findView(View root, Predicate<View> matches) {
		if (root != null && matches.test(root)) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findView(((ViewGroup) root).getChildAt(i), matches);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The TextView under root whose text is exactly this, shown or not, or null. */
	protected static TextView findText(View root, String text) {
		return (TextView) findView(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}

	/** The shown TextView under root whose text is exactly this, or null. */
	protected static TextView findShownText(View root, String text) {
		return (TextView) findView(root, view -> view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()));
	}

	/** Enters a card (expiry 12/30) on the payment screen and taps pay. */
	protected static void pay(Activity payment, String cardNumber) throws Exception {
		((EditText) payment.findViewById(R.id.card_number)).setText(cardNumber);
		((EditText) payment.findViewById(R.id.card_expiry)).setText("12/30");
		((EditText) payment.findViewById(R.id.card_cvc)).setText("123");
		payment.findViewById(R.id.pay).performClick();
		waitFor(() -> true);
	}
}
