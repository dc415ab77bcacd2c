/*
 * Tests the nearby visitors screen and its friend requests between two signed-in users. Each test
 * first signs in the user who will be found and keeps that user's id (and email, for signing in
 * again), clears Prefs, and then signs in a second user. That user opens the screen through
 * openNearbyScreen. found stands in for discovery: it runs BackgroundMessageIntentService with a
 * "found" or "lost" extra holding a message whose bytes are a user id. runServices runs the
 * service for each intent the screen itself started. Requests are sent from UserProfile and
 * answered on the third pager page after signing back in as the other user.
 */
package com.priverix.festivalapp.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.bluetooth.BackgroundMessageIntentService;
import com.priverix.festivalapp.legacy.discoverability.DiscoverabilityActivity;
import com.priverix.festivalapp.legacy.discoverability.user.UserProfile;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.viewholder.PendingFriendRequestsViewHolder;
import com.priverix.festivalapp.viewholder.VisitorsViewHolder;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class NearbyVisitorsTest extends Screens {

	@Test
	public void foundVisitorGetsAFriendRequestThatTheyAccept() throws Exception {
		startSignedIn("seen");
		String seenEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		// This id is what the other device's message carries.
		String seenId = Prefs.getInstance().getString(Prefs.USER_ID);

		Prefs.getInstance().clearAll();
		DiscoverabilityActivity nearby = openNearby(startSignedIn("seeker"));
		// The fab makes the screen start its service intents, which runServices then handles
		// before any message is found.
		nearby.findViewById(R.id.fab).performClick();
		runServices(nearby);
		found(nearby, "found", seenId);
		RecyclerView visitors = nearby.findViewById(R.id.contacts_list);
		waitFor(() -> rows(visitors, VisitorsViewHolder.class).size() == 1);
		rows(visitors, VisitorsViewHolder.class).get(0).itemView.performClick();
		// Clicking a visitor starts UserProfile, which is built from that intent because
		// Robolectric does not launch it.
		UserProfile profile = Robolectric.buildActivity(UserProfile.class, shadowOf(nearby).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.add_friend).performClick();
		waitForLegacyCalls();

		DiscoverabilityActivity seen = openNearby(startSignedInAgain(seenEmail));
		((ViewPager) seen.findViewById(R.id.container)).setCurrentItem(2);
		RecyclerView requests = seen.findViewById(R.id.pending_friend_requests_list);
		waitFor(() -> rows(requests, PendingFriendRequestsViewHolder.class).size() == 1);
		rows(requests, PendingFriendRequestsViewHolder.class).get(0).itemView.findViewById(R.id.add_friend).performClick();
		// Accepting takes the request off the pending list.
		waitFor(() -> rows(requests, PendingFriendRequestsViewHolder.class).isEmpty());
	}

	@Test
	public void visitorOutOfReachLeavesTheListAndADeclinedRequestGoes() throws Exception {
		startSignedIn("asked");
		String askedEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		String askedId = Prefs.getInstance().getString(Prefs.USER_ID);

		Prefs.getInstance().clearAll();
		DiscoverabilityActivity nearby = openNearby(startSignedIn("asker"));
		// Here the fab is not tapped; the found message alone is expected to add the visitor.
		found(nearby, "found", askedId);
		RecyclerView visitors = nearby.findViewById(R.id.contacts_list);
		waitFor(() -> rows(visitors, VisitorsViewHolder.class).size() == 1);
		rows(visitors, VisitorsViewHolder.class).get(0).itemView.performClick();
		Robolectric.buildActivity(UserProfile.class, shadowOf(nearby).getNextStartedActivity()).setup().get()
				.findViewById(R.id.add_friend).performClick();
		waitForLegacyCalls();
		// A "lost" message for the same id takes the visitor off the list.
		found(nearby, "lost", askedId);
		waitFor(() -> rows(visitors, VisitorsViewHolder.class).isEmpty());

		DiscoverabilityActivity asked = openNearby(startSignedInAgain(askedEmail));
		((ViewPager) asked.findViewById(R.id.container)).setCurrentItem(2);
		RecyclerView requests = asked.findViewById(R.id.pending_friend_requests_list);
		waitFor(() -> rows(requests, PendingFriendRequestsViewHolder.class).size() == 1);
		rows(requests, PendingFriendRequestsViewHolder.class).get(0).itemView.findViewById(R.id.decline_friend).performClick();
		waitFor(() -> rows(requests, PendingFriendRequestsViewHolder.class).isEmpty());
	}

	@Test
	public void turnedScreenEndsItsScanListsVisitorsAndNoStrangerForAnUnknownId() throws Exception {
		startSignedIn("met");
		String metId = Prefs.getInstance().getString(Prefs.USER_ID);

		Prefs.getInstance().clearAll();
		ActivityController<DiscoverabilityActivity> screen = openNearbyScreen(startSignedIn("turner"));
		screen.get().findViewById(R.id.fab).performClick();
		runServices(screen.get());
		// the device is turned: the screen stops, which stops the scan, and is made again
		screen.recreate();
		// The recreated screen's own service intents are run before the subscriptions are checked.
		runServices(screen.get());
		// MessagesClient keeps a static subscriptions map, read here by reflection with get(null);
		// an empty map means no subscription is left after the turn.
		Field subscriptions = MessagesClient.class.getDeclaredField("subscriptions");
		subscriptions.setAccessible(true);
		assertTrue(((Map<?, ?>) subscriptions.get(null)).isEmpty());

		// a nearby device whose account the server does not know
		found(screen.get(), "found", UUID.randomUUID().toString());
		waitForLegacyCalls();
		waitFor(() -> true); // its answer handed to the screen
		// An unknown id must leave visitorList empty, and the known id found next shows that the
		// same screen still adds visitors.
		assertTrue(screen.get().visitorList().isEmpty());
		found(screen.get(), "found", metId);
		RecyclerView visitors = screen.get().findViewById(R.id.contacts_list);
		waitFor(() -> rows(visitors, VisitorsViewHolder.class).size() == 1);
	}

	/** More, its nearby visitors row: the screen it opens. */
	private static DiscoverabilityActivity openNearby(NavigationActivity navigation) throws Exception {
		return openNearbyScreen(navigation).get();
	}

	/** As openNearby, with the screen's controller (to turn the device). */
	private static ActivityController<DiscoverabilityActivity> openNearbyScreen(NavigationActivity navigation) throws Exception {
		navigation.findViewById(R.id.more).performClick();
		waitFor(() -> findShownText(navigation.findViewById(R.id.content_frame), "Nearby visitors") != null);
		tap(navigation.findViewById(R.id.content_frame), "Nearby visitors");
		// setup runs the started intent through to a live DiscoverabilityActivity, and the
		// controller is returned so callers can recreate it.
		return Robolectric.buildActivity(DiscoverabilityActivity.class, shadowOf(navigation).getNextStartedActivity()).setup();
	}

	/** Runs the Nearby service for each intent the screen started. */
	private static void runServices(DiscoverabilityActivity nearby) {
		// Each getNextStartedService call takes one intent off Robolectric's record, so the loop
		// ends when none are left and a later call runs only newer intents.
		for (Intent intent; (intent = shadowOf(nearby).getNextStartedService()) != null; ) {
			Robolectric.buildIntentService(BackgroundMessageIntentService.class, intent).create().handleIntent();
		}
	}

	/** As Nearby hands the service a message of another device: its content is that user's id. */
	private static void found(DiscoverabilityActivity nearby, String key, String userId) {
		ArrayList<Message> messages = new ArrayList<>();
		// The id goes in as its getBytes bytes, with the namespace and empty type given here.
		messages.add(new Message(userId.getBytes(), "festivalapp.nearby.ns.advertise", ""));
		// The key chooses found or lost, and the service reads the message list under that extra.
		Robolectric.buildIntentService(BackgroundMessageIntentService.class, new Intent().putParcelableArrayListExtra(key, messages)).create().handleIntent();
	}
}
