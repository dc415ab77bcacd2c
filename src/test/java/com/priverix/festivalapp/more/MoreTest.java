/*
 * Tests the More tab's rows for a signed-in user: updating the profile, deleting the account,
 * logging out and opening the external links. Each test opens the tab with openMore, then picks a
 * row by its title with clickRow, which scrolls the list so each row is bound before it is
 * compared. Log out and delete must both end at a sign-in screen started with CLEAR_TOP, with no
 * current user and empty preferences. Delete must also make the old credentials fail.
 */
package com.priverix.festivalapp.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.UserRegistrationFragment;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.signin.SignInActivity;
import com.priverix.festivalapp.user.service.UserService;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MoreTest extends AppTest {

	@Test
	public void updateProfileSavesChanges() throws Exception {
		NavigationActivity nav = openMore("update");
		String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		clickRow(nav, R.string.update_profile);
		UserRegistrationFragment form = (UserRegistrationFragment) nav.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Seeing the signed-in email in the form shows it has loaded before the name is changed.
		waitFor(() -> email.equals(((TextView) form.findViewById(R.id.email)).getText().toString()));
		((TextView) form.findViewById(R.id.name)).setText("Ada Lovelace");
		form.findViewById(R.id.register).performClick();
		// The latest dialog being hidden marks the save as done; the name is then read back from
		// the server.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Ada Lovelace", HttpApiCaller.getEntityCaller(nav, false).create(UserService.class).getUser().blockingGet().fullName);
	}

	@Test
	public void deleteAccountEndsAtSignInWithNothingKept() throws Exception {
		NavigationActivity nav = openMore("delete");
		String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		clickRow(nav, R.string.delete_account);
		confirm();
		// peek leaves the started intent in place for assertSignedOutAtSignIn to take.
		waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
		assertSignedOutAtSignIn(nav);
		// The password the account signed in with (secret1, as in Screens) must no longer work for
		// this email.
		assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
	}

	@Test
	public void logOutEndsAtSignIn() throws Exception {
		NavigationActivity nav = openMore("logout");
		clickRow(nav, R.string.log_out);
		confirm();
		waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
		assertSignedOutAtSignIn(nav);
	}

	@Test
	public void rowsOpenTheirLinks() throws Exception {
		NavigationActivity nav = openMore("links");
		// Each pair is a row title and the string resource its link must equal.
		int[][] rows = {{R.string.privacy_policy, R.string.privacy_policy_url}, {R.string.terms_and_conditions, R.string.terms_url},
				{R.string.instagram, R.string.instagram_url}, {R.string.twitter, R.string.twitter_url}, {R.string.facebook, R.string.facebook_url}};
		for (int[] row : rows) {
			clickRow(nav, row[0]);
			// getNextStartedActivity takes the intent, so each row is checked only against the one
			// it started.
			Intent link = shadowOf(nav).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(nav.getString(row[1]), link.getDataString());
		}
	}

	/**
	 * Signs in under the given name, taps More in the bottom navigation and idles so the tab's
	 * list is shown.
	 */
	private static NavigationActivity openMore(String name) throws Exception {
		NavigationActivity nav = startSignedIn(name);
		nav.findViewById(R.id.bottom_navigation).findViewById(R.id.more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return nav;
	}

	/**
	 * Finds the list row showing this title and clicks it, or fails the test if no row does.
	 */
	private static void clickRow(NavigationActivity nav, int title) {
		RecyclerView list = nav.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			// Idling 100 ms lets the scroll lay out the row so its holder can be found; rows still
			// unbound give null and are skipped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
			// Each row's itemView must be a TextView that shows its title.
			if (row != null && nav.getString(title).equals(((TextView) row.itemView).getText().toString())) {
				row.itemView.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + nav.getString(title));
	}

	/**
	 * Presses the positive button of the latest dialog, which must be an AppCompat AlertDialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Takes the next started intent, so it must run only after that activity was started.
	 */
	private static void assertSignedOutAtSignIn(NavigationActivity nav) {
		Intent restart = shadowOf(nav).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TOP must be set on the intent that brings up sign-in.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		// The app's preferences file must hold no entries after signing out.
		assertTrue(nav.getSharedPreferences("PREFS_FILE_NAME", Context.MODE_PRIVATE).getAll().isEmpty());
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, restart).setup().get();
		// Built from the restart intent, the sign-in screen must start nothing further.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}
}
