package com.priverix.festivalapp.legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.mediagallery.fragments.MomentzFragment;
import com.wenchao.cardstack.CardStack;

import org.junit.Test;

public class MomentzTest extends Screens {

	@Test
	public void publicPhotosOfOthersAreShown() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		NavigationActivity navigation = startSignedIn("photos");
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		CardStack cards = navigation.findViewById(R.id.container);
		try {
			waitFor(() -> cards.getAdapter().getCount() == 2);
		} finally {
			System.out.println("DBG cards " + cards.getAdapter().getCount());
		}
	}

	static MomentzFragment openMomentz(NavigationActivity navigation) throws Exception {
		navigation.findViewById(R.id.more).performClick();
		waitFor(() -> text(navigation.findViewById(R.id.content_frame), "Momentz") != null);
		tap(navigation.findViewById(R.id.content_frame), "Momentz");
		waitFor(() -> shown(navigation, MomentzFragment.class) != null);
		return shown(navigation, MomentzFragment.class);
	}
}
