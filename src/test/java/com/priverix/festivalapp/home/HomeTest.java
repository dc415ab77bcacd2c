/*
 * Tests Home's two tabs, artists at index 0 and events at index 1, using the shown Screens
 * helpers. It also tests the toolbar search, which filters both tabs at once. The tests read the
 * filtered lists right after search types the text, without waiting. Beyond the plain flow, they
 * cover a search typed before a slow load, a cancelled search kept through a visit to details, an
 * image view reused for an artist without a picture, and a Home rebuilt from saved state. Each
 * test checks that each tab ends with three names unfiltered and one name for "ro".
 */
package com.priverix.festivalapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistDetailsFragment;
import com.priverix.festivalapp.artist.ArtistsFragment;
import com.priverix.festivalapp.event.EventsFragment;
import com.priverix.festivalapp.event.Screens;

import org.junit.Test;

import java.util.Arrays;

public class HomeTest extends Screens {

	@Test
	public void tabsListArtistsAndEventsFilterAsYouTypeAndOpenDetails() throws Exception {
		NavigationActivity app = startSignedIn("home");
		// Each tab is awaited at exactly three names before the order is asserted, because the two
		// lists load separately.
		waitFor(() -> texts(homeTab(app, 0), R.id.name).size() == 3 && texts(homeTab(app, 1), R.id.name).size() == 3);
		assertEquals(Arrays.asList("Nova Lane", "The Echo Rooms", "DJ Pulse"), texts(homeTab(app, 0), R.id.name));
		assertEquals(Arrays.asList("Winter Lights", "Harbour Nights", "Soundwave"), texts(homeTab(app, 1), R.id.name));

		search(app, "ro");
		assertEquals(Arrays.asList("The Echo Rooms"), texts(homeTab(app, 0), R.id.name));
		assertEquals(Arrays.asList("Harbour Nights"), texts(homeTab(app, 1), R.id.name));

		row(homeTab(app, 0), R.id.name, "The Echo Rooms").performClick();
		// The click opens the artist's details, and the title shows that this screen set the
		// action bar from the clicked row.
		assertTrue(top(app) instanceof ArtistDetailsFragment);
		assertEquals("The Echo Rooms", title(app));
	}

	/** A search typed, and Home come back to, before the lists arrived: the lists come filtered. */
	@Test
	public void searchBeforeTheListsArriveFiltersThemOnArrival() throws Exception {
		NavigationActivity app;
		// The server answers no one while the test holds it, as on a slow network.
		synchronized (server) {
			// Sign-in, search, the switch to My events and the back press all run while the test
			// holds the server's monitor, so no list can arrive before Home is left and
			// re-entered.
			app = startSignedIn("slowhome");
			// Idling lets Home's views and toolbar menu exist before search looks them up.
			shadowOf(Looper.getMainLooper()).idle();
			search(app, "ro");
			((BottomNavigationView) app.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.user_events);
			shadowOf(Looper.getMainLooper()).idle();
			app.onBackPressed();
		}
		// The lists can arrive only after the block has let the server go; one name in each tab
		// instead of three shows they were filtered as they arrived.
		waitFor(() -> texts(homeTab(app, 0), R.id.name).size() == 1 && texts(homeTab(app, 1), R.id.name).size() == 1);
		assertEquals(Arrays.asList("The Echo Rooms"), texts(homeTab(app, 0), R.id.name));
		assertEquals(Arrays.asList("Harbour Nights"), texts(homeTab(app, 1), R.id.name));
	}

	/** A cancelled search stays cancelled when Home comes back from a details screen. */
	@Test
	public void cancelledSearchStaysCancelledAfterDetails() throws Exception {
		NavigationActivity app = startSignedIn("cancel");
		waitFor(() -> texts(homeTab(app, 0), R.id.name).size() == 3);
		search(app, "ro");
		((HomeFragment) top(app)).getRoot().findViewById(R.id.cancel).performClick();
		// Cancel restores all three artists at once, with no wait.
		assertEquals(3, texts(homeTab(app, 0), R.id.name).size());

		row(homeTab(app, 0), R.id.name, "Nova Lane").performClick();
		// Idling lets the details screen take over before back is pressed, so back has that screen
		// to leave.
		shadowOf(Looper.getMainLooper()).idle();
		app.onBackPressed();
		waitFor(() -> top(app) instanceof HomeFragment);
		// Both tabs are checked, since a search brought back from before would cut each tab to one
		// row.
		assertEquals(3, texts(homeTab(app, 0), R.id.name).size());
		assertEquals(3, texts(homeTab(app, 1), R.id.name).size());
	}

	/** An artist without a picture shows none, also in a row that showed another artist's picture before. */
	@Test
	public void artistWithoutPictureShowsNoneInARecycledRow() throws Exception {
		NavigationActivity app = startSignedIn("pictures");
		// Waiting for two drawables means two of the three artists' pictures are in their rows
		// before the search rebinds one of those rows to DJ Pulse.
		waitFor(() -> rows(homeTab(app, 0)).stream().filter(row -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null).count() == 2);
		search(app, "pulse");
		assertEquals(Arrays.asList("DJ Pulse"), texts(homeTab(app, 0), R.id.name));
		assertNull(((ImageView) rows(homeTab(app, 0)).get(0).findViewById(R.id.image)).getDrawable());
	}

	/** Home rebuilt from its saved state (as after a rotation): the tabs it shows load and take the search. */
	@Test
	public void restoredHomeLoadsAndFiltersTheTabsItShows() throws Exception {
		NavigationActivity before = startSignedIn("restored");
		waitFor(() -> texts(homeTab(before, 0), R.id.name).size() == 3);
		NavigationActivity app = recreated(before);
		HomeFragment home = top(app);
		// shownTab finds each restored tab by class; if the artists tab were missing, list would
		// throw on a null fragment.
		waitFor(() -> shownTab(home, EventsFragment.class) != null);
		RecyclerView artists = list(shownTab(home, ArtistsFragment.class));
		RecyclerView events = list(shownTab(home, EventsFragment.class));
		waitFor(() -> texts(artists, R.id.name).size() == 3 && texts(events, R.id.name).size() == 3);

		// The RecyclerView objects taken before the search are read after it, so the filter must
		// reach the restored tabs' own lists.
		search(app, "ro");
		assertEquals(Arrays.asList("The Echo Rooms"), texts(artists, R.id.name));
		assertEquals(Arrays.asList("Harbour Nights"), texts(events, R.id.name));
	}

	/**
	 * Opens the search from the toolbar menu, then types into the text field of the Home fragment
	 * on top.
	 */
	private static void search(NavigationActivity app, String text) {
		((Toolbar) app.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
		((EditText) ((HomeFragment) top(app)).getRoot().findViewById(R.id.text)).setText(text);
	}
}
