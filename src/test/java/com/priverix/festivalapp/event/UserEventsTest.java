/*
 * Tests the My events screen through the shown Screens helpers. Events are made favourites from
 * Home's events tab, and then the bottom navigation switches to My events. Its first sub-fragment
 * is the upcoming tab and its second is the previous tab, and both are read by the name text of
 * each row. tapFavourite is the shared step for adding and removing a favourite: it taps the
 * header's favourite icon, waits for the other drawable to appear and returns to the previous
 * screen. The second test repeats the removal on a screen rebuilt by recreated, where it finds the
 * tab by class.
 */
package com.priverix.festivalapp.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;

import org.junit.Test;

import java.util.Arrays;

public class UserEventsTest extends Screens {

	/** An event of tonight is upcoming, one of last month previous; removing the favourite takes it out. */
	@Test
	public void favouritesSplitByStartTimeAndLeaveWhenRemoved() throws Exception {
		NavigationActivity app = startSignedIn("myevents");
		for (String name : new String[]{"Harbour Nights", "Winter Lights"}) {
			tapFavourite(app, openEvent(app, name), R.drawable.icon_favorite_insert, R.drawable.icon_favorite_delete);
		}

		((BottomNavigationView) app.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.user_events);
		UserEventsFragment myEvents = top(app);
		// list() calls getView() on each tab, so the previous tab must have a view before either
		// list is taken.
		waitFor(() -> myEvents.getSubFragments().get(1).getView() != null);
		RecyclerView upcoming = list(myEvents.getSubFragments().get(0));
		RecyclerView previous = list(myEvents.getSubFragments().get(1));
		// The two lists fill separately, so each must show at least one name before the exact
		// contents are asserted.
		waitFor(() -> !texts(upcoming, R.id.name).isEmpty() && !texts(previous, R.id.name).isEmpty());
		assertEquals(Arrays.asList("Harbour Nights"), texts(upcoming, R.id.name));
		assertEquals(Arrays.asList("Winter Lights"), texts(previous, R.id.name));

		row(previous, R.id.name, "Winter Lights").performClick();
		// top(app) is the details screen the row click opened; here the favourite starts as the
		// delete icon and must flip to insert.
		tapFavourite(app, top(app), R.drawable.icon_favorite_delete, R.drawable.icon_favorite_insert);
		// texts() measures and lays out the same RecyclerView again, so the emptied list shows
		// without looking the tab up again.
		waitFor(() -> texts(previous, R.id.name).isEmpty());
		assertEquals(Arrays.asList("Harbour Nights"), texts(upcoming, R.id.name));
	}

	/** My events rebuilt from its saved state (as after a rotation): a removed favourite leaves the tab it shows. */
	@Test
	public void restoredMyEventsFollowTheFavourites() throws Exception {
		NavigationActivity before = startSignedIn("myrestored");
		tapFavourite(before, openEvent(before, "Winter Lights"), R.drawable.icon_favorite_insert, R.drawable.icon_favorite_delete);
		((BottomNavigationView) before.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.user_events);
		NavigationActivity app = recreated(before);
		UserEventsFragment myEvents = top(app);
		// Unlike the first test, the previous tab is found by class through shownTab rather than
		// by index.
		waitFor(() -> shownTab(myEvents, UserPreviousEventsFragment.class) != null);
		RecyclerView previous = list(shownTab(myEvents, UserPreviousEventsFragment.class));
		waitFor(() -> texts(previous, R.id.name).equals(Arrays.asList("Winter Lights")));

		row(previous, R.id.name, "Winter Lights").performClick();
		tapFavourite(app, top(app), R.drawable.icon_favorite_delete, R.drawable.icon_favorite_insert);
		waitFor(() -> texts(previous, R.id.name).isEmpty());
	}

	/** On a details screen: taps the favourite icon shown, waits for the other one, goes back. */
	private static void tapFavourite(NavigationActivity app, EventDetailsFragment details, int shown, int next) throws Exception {
		// shown must be there before the tap, because iconRow takes icons().indexOf(shown), and an
		// absent icon gives -1, which get rejects.
		waitFor(() -> icons(headerIcons(details)).contains(shown));
		iconRow(headerIcons(details), shown).performClick();
		waitFor(() -> icons(headerIcons(details)).contains(next));
		// Idling the main looper after the back press lets the queued work run, so the caller is
		// back on the list screen at once.
		app.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
