package com.priverix.festivalapp.event;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;

import org.junit.Test;

import java.util.Arrays;

public class EventInfoTest extends Screens {

	@Test
	public void categoriesLeadToAnEntryAndItsText() throws Exception {
		NavigationActivity app = startSignedIn("info");
		iconRow(headerIcons(openEvent(app, "Soundwave")), R.drawable.icon_info).performClick();
		assertEquals(Arrays.asList("Tickets", "Travel", "Facilities"), infoRows(app, 3));
		assertEquals("Soundwave", title(app));

		row(list(top(app)), R.id.title, "Travel").performClick();
		assertEquals(Arrays.asList("By train", "By car"), infoRows(app, 2));
		assertEquals("Travel", title(app));
		row(list(top(app)), R.id.title, "By train").performClick();
		assertEquals(Arrays.asList("By train"), infoRows(app, 1));
		row(list(top(app)), R.id.title, "By train").performClick();

		EventInfoDetailFragment entry = top(app);
		assertEquals("By train", title(app));
		assertEquals("Take the train to Utrecht Centraal and walk 15 minutes east.",
				((TextView) entry.getView().findViewById(R.id.description)).getText().toString().trim());
	}

	/**
	 * A category holds its own entries only, not those of a sibling whose name begins with its
	 * name; an entry whose path only adds a slash to the category's is left out.
	 */
	@Test
	public void categoryHoldsOnlyItsOwnEntries() throws Exception {
		NavigationActivity app = startSignedIn("infoprefix");
		iconRow(headerIcons(openEvent(app, "Winter Lights")), R.drawable.icon_info).performClick();
		assertEquals(Arrays.asList("Route", "Light art", "Light art tours"), infoRows(app, 3));
		row(list(top(app)), R.id.title, "Light art").performClick();
		assertEquals(Arrays.asList("Dam Square"), infoRows(app, 1));
	}

	/** Info screens rebuilt from their saved state (as after a rotation): each level keeps its own path. */
	@Test
	public void restoredLevelsKeepTheirOwnPaths() throws Exception {
		NavigationActivity before = startSignedIn("inforestored");
		iconRow(headerIcons(openEvent(before, "Soundwave")), R.drawable.icon_info).performClick();
		infoRows(before, 3);
		row(list(top(before)), R.id.title, "Travel").performClick();
		infoRows(before, 2);

		NavigationActivity app = recreated(before);
		assertEquals(Arrays.asList("By train", "By car"), infoRows(app, 2));
		app.onBackPressed();
		assertEquals(Arrays.asList("Tickets", "Travel", "Facilities"), infoRows(app, 3));
		assertEquals("Soundwave", title(app));
	}

	/** Waits for the info screen on top to show count rows and returns their titles. */
	private static java.util.List<String> infoRows(NavigationActivity app, int count) throws Exception {
		EventInfoFragment info = top(app);
		waitFor(() -> texts(list(info), R.id.title).size() == count);
		return texts(list(info), R.id.title);
	}
}
