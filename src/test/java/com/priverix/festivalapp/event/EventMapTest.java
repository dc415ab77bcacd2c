/*
 * Checks the event map screen by reading the children of the map view directly. Children tagged
 * with a Marker count as markers; children tagged with a GroundOverlay count as overlays, whose
 * own tag is a BaseMapFragment.ZoomOverlay holding the image URL. The test moves the camera to
 * switch the visible overlay and taps a marker. It stops and restarts the server to drive the
 * error and refresh path, and leaves through another tab to check the title.
 */
package com.priverix.festivalapp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.map.BaseMapFragment;

import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

public class EventMapTest extends Screens {

	@Test
	public void mapShowsPointsAndTheOverlayOfTheZoomBandAndReloadsAfterAnError() throws Exception {
		NavigationActivity app = startSignedIn("map");
		iconRow(headerIcons(openEvent(app, "Soundwave")), R.drawable.icon_map).performClick();
		EventMapFragment map = top(app);
		// 7 points of interest and the own location; the detail overlay belongs to the initial zoom 16.
		waitFor(() -> markers(map).size() == 8 && overlays(map).size() == 2);
		assertEquals("[map-summer-detail]", visibleOverlays(map).toString());
		// Zoom 14 lies outside the band of the detail overlay seen at 16, so after the move only
		// the overview overlay may be visible.
		map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.09, 5.12), 14)));
		assertEquals("[map-summer-overview]", visibleOverlays(map).toString());

		// A tap on a point's marker opens its balloon's description.
		int closed = height(marker(map, 52.0905, 5.1220));
		// The marker's drawable height tells open from closed: after the click it must be taller
		// than the height read before.
		marker(map, 52.0905, 5.1220).performClick();
		assertTrue(height(marker(map, 52.0905, 5.1220)) > closed);

		// Network down: the refresh shows the error; back up: the refresh reloads the map.
		int port = URI.create(server.baseUrl()).getPort();
		// The port is read before stopping, so the server restarts on the same address as before.
		server.stop();
		try {
			map.getView().findViewById(R.id.refresh).performClick();
			waitFor(() -> map.getView().findViewById(R.id.error).getVisibility() == View.VISIBLE);
			// While the error shows, the my-location control must be GONE.
			assertEquals(View.GONE, map.getView().findViewById(R.id.my_location).getVisibility());
		} finally {
			// Restarted in finally, so a failed assertion above still leaves a running server in
			// the field.
			server = StandInServer.start(port);
		}
		// With the server back, the refresh must hide the error and bring back all eight markers.
		map.getView().findViewById(R.id.refresh).performClick();
		waitFor(() -> map.getView().findViewById(R.id.error).getVisibility() == View.GONE);
		assertEquals(8, markers(map).size());

		// The title is the event's, also when the map comes back from another screen.
		((BottomNavigationView) app.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.user_events);
		shadowOf(Looper.getMainLooper()).idle();
		app.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Soundwave", title(app));
	}

	/**
	 * The first child of the fragment's root view, which holds the markers and overlays as its
	 * direct children. It must be a ViewGroup, or the cast throws.
	 */
	private static ViewGroup mapView(BaseMapFragment map) {
		return (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);
	}

	/**
	 * Keeps each direct child whose tag is a Marker. mapView is looked up again on every access.
	 */
	private static List<View> markers(BaseMapFragment map) {
		List<View> markers = new ArrayList<>();
		for (int i = 0; i < mapView(map).getChildCount(); i++) {
			if (mapView(map).getChildAt(i).getTag() instanceof Marker) markers.add(mapView(map).getChildAt(i));
		}
		return markers;
	}

	/**
	 * Matches by exact double equality, so the coordinates passed must equal the marker's position
	 * exactly. No match throws AssertionError.
	 */
	private static View marker(BaseMapFragment map, double latitude, double longitude) {
		for (View marker : markers(map)) {
			LatLng position = ((Marker) marker.getTag()).getPosition();
			if (position.latitude == latitude && position.longitude == longitude) return marker;
		}
		throw new AssertionError("no marker at " + latitude + "," + longitude);
	}

	private static int height(View marker) {
		// Assumes each marker view is an ImageView with a drawable.
		return ((ImageView) marker).getDrawable().getIntrinsicHeight();
	}

	private static List<GroundOverlay> overlays(BaseMapFragment map) {
		// Collects the GroundOverlay tags of all children, visible or not.
		List<GroundOverlay> overlays = new ArrayList<>();
		for (int i = 0; i < mapView(map).getChildCount(); i++) {
			if (mapView(map).getChildAt(i).getTag() instanceof GroundOverlay) overlays.add((GroundOverlay) mapView(map).getChildAt(i).getTag());
		}
		return overlays;
	}

	/** The last path segment of the image of each overlay shown. */
	private static List<String> visibleOverlays(BaseMapFragment map) {
		// Keeps the text after the last slash, so an image URL ending in /map-summer-detail gives
		// map-summer-detail. A URL with no slash is kept whole, since lastIndexOf returns -1.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < mapView(map).getChildCount(); i++) {
			View view = mapView(map).getChildAt(i);
			if (view.getTag() instanceof GroundOverlay && view.getVisibility() == View.VISIBLE) {
				String url = ((BaseMapFragment.ZoomOverlay) ((GroundOverlay) view.getTag()).getTag()).getImageUrl();
				names.add(url.substring(url.lastIndexOf('/') + 1));
			}
		}
		return names;
	}
}
