/*
 * Drives NavigationActivity's bottom bar in Robolectric and checks which fragment is on top after
 * each tap and each back press. It does this once straight through and once after the activity is
 * recreated. Every click or back press is followed by idling the main looper, so that posted
 * fragment work has run before top() is read.
 */
package com.priverix.festivalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.priverix.festivalapp.event.UserEventsFragment;
import com.priverix.festivalapp.home.HomeFragment;
import com.priverix.festivalapp.legacy.entity.LoggedUser;
import com.priverix.festivalapp.more.MoreFragment;
import com.priverix.festivalapp.stars.StarsFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class NavigationTest extends AppTest {

	@Test
	public void bottomBarOpensScreensAndBackGoesBackThroughThem() throws Exception {
		NavigationActivity nav = startSignedIn("nav");
		String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
		// Waits for LoggedUser to hold the same uid as the FirebaseAuth current user before any
		// tab is tapped.
		waitFor(() -> uid.equals(LoggedUser.getInstance().getUserUuid()));
		assertTrue(top(nav) instanceof HomeFragment);

		View bar = nav.findViewById(R.id.bottom_navigation);
		// screens[i] is the fragment expected after tapping items[i], so the two arrays must keep
		// the same length and order.
		Class<?>[] screens = {UserEventsFragment.class, StarsFragment.class, MoreFragment.class};
		int[] items = {R.id.user_events, R.id.stars, R.id.more};
		for (int i = 0; i < items.length; i++) {
			bar.findViewById(items[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], top(nav).getClass());
		}
		// Back walks the taps in reverse. With three items, MoreFragment is on top first, so the
		// first back expects screens[1], StarsFragment, and the next expects UserEventsFragment.
		for (int i = items.length - 2; i >= 0; i--) {
			nav.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], top(nav).getClass());
		}
		// One more back after the first tapped screen returns to HomeFragment, and a back on Home
		// finishes the activity.
		nav.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(nav) instanceof HomeFragment);
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
	}

	/** A rotation keeps the screen shown and the way back from it. */
	@Test
	public void rotationKeepsTheScreenAndTheWayBack() throws Exception {
		NavigationActivity before = startSignedIn("rotate");
		before.findViewById(R.id.user_events).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The recreated instance must restore both the UserEventsFragment on top and its back
		// entry to HomeFragment.
		NavigationActivity nav = recreated(before);
		assertEquals(UserEventsFragment.class, top(nav).getClass());
		nav.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top(nav) instanceof HomeFragment);
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
	}
}
