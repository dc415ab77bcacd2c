/*
 * Tests the support screen opened from an event's details by tapping the zendesk icon, which shows
 * FeedbackFragment. The first test checks the mail and SMS actions through the intents they start.
 * It then builds the request and request-list activities from the started intents, sends a
 * question and finds it listed. The second test checks that for an event without those settings
 * only the mail action stays visible.
 */
package com.priverix.festivalapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class SupportTest extends Screens {

	@Test
	public void eventSupportOffersMailSmsAndTickets() throws Exception {
		NavigationActivity navigation = startSignedIn("support");
		openEvent(navigation, "Soundwave");
		tapIcon(navigation.findViewById(R.id.list), R.drawable.icon_zendesk);
		waitFor(() -> shown(navigation, FeedbackFragment.class) != null);
		assertNotNull(findShownText(navigation.findViewById(R.id.content_frame), "Questions about Soundwave? We are here to help."));

		navigation.findViewById(R.id.send_email).performClick();
		// Sending mail starts a chooser, and the mail intent travels inside it as EXTRA_INTENT, so
		// the address is read from that inner intent.
		Intent chooser = shadowOf(navigation).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@festival.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		navigation.findViewById(R.id.send_sms).performClick();
		assertEquals("smsto:+31600000100", shadowOf(navigation).getNextStartedActivity().getDataString());

		tap(navigation.findViewById(R.id.content_frame), "Ask a question");
		// Robolectric does not launch a started activity by itself, so RequestActivity is built
		// from the intent the app started and then run through setup.
		RequestActivity request = Robolectric.buildActivity(RequestActivity.class, shadowOf(navigation).getNextStartedActivity()).setup().get();
		View screen = request.findViewById(android.R.id.content);
		first(screen, EditText.class).setText("Where is the lost property?");
		tap(screen, "Send");
		// isFinishing shows that the request screen closed itself after Send.
		assertTrue(request.isFinishing());

		tap(navigation.findViewById(R.id.content_frame), "My questions");
		// The list screen is built from its own started intent, so the question text found there
		// comes from the list's load and not from the request screen.
		RequestListActivity list = Robolectric.buildActivity(RequestListActivity.class, shadowOf(navigation).getNextStartedActivity()).setup().get();
		assertNotNull(findShownText(list.findViewById(android.R.id.content), "Where is the lost property?"));
	}

	@Test
	public void supportWithoutZendeskSettingsOffersMailOnly() throws Exception {
		NavigationActivity navigation = startSignedIn("mailonly");
		openEvent(navigation, "Harbour Nights");
		tapIcon(navigation.findViewById(R.id.list), R.drawable.icon_zendesk);
		waitFor(() -> shown(navigation, FeedbackFragment.class) != null);
		assertEquals(View.VISIBLE, navigation.findViewById(R.id.send_email).getVisibility());
		assertEquals(View.GONE, navigation.findViewById(R.id.send_sms).getVisibility());
		assertEquals(View.GONE, navigation.findViewById(R.id.send_zendesk).getVisibility());
		assertEquals(View.GONE, navigation.findViewById(R.id.view_zendesk).getVisibility());
	}
}
