/*
 * Opens the hotel module of the Soundwave event and checks that the user's code is shown and
 * copied to the clipboard. It then checks what the book button does, depending on which browsers
 * Robolectric's package manager knows. Results are read from the chooser intent the activity
 * starts, or from the latest toast.
 */
package com.priverix.festivalapp.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.stripepayment.PaymentJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class HotelTest extends PaymentJobs {

	/** Installs a browser: an activity of that package that views http and https links. */
	private static void addBrowser(ShadowPackageManager packages, String packageName) {
		// Named after its package, so two calls with different packages register two distinct
		// browser activities.
		ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit intents passed to startActivity resolve only to activities whose filter
		// includes CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, filter);
	}

	/** The hotel module shows the user's StarzId, copies it, and opens the module's link in the browser. */
	@Test
	public void hotelLinkOpensInBrowserWithStarzIdCopied() throws Exception {
		NavigationActivity nav = startSignedIn("hotel");
		// The device's browser.
		addBrowser(shadowOf(nav.getPackageManager()), "org.example.browser");

		openModule(nav, "Soundwave", "Hotels nearby");
		// Waits for the label to start with STZ- before reading it. The clipboard's first item
		// must then hold exactly that text.
		waitFor(() -> ((TextView) nav.findViewById(R.id.code_label)).getText().toString().startsWith("STZ-"));
		String starzId = ((TextView) nav.findViewById(R.id.code_label)).getText().toString();
		ClipboardManager clipboard = (ClipboardManager) nav.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(starzId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		nav.findViewById(R.id.book_button).performClick();
		// Even with a single browser, the started intent is a chooser. Its EXTRA_INTENT carries
		// the module's link, pinned to that browser's package.
		Intent chooser = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.booking.example/searchresults?city=Utrecht&label=soundwave", link.getDataString());
		assertEquals("org.example.browser", link.getPackage());
	}

	/** Without a browser the user is told; with two and neither the default, both are offered. */
	@Test
	public void hotelLinkWithoutADefaultBrowser() throws Exception {
		NavigationActivity nav = startSignedIn("hotels");
		openModule(nav, "Soundwave", "Hotels nearby");
		waitFor(() -> ((TextView) nav.findViewById(R.id.code_label)).getText().toString().startsWith("STZ-"));
		nav.findViewById(R.id.book_button).performClick();
		// No browser is registered at this point, and the click must show the toast No app found.
		assertEquals("No app found", ShadowToast.getTextOfLatestToast());

		// Two browsers and no default: the system's resolver answers for the default.
		ShadowPackageManager packages = shadowOf(nav.getPackageManager());
		addBrowser(packages, "org.example.browser");
		addBrowser(packages, "org.example.other");
		packages.setShouldShowActivityChooser(true);
		nav.findViewById(R.id.book_button).performClick();
		Intent chooser = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// With two browsers, one goes into EXTRA_INTENT and the other alone into
		// EXTRA_INITIAL_INTENTS. So the array has length 1, and the two intents must name
		// different packages.
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertNotEquals(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage(), ((Intent) others[0]).getPackage());
	}
}
