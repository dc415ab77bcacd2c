package com.priverix.festivalapp.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.stripepayment.PaymentJobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

public class HotelTest extends PaymentJobs {

	/** The hotel module shows the user's StarzId, copies it, and opens the module's link in the browser. */
	@Test
	public void hotelLinkOpensInBrowserWithStarzIdCopied() throws Exception {
		NavigationActivity nav = startSignedIn("hotel");
		// The device's browser.
		ShadowPackageManager packages = shadowOf(nav.getPackageManager());
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, filter);

		openModule(nav, "Soundwave", "Hotels nearby");
		waitFor(() -> ((TextView) nav.findViewById(R.id.code_label)).getText().toString().startsWith("STZ-"));
		String starzId = ((TextView) nav.findViewById(R.id.code_label)).getText().toString();
		ClipboardManager clipboard = (ClipboardManager) nav.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(starzId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		nav.findViewById(R.id.book_button).performClick();
		Intent chooser = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.booking.example/searchresults?city=Utrecht&label=soundwave", link.getDataString());
		assertEquals("org.example.browser", link.getPackage());
	}
}
