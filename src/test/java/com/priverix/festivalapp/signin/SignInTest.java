/*
 * Exercises sign-up, log-in and the profile form against Firebase authentication and the app's
 * user service. Each activity is started from the intent the previous one asked for, taken from
 * Robolectric's shadow. Every account address carries a random UUID, so accounts from other tests
 * or runs do not collide. submit fills in email and password and waits until a next activity has
 * started or the failure text shows. openProfileForm signs up a fresh account and follows the
 * launcher to the loaded form. The default time zone is read when the class loads and restored
 * after every test, because one test moves it to New York.
 */
package com.priverix.festivalapp.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.UserRegistrationFragment;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.user.datamodel.UserEntity;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;

public class SignInTest extends AppTest {

	/**
	 * Read once when the class loads, before any test changes the default.
	 */
	private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(DEVICE_ZONE);
	}

	@Test
	public void signUpThenLogInAfterRestart() throws Exception {
		String email = "signup-" + UUID.randomUUID() + "@test.example";
		SignInActivity start = Robolectric.buildActivity(SignInActivity.class).setup().get();
		start.findViewById(R.id.sign_up).performClick();
		// Built from the intent the sign-in screen started, so the register screen receives
		// whatever that intent carries.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		submit(register, email, "secret1");
		// A new account goes on to the profile form.
		assertEquals(UserRegistrationActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		// After signing out, the next launch stays on the sign-in screen instead of forwarding, as
		// the null check below shows.
		FirebaseAuth.getInstance().signOut();
		start = Robolectric.buildActivity(SignInActivity.class).setup().get();
		assertNull(shadowOf(start).getNextStartedActivity());
		start.findViewById(R.id.log_in).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		submit(login, email, "secret1");
		// After the restart the same account logs in, reaches the profile form again and is the
		// current Firebase user.
		assertEquals(UserRegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
	}

	@Test
	public void failedAuthenticationShowsMessageAndStays() throws Exception {
		String email = "wrong-" + UUID.randomUUID() + "@test.example";
		// The account exists with secret1, so the log-in below with secret2 has to fail.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
		FirebaseAuth.getInstance().signOut();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, email, "secret2");
		assertFailed(login);

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty password fails on the register screen and on the log-in screen alike.
		submit(register, "new" + email, "");
		assertFailed(register);
		LoginActivity empty = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(empty, email, "");
		assertFailed(empty);
	}

	@Test
	public void profileIsRegisteredOnceThenSkipped() throws Exception {
		// Moves the device out of the app's zone to show that the date of birth stays the picked
		// calendar day; the @After method restores the zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		UserRegistrationActivity form = openProfileForm("profile");
		UserRegistrationFragment fragment = (UserRegistrationFragment) form.getSupportFragmentManager().findFragmentById(R.id.content_frame);

		((TextView) fragment.findViewById(R.id.name)).setText("Grace Hopper");
		fragment.findViewById(R.id.gender).performClick();
		ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Item 1 of the gender list is saved as Female, as the assertions below check.
		genders.performItemClick(null, 1, 1);
		fragment.findViewById(R.id.dateofbirth).performClick();
		AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1990, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the dialog's result reaches the field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 May 1990", ((TextView) fragment.findViewById(R.id.dateofbirth)).getText().toString());
		// Opened again, the picker starts at the chosen day, wherever the device is.
		fragment.findViewById(R.id.dateofbirth).performClick();
		assertEquals(1, ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker)).getDayOfMonth());
		ShadowDialog.getLatestDialog().dismiss();
		LinearLayout gdpr = fragment.findViewById(R.id.gdpr);
		// Only the second GDPR checkbox is ticked, so the saved list reads false, true.
		gdpr.getChildAt(1).findViewById(R.id.checkbox).performClick();
		Button register = fragment.findViewById(R.id.register);
		assertEquals(form.getString(R.string.register_allcaps), register.getText().toString());
		register.performClick();
		// Registration is asynchronous; the wait ends once the form has started its next activity.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(NavigationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
		// Reads the profile back from the server, to check what was stored and not just what the
		// form shows.
		User saved = HttpApiCaller.getEntityCaller(form, false).create(UserService.class).getUser().blockingGet();
		assertEquals("Grace Hopper", saved.fullName);
		assertEquals(UserEntity.Gender.Female, saved.gender);
		assertEquals("1990-05-01", saved.birthDate);
		assertEquals(Arrays.asList(false, true), Arrays.asList(saved.gDPRCheckList.get(0).checkbox, saved.gDPRCheckList.get(1).checkbox));

		SignInActivity start = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// Once a profile is registered, the launcher's next screen goes straight to the main
		// screen without attaching the form fragment.
		UserRegistrationActivity again = Robolectric.buildActivity(UserRegistrationActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		assertEquals(NavigationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(again.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertTrue(again.isFinishing());
	}

	@Test
	public void profileRefusedByServerKeepsTheForm() throws Exception {
		UserRegistrationActivity form = openProfileForm("refused");
		UserRegistrationFragment fragment = (UserRegistrationFragment) form.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		((TextView) fragment.findViewById(R.id.email)).setText("not-an-address");
		fragment.findViewById(R.id.register).performClick();
		// Waits until the latest dialog is no longer showing, then idles so the error text is in
		// place before the search.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(findText(form.getWindow().getDecorView(), "The e-mail address is not valid.") != null);
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	/** A new signed-in account, started at the launcher and followed to its loaded profile form. */
	private static UserRegistrationActivity openProfileForm(String name) throws Exception {
		String email = name + "-" + UUID.randomUUID() + "@test.example";
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
		SignInActivity start = Robolectric.buildActivity(SignInActivity.class).setup().get();
		UserRegistrationActivity form = Robolectric.buildActivity(UserRegistrationActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		UserRegistrationFragment fragment = (UserRegistrationFragment) form.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The form has loaded once its email field shows the new account's address.
		waitFor(() -> email.equals(((TextView) fragment.findViewById(R.id.email)).getText().toString()));
		return form;
	}

	private static void submit(Activity activity, String email, String password) throws Exception {
		((TextView) activity.findViewById(R.id.email)).setText(email);
		((TextView) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.button_next).performClick();
		// Either outcome ends the wait, so the caller checks which one happened.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || findText(activity.getWindow().getDecorView(), "Authentication failed") != null);
	}

	private static void assertFailed(Activity activity) {
		assertTrue(findText(activity.getWindow().getDecorView(), "Authentication failed") != null);
		// After a failure the latest dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// The message is left to time out, as while the user reads it: a snackbar shown before that
		// would wait for its dismissal, and meanwhile be held only weakly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}
}
