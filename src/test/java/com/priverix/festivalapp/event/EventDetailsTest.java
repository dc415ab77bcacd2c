/*
 * Opens the Soundwave event and checks its title, the stored current event id, and the header
 * icons and module rows in order. It then taps each module in turn. opens() checks the screen each
 * tap puts on top and its typed arguments, then goes back, so each tap starts again from the
 * details screen. Hotels nearby is checked last and apart, by a url argument, and its screen is
 * left open.
 */
package com.priverix.festivalapp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.booking.serviceproviders.accommodation.BookingComFragment;
import com.priverix.festivalapp.coach.EventRoutesFragment;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.priverix.festivalapp.merchandise.MerchandiseFragment;
import com.priverix.festivalapp.parkpnp.ParkingSpacesFragment;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.Prefs;

import org.junit.Test;

import java.util.Arrays;

public class EventDetailsTest extends Screens {

	@Test
	public void detailsShowTheModulesAndEachOpensItsScreenWithItsData() throws Exception {
		NavigationActivity app = startSignedIn("eventdetails");
		EventDetailsFragment details = openEvent(app, "Soundwave");
		assertEquals("Soundwave", title(app));
		// Opening the event stores its id under Prefs.CURRENT_EVENT_ID.
		assertEquals("ev-summer", Prefs.getInstance().getString(Prefs.CURRENT_EVENT_ID));
		// These are lists, not sets, so both the header icons and the module titles must come in
		// this exact order.
		assertEquals(Arrays.asList(R.drawable.icon_favorite_insert, R.drawable.icon_info, R.drawable.icon_map, R.drawable.icon_zendesk), icons(headerIcons(details)));
		assertEquals(Arrays.asList("Coach tickets", "Hotels nearby", "Parking", "Festival shop"), texts(list(details), R.id.title));

		opens(app, iconRow(headerIcons(details), R.drawable.icon_info), EventInfoFragment.class, null);
		opens(app, iconRow(headerIcons(details), R.drawable.icon_map), EventMapFragment.class, "Festival map");
		opens(app, row(list(details), R.id.title, "Coach tickets"), EventRoutesFragment.class, null);
		opens(app, row(list(details), R.id.title, "Parking"), ParkingSpacesFragment.class, "Parking");
		opens(app, row(list(details), R.id.title, "Festival shop"), MerchandiseFragment.class, "Festival shop");
		// Hotels nearby is checked without opens(): its BookingComFragment is checked by the url
		// string in its arguments, not by an Event and a Module.
		row(list(details), R.id.title, "Hotels nearby").performClick();
		assertEquals("https://www.booking.example/searchresults?city=Utrecht&label=soundwave", ((BookingComFragment) top(app)).getArguments().getString("url"));
	}

	/** Taps the module: a screenClass opens with the event and the module (if titled); then goes back. */
	private static void opens(NavigationActivity app, View module, Class<? extends Fragment> screenClass, String moduleTitle) throws Exception {
		module.performClick();
		Fragment screen = top(app);
		// The fragment's toString is the failure message, so a wrong screen names itself in the
		// report.
		assertTrue(screen.toString(), screenClass.isInstance(screen));
		assertEquals("ev-summer", ArgsUtil.fromArgs(screen.getArguments(), Event.class).eventId);
		// A null moduleTitle skips the Module check, as for the info and coach screens, which are
		// checked for the Event only.
		if (moduleTitle != null) assertEquals(moduleTitle, ArgsUtil.fromArgs(screen.getArguments(), EventDetails.Module.class).title);
		// Idling runs what the opened screen posted. The wait after back requires
		// EventDetailsFragment on top again before the caller taps the next module.
		shadowOf(Looper.getMainLooper()).idle();
		app.onBackPressed();
		waitFor(() -> top(app) instanceof EventDetailsFragment);
	}
}
