package com.priverix.festivalapp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		assertEquals("ev-summer", Prefs.getInstance().getString(Prefs.CURRENT_EVENT_ID));
		assertEquals(Arrays.asList(R.drawable.icon_favorite_insert, R.drawable.icon_info, R.drawable.icon_map, R.drawable.icon_zendesk), icons(headerIcons(details)));
		assertEquals(Arrays.asList("Coach tickets", "Hotels nearby", "Parking", "Festival shop"), texts(list(details), R.id.title));

		assertEquals("Soundwave", opened(app, iconRow(headerIcons(details), R.drawable.icon_info).performClick(), EventInfoFragment.class, null).name);
		assertEquals("Soundwave", opened(app, iconRow(headerIcons(details), R.drawable.icon_map).performClick(), EventMapFragment.class, "Festival map").name);
		opened(app, row(list(details), R.id.title, "Coach tickets").performClick(), EventRoutesFragment.class, null);
		opened(app, row(list(details), R.id.title, "Parking").performClick(), ParkingSpacesFragment.class, "Parking");
		opened(app, row(list(details), R.id.title, "Festival shop").performClick(), MerchandiseFragment.class, "Festival shop");
		row(list(details), R.id.title, "Hotels nearby").performClick();
		assertEquals("https://www.booking.example/searchresults?city=Utrecht&label=soundwave", ((BookingComFragment) top(app)).getArguments().getString("url"));
	}

	/** Asserts that the screen on top is a screenClass with the event and module (if titled) and goes back; returns its event. */
	private static Event opened(NavigationActivity app, boolean clicked, Class<? extends Fragment> screenClass, String moduleTitle) throws Exception {
		Fragment screen = top(app);
		assertTrue(screen.toString(), screenClass.isInstance(screen));
		Event event = ArgsUtil.fromArgs(screen.getArguments(), Event.class);
		assertEquals("ev-summer", event.eventId);
		if (moduleTitle != null) assertEquals(moduleTitle, ArgsUtil.fromArgs(screen.getArguments(), EventDetails.Module.class).title);
		waitFor(() -> true);
		app.onBackPressed();
		waitFor(() -> top(app) instanceof EventDetailsFragment);
		return event;
	}
}
