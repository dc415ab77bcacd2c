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
			EventDetailsFragment details = openEvent(app, name);
			iconRow(headerIcons(details), R.drawable.icon_favorite_insert).performClick();
			waitFor(() -> icons(headerIcons(details)).contains(R.drawable.icon_favorite_delete));
			app.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}

		((BottomNavigationView) app.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.user_events);
		UserEventsFragment myEvents = top(app);
		waitFor(() -> myEvents.getSubFragments().get(1).getView() != null);
		RecyclerView upcoming = list(myEvents.getSubFragments().get(0));
		RecyclerView previous = list(myEvents.getSubFragments().get(1));
		waitFor(() -> !texts(upcoming, R.id.name).isEmpty() && !texts(previous, R.id.name).isEmpty());
		assertEquals(Arrays.asList("Harbour Nights"), texts(upcoming, R.id.name));
		assertEquals(Arrays.asList("Winter Lights"), texts(previous, R.id.name));

		row(previous, R.id.name, "Winter Lights").performClick();
		EventDetailsFragment details = top(app);
		waitFor(() -> icons(headerIcons(details)).contains(R.drawable.icon_favorite_delete));
		iconRow(headerIcons(details), R.drawable.icon_favorite_delete).performClick();
		waitFor(() -> icons(headerIcons(details)).contains(R.drawable.icon_favorite_insert));
		app.onBackPressed();
		waitFor(() -> texts(previous, R.id.name).isEmpty());
		assertEquals(Arrays.asList("Harbour Nights"), texts(upcoming, R.id.name));
	}
}
