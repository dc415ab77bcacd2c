/*
 * Drives the parking module through the app's screens in Robolectric, using the shared steps of
 * PaymentJobs: the event's module is opened from Home, a space is found on the map by the Marker
 * tagged to its view, and its booking form is filled in and paid. spaces walks the whole decor
 * view tree and collects marker views. space picks one of them by exact coordinates and returns
 * null once a booked space has left the map. The last test changes the default time zone and puts
 * it back in a finally block, so later tests see the device zone again.
 */
package com.priverix.festivalapp.parkpnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.map.BaseMapFragment;
import com.priverix.festivalapp.stripepayment.BaseStripePaymentActivity;
import com.priverix.festivalapp.stripepayment.PaymentJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ParkingTest extends PaymentJobs {

	/** The map's views of the parking spaces (the event's own marker left out). */
	private static List<View> spaces(View root, List<View> found) {
		// A view counts only if its tag is a Marker whose own tag is a PointOfInterestItem. The
		// marker at latitude 52.0907 is passed over by exact double comparison, so the counts of 3
		// and 2 below cover only spaces.
		if (root.getTag() instanceof Marker && ((Marker) root.getTag()).getTag() instanceof BaseMapFragment.PointOfInterestItem
				&& ((Marker) root.getTag()).getPosition().latitude != 52.0907) found.add(root);
		if (root instanceof ViewGroup) {
			// Recurses depth-first into every child and adds to the same list, so one call finds
			// markers anywhere under the root.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) spaces(((ViewGroup) root).getChildAt(i), found);
		}
		return found;
	}

	private static View space(NavigationActivity nav, double lat, double lon) {
		// Walks the tree again on each call, because the map's views change once spaces are
		// booked.
		for (View view : spaces(nav.getWindow().getDecorView(), new ArrayList<>())) {
			LatLng position = ((Marker) view.getTag()).getPosition();
			// Exact double equality matches only the coordinates as written, for example 52.092
			// and 5.118 for the driveway.
			if (position.latitude == lat && position.longitude == lon) return view;
		}
		// Returns null when no marker has these coordinates, which is what the test asserts once
		// the driveway is full.
		return null;
	}

	private static String text(NavigationActivity nav, int id) {
		// Throws if the id is missing from the screen or is not a TextView, so callers wait for
		// the view first.
		return ((TextView) nav.findViewById(id)).getText().toString();
	}

	/**
	 * Books the driveway (room for one car) for the event's window: an empty plate is refused, the
	 * payment is refused unpaid and made once paid; the driveway is then full for that window, and
	 * the plate is filled in for the next space.
	 */
	@Test
	public void spaceIsBookedOnlyWhenPaidAndIsFullAfterwards() throws Exception {
		NavigationActivity nav = startSignedIn("parking");
		openModule(nav, "Soundwave", "Parking");
		// Expects three spaces before the booking; the same wait after the booking expects two.
		waitFor(() -> spaces(nav.getWindow().getDecorView(), new ArrayList<>()).size() == 3);
		space(nav, 52.092, 5.118).performClick();
		waitFor(() -> true);
		assertEquals("Driveway Parkweg 14", text(nav, R.id.name));
		assertEquals(nav.getString(R.string.parking), nav.getSupportActionBar().getTitle().toString());
		nav.findViewById(R.id.request_to_book).performClick();

		String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		// The form is ready once the email field shows the signed-in user's address. The plate
		// starts empty because this account has not booked yet.
		waitFor(() -> nav.findViewById(R.id.email) != null && email.equals(text(nav, R.id.email)));
		assertEquals("", text(nav, R.id.vehicle_plate));
		assertEquals("€31.50", text(nav, R.id.total));
		tap(nav, "Non-refundable");
		// Choosing Non-refundable lowers the total by €1.50, from €31.50 to €30.00, and the
		// payment screen must show that lower amount.
		assertEquals("€30.00", text(nav, R.id.total));
		nav.findViewById(R.id.book_button).performClick();
		waitFor(() -> find(nav.getWindow().getDecorView(), nav.getString(R.string.missing_vehicle_plate)) != null);
		// Without a plate no payment screen was requested: nextRequest skips every other request
		// and returns null.
		assertNull(nextRequest(nav, BaseStripePaymentActivity.class));

		((EditText) nav.findViewById(R.id.vehicle_plate)).setText("AB-123-C");
		nav.findViewById(R.id.book_button).performClick();
		BaseStripePaymentActivity payment = openPayment(nav);
		assertEquals("€30.00", ((TextView) payment.findViewById(R.id.amount)).getText().toString());
		// The first attempt is refused while unpaid and the retry goes through. The confirmation
		// is then closed and the result handed back, which leaves the event details on top.
		payRefusedUntilPaid(nav, payment, R.string.successful_purchase_parking_body);
		assertTrue(top(nav) instanceof EventDetailsFragment);

		tap(nav, "Parking");
		// The driveway holds one car, so after this booking it leaves the map for that window and
		// two spaces remain.
		waitFor(() -> spaces(nav.getWindow().getDecorView(), new ArrayList<>()).size() == 2);
		assertNull(space(nav, 52.092, 5.118));
		space(nav, 52.088, 5.116).performClick();
		waitFor(() -> true);
		nav.findViewById(R.id.request_to_book).performClick();
		waitFor(() -> nav.findViewById(R.id.vehicle_plate) != null);
		// The plate typed for the first booking is offered again on the next space's form.
		assertEquals("AB-123-C", text(nav, R.id.vehicle_plate));
	}

	/** A space picked before the time window changes is picked again from the new search, at its price. */
	@Test
	public void spacePickedBeforeATimeChangeIsBookedForTheNewWindow() throws Exception {
		NavigationActivity nav = startSignedIn("window");
		openModule(nav, "Soundwave", "Parking");
		// Waits for this one space rather than for a count, because only this space is used.
		waitFor(() -> space(nav, 52.095, 5.129) != null);
		space(nav, 52.095, 5.129).performClick();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, nav.findViewById(R.id.book).getVisibility());

		// From 13:00 to 15:00: ten hours instead of twelve.
		nav.findViewById(R.id.start_date).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(nav, R.id.start_date).endsWith(", 15:00"));
		// Changing the window hides the booking panel for the space picked earlier, so the space
		// has to be picked again from the new search.
		assertEquals(View.GONE, nav.findViewById(R.id.book).getVisibility());
		space(nav, 52.095, 5.129).performClick();
		waitFor(() -> true);
		nav.findViewById(R.id.request_to_book).performClick();
		waitFor(() -> nav.findViewById(R.id.total) != null);
		// The total is this space's price for the ten-hour window, not the price first shown.
		assertEquals("€21.50", text(nav, R.id.total));
	}

	/** The start time picked is the one shown and asked for, also on a device outside CET. */
	@Test
	public void pickedTimeIsTheTimeShown() throws Exception {
		// Saves the default zone so the finally block can restore it even when an assertion fails.
		TimeZone device = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			NavigationActivity nav = startSignedIn("pickers");
			openModule(nav, "Soundwave", "Parking");
			waitFor(() -> !spaces(nav.getWindow().getDecorView(), new ArrayList<>()).isEmpty());
			nav.findViewById(R.id.start_date).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(9);
			((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(45);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The label must end with the time set on the picker, 09:45, even though the device
			// zone is New York.
			waitFor(() -> text(nav, R.id.start_date).endsWith(", 09:45"));
		} finally {
			TimeZone.setDefault(device);
		}
	}
}
