package com.priverix.festivalapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.signin.SignInActivity;
import com.priverix.festivalapp.signin.UserRegistrationActivity;
import com.priverix.festivalapp.util.Prefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.Callable;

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
	 * in a new process, no HTTP cache left by the tests before.
	 */
	@Before
	public void startProviders() {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		HttpApiCaller.clearCache(RuntimeEnvironment.getApplication());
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
		Prefs.getInstance().putData("HAS_PERFORMED_REGISTRATION", true);
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		Intent registration = shadowOf(signIn).getNextStartedActivity();
		UserRegistrationActivity form = Robolectric.buildActivity(UserRegistrationActivity.class, registration).setup().get();
		return Robolectric.buildActivity(NavigationActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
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
}
