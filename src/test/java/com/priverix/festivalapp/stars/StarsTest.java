/*
 * Covers the stars screen of the main navigation: the balance, the shop and transactions tabs, the
 * info dialog, redeeming stars for a voucher, refusals by the server, and a balance earned by a
 * purchase made elsewhere. Stars are earned and spent by calling the test server directly through
 * call. call signs each request with the current Firebase user's uid and email and fails the test
 * unless the reply is 200. The app's screens are then driven and checked against those balances.
 * openStars selects the bottom tab and waits for the balance and the pager. row binds one adapter
 * item into a fresh view holder to read its text.
 */
package com.priverix.festivalapp.stars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.CoachPaymentActivity;
import com.priverix.festivalapp.coach.RouteFragment;
import com.priverix.festivalapp.coach.logic.EventRoutes;
import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.util.ArgsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StarsTest extends AppTest {

	@Test
	public void starsShowBalanceTabsAndInfoDialogOnceByItself() throws Exception {
		NavigationActivity nav = startSignedIn("stars-info");
		StarsFragment stars = openStars(nav);
		// A new account starts with no stars.
		assertEquals("0", ((TextView) stars.findViewById(R.id.stars)).getText().toString());
		TabLayout tabs = stars.findViewById(R.id.tabs);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Shop", tabs.getTabAt(0).getText().toString());
		assertEquals("Transactions", tabs.getTabAt(1).getText().toString());

		// The first visit shows the info dialog by itself; close closes it.
		Dialog info = ShadowDialog.getLatestDialog();
		// On the first visit the latest dialog is the info dialog, which opens by itself.
		assertTrue(info.isShowing());
		info.findViewById(R.id.close).performClick();
		assertFalse(info.isShowing());

		// A later visit shows it no more; the menu item shows it again.
		openTab(nav, R.id.home);
		openStars(nav);
		// On the second visit the latest dialog is still the one closed above, so no new one was
		// opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((Toolbar) nav.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.info, 0);
		// The close button shows that the dialog now on screen is the info dialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.close));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void redeemSpendsStarsOnVoucherAndTransactionsFollowNewestFirst() throws Exception {
		NavigationActivity nav = startSignedIn("stars-redeem");
		// Six posters at 10 stars each give the 60 checked below.
		earnByOrder(6);
		StarsFragment stars = openStars(nav);
		// The info dialog opens on the first visit, so it is dismissed before the shop is used.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("60", balance(stars));
		StarsShopFragment shop = (StarsShopFragment) stars.getSubFragments().get(0);
		// 60 stars meet the 50 a voucher costs, so the voucher is offered.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.voucher_container).getVisibility());
		assertEquals("€2.50", ((TextView) shop.findViewById(R.id.voucher)).getText().toString());

		shop.findViewById(R.id.redeem).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names the cost, the voucher's value and the signed-in address, which
		// begins with stars-redeem.
		assertTrue(message(confirm).startsWith("Redeem 50 stars for a voucher of €2.50? It will be sent to stars-redeem"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends when a new AlertDialog replaces the confirmation, and that dialog carries
		// the server's answer.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != confirm);
		assertEquals("Your voucher has been sent by e-mail.", message((AlertDialog) ShadowDialog.getLatestDialog()));
		// 60 minus 50 leaves 10, which is under the cost, so the voucher container becomes
		// invisible.
		waitFor(() -> "10".equals(balance(stars)) && shop.findViewById(R.id.voucher_container).getVisibility() == View.INVISIBLE);

		RecyclerView list = ((StarsTransactionFragment) stars.getSubFragments().get(1)).findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// Newest first: the redeem is at position 0 and the earlier order at position 1.
		assertEquals("-50", row(list, 0, R.id.stars));
		assertTrue(row(list, 0, R.id.description).startsWith("Voucher of €2.50 sent to stars-redeem"));
		assertEquals("+60", row(list, 1, R.id.stars));
		assertTrue(row(list, 1, R.id.description).startsWith("Order "));
		SimpleDateFormat day = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
		// Dates are shown as the day in CET, so the expected day is formatted there, whatever the
		// device's zone.
		day.setTimeZone(TimeZone.getTimeZone("CET"));
		assertEquals(day.format(new Date(Instant.now().toEpochMilli())), row(list, 0, R.id.date));
	}

	@Test
	public void redeemRefusedByServerShowsItsTextAndSpendsNothing() throws Exception {
		NavigationActivity nav = startSignedIn("stars-refused");
		earnByOrder(6);
		StarsFragment stars = openStars(nav);
		ShadowDialog.getLatestDialog().dismiss();
		StarsShopFragment shop = (StarsShopFragment) stars.getSubFragments().get(0);
		// Meanwhile 50 of the 60 stars were spent on another device.
		call("POST", "stars/StarsRedeem", "{}");

		shop.findViewById(R.id.redeem).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> nav.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
		// The server's refusal text appears in a snackbar, with the balance the server knows, 10.
		assertEquals("You need 50 stars for a voucher. You have 10.",
				((TextView) nav.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The server balance stays at 10, so the refused redeem spent nothing.
		assertEquals(10, get("stars/Stars").get("Balance").getAsInt());
	}

	@Test
	public void tooFewStarsShowServerTextAndSpendNothing() throws Exception {
		NavigationActivity nav = startSignedIn("stars-few");
		earnByOrder(2);
		StarsFragment stars = openStars(nav);
		ShadowDialog.getLatestDialog().dismiss();
		StarsShopFragment shop = (StarsShopFragment) stars.getSubFragments().get(0);
		// 20 stars are under the 50 needed, so no voucher is offered, yet the redeem button still
		// answers in a dialog with the server's text.
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.voucher_container).getVisibility());

		shop.findViewById(R.id.redeem).performClick();
		assertEquals("You need 50 stars for a voucher. You have 20.", message((AlertDialog) ShadowDialog.getLatestDialog()));
		assertEquals(20, get("stars/Stars").get("Balance").getAsInt());
	}

	@Test
	public void paidPurchaseElsewhereShowsNewBalance() throws Exception {
		NavigationActivity nav = startSignedIn("stars-purchase");
		StarsFragment stars = openStars(nav);
		assertEquals("0", balance(stars));

		// A coach ticket bought and paid on the payment screen, as RouteFragment starts it.
		Route route = new Gson().fromJson(get("coach/EventRoutes?EventId=ev-tonight"), EventRoutes.class).routeList.get(0);
		Intent intent = new Intent(nav, CoachPaymentActivity.class);
		intent.putExtras(ArgsUtil.asBundle(route, Route.class));
		intent.putExtras(ArgsUtil.asBundle(route.stopList.get(0), Route.Stop.class));
		// The extras mirror how RouteFragment starts a payment: the route, its first stop and a
		// total amount of 1.
		intent.putExtra(RouteFragment.TOTAL_AMOUNT, 1);
		CoachPaymentActivity pay = Robolectric.buildActivity(CoachPaymentActivity.class, intent).setup().get();
		setPaid(true);
		pay(pay, "4242424242424242");

		// The stars screen that is already open picks up the purchase and shows 4 without being
		// reopened.
		waitFor(() -> "4".equals(balance(stars)));
	}

	/** Stars rebuilt from its saved state (as after a rotation): a redeem on the tab it shows updates the balance and the transactions. */
	@Test
	public void restoredStarsFollowARedeem() throws Exception {
		NavigationActivity before = startSignedIn("stars-restored");
		earnByOrder(6);
		openStars(before);
		ShadowDialog.getLatestDialog().dismiss();
		// The activity is rebuilt from its saved state, and the stars fragment on top of it is the
		// restored one.
		NavigationActivity nav = recreated(before);
		StarsFragment stars = top(nav);
		// shownTab finds the tab fragments that the restored pager shows, so the checks use those
		// fragments and not new ones.
		waitFor(() -> shownTab(stars, StarsTransactionFragment.class) != null);
		StarsShopFragment shop = shownTab(stars, StarsShopFragment.class);
		RecyclerView list = shownTab(stars, StarsTransactionFragment.class).findViewById(R.id.list);
		waitFor(() -> "60".equals(balance(stars)) && shop.findViewById(R.id.voucher_container).getVisibility() == View.VISIBLE
				&& list.getAdapter().getItemCount() == 1);

		shop.findViewById(R.id.redeem).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The redeem brings the balance to 10 and adds a second row to the restored transactions
		// list.
		waitFor(() -> "10".equals(balance(stars)) && list.getAdapter().getItemCount() == 2);
	}

	// ---------------------------------------------------------------- steps

	private static StarsFragment openStars(NavigationActivity nav) throws Exception {
		openTab(nav, R.id.stars);
		// Looked up by tag after openTab has run the pending transactions, so the fragment is
		// attached by then.
		StarsFragment stars = (StarsFragment) nav.getSupportFragmentManager().findFragmentByTag("StarsFragment");
		// An empty balance label means the balance has not loaded yet.
		waitFor(() -> balance(stars).length() > 0 && ((ViewPager) stars.findViewById(R.id.pager)).getAdapter() != null);
		return stars;
	}

	private static void openTab(NavigationActivity nav, int item) throws Exception {
		((BottomNavigationView) nav.findViewById(R.id.bottom_navigation)).findViewById(item).performClick();
		// Runs the fragment transaction at once, so the new fragment can be looked up right after.
		nav.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> true);
	}

	private static String balance(StarsFragment stars) {
		return ((TextView) stars.findViewById(R.id.stars)).getText().toString();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static String row(RecyclerView list, int position, int id) {
		// Creates and binds a fresh holder for the position, so the text can be read even when
		// that row is not laid out.
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
		list.getAdapter().bindViewHolder(holder, position);
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}

	/** Setup: the signed-in user buys posters (10 stars each) at the event shop, straight at the server. */
	private static void earnByOrder(int posters) throws Exception {
		// The poster count goes straight into the order's Item list, so each poster bought earns
		// its stars at the server.
		call("POST", "merchandise/Order?EventId=ev-summer",
				"{\"PaymentMethodId\":\"pm_card_visa\",\"Item\":[{\"ProductId\":\"p-poster\",\"Count\":" + posters + "}]}");
	}

	private static com.google.gson.JsonObject get(String path) throws Exception {
		return call("GET", path, null);
	}

	private static com.google.gson.JsonObject call(String method, String path, String body) throws Exception {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "entity/festivalapp/" + path).openConnection();
		connection.setRequestMethod(method);
		// The Authorization header carries the current user's uid and email, so calls act for the
		// same account as the app.
		connection.setRequestProperty("Authorization", "Firebase " + user.getUid() + ":" + user.getEmail());
		if (body != null) {
			// Only calls with a body open the output stream; GET goes out without one.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any reply other than 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			// The reply is parsed as a JSON object, and callers read fields from it such as
			// Balance.
			return new Gson().fromJson(in, com.google.gson.JsonObject.class);
		}
	}
}
