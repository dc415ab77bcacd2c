/*
 * Checks what a crew account can do in the event and artist shops: list orders in tabs, open one,
 * mark it collected, and open an order by scanning its QR code. Each test first places an order
 * through the same HTTP services the app uses. It then finds that order on screen by the text
 * "Order " plus its short id. The scan test reads the QR fragment's camera source by reflection
 * and hands a barcode straight to the detector's processor, as a camera frame would.
 */
package com.priverix.festivalapp.merchandise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.helper.qr.AbstractQRScanFragment;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.merchandise.service.ListArtistProductsService;
import com.priverix.festivalapp.merchandise.service.ListEventProductsService;
import com.priverix.festivalapp.merchandise.service.OrderService;
import com.priverix.festivalapp.networking.HttpApiCaller;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

public class CrewOrdersTest extends ShopSteps {

	/**
	 * The account every test signs in as, so the shop's crew controls appear.
	 */
	private static final String CREW = "crew@festival.example";

	/** The short id of an order of the first product by the signed-in user, paid with the test card's method. */
	private static String placeOrder(Context context, String eventId, String artistId) {
		// An event id selects the event's products, otherwise the artist's are listed. Each call
		// runs on an io thread, and blockingGet holds the test until it answers. The list must not
		// be empty, since get(0) is taken below.
		List<? extends Product> products = eventId != null
				? HttpApiCaller.getEntityCaller(context, false).create(ListEventProductsService.class).getListEventProducts(eventId).subscribeOn(Schedulers.io()).blockingGet().eventProductList
				: HttpApiCaller.getEntityCaller(context, false).create(ListArtistProductsService.class).getListArtistProducts(artistId).subscribeOn(Schedulers.io()).blockingGet().artistProductList;
		// The order starts empty and is filled by hand: the event or artist id, and one of the
		// first product.
		Order order = new Order("", 0, "", new ArrayList<>());
		order.eventId = eventId;
		order.artistId = artistId;
		order.add(products.get(0), 1);
		// The order is posted with a fixed payment method, address and phone, and only its short
		// id is returned to the caller.
		return HttpApiCaller.getEntityCaller(context, false).create(OrderService.class)
				.insertOrder(null, "pm_card_visa", null, null, "Parkweg", "1", "3511 AB", "Utrecht", "Utrecht", "+31600000009", order)
				.subscribeOn(Schedulers.io()).blockingGet().shortOrderId;
	}

	/**
	 * Sub-fragments of the orders tabs by index, so the top screen must be the tabs. In the first
	 * test the new order starts in tab 0 and shows in tab 1 once marked fulfilled.
	 */
	private static OrdersFragment tab(NavigationActivity nav, int index) {
		return (OrdersFragment) ((OrderTabsFragment) top(nav)).getSubFragments().get(index);
	}

	@Test
	public void crewMarksAnEventOrderCollected() throws Exception {
		NavigationActivity nav = startSignedInAs(CREW);
		String order = "Order " + placeOrder(nav, "ev-summer", null);
		tap(nav, "Soundwave");
		tap(nav, "Festival shop");
		// The orders and scan buttons are only tapped once the crew view is visible.
		waitFor(() -> top(nav).getView().findViewById(R.id.crew).getVisibility() == View.VISIBLE);
		top(nav).getView().findViewById(R.id.list_orders).performClick();
		waitForTop(nav, OrderTabsFragment.class);
		// The first tab may not have its view or its rows yet, so the wait covers both.
		waitFor(() -> tab(nav, 0).getView() != null && findText(tab(nav, 0).getView(), order) != null);
		assertNull(findText(tab(nav, 1).getView(), order));
		tap(nav, order);
		waitForTop(nav, OrderFragment.class);
		assertNotNull(findText(top(nav).getView(), "Festival T-shirt"));
		// Marking the order fulfilled returns to the tabs with a snackbar confirming it.
		top(nav).getView().findViewById(R.id.order_fulfilled).performClick();
		waitForTop(nav, OrderTabsFragment.class);
		assertEquals(nav.getString(R.string.order_fulfilled_successful), snackbar(nav));
		// Both tabs load the orders on their own: the order has to leave the one and reach the other.
		waitFor(() -> findText(tab(nav, 1).getView(), order) != null && findText(tab(nav, 0).getView(), order) == null);
	}

	@Test
	public void crewListsAnArtistsOrders() throws Exception {
		NavigationActivity nav = startSignedInAs(CREW);
		// The order goes to the artist, so it is built from the artist's first product.
		String order = "Order " + placeOrder(nav, null, "art-nova");
		tap(nav, "Nova Lane");
		tap(nav, "Nova Lane shop");
		waitFor(() -> top(nav).getView().findViewById(R.id.crew).getVisibility() == View.VISIBLE);
		top(nav).getView().findViewById(R.id.list_orders).performClick();
		waitForTop(nav, OrderTabsFragment.class);
		tap(nav, order);
		waitForTop(nav, OrderFragment.class);
		assertNotNull(findText(top(nav).getView(), "Debut album on vinyl"));
	}

	@Test
	public void scannedCodeOpensTheOrderAlsoAfterAnUnknownCode() throws Exception {
		NavigationActivity nav = startSignedInAs(CREW);
		String code = placeOrder(nav, "ev-summer", null);
		tap(nav, "Soundwave");
		tap(nav, "Festival shop");
		waitFor(() -> top(nav).getView().findViewById(R.id.crew).getVisibility() == View.VISIBLE);
		top(nav).getView().findViewById(R.id.scan_order).performClick();
		waitForTop(nav, QRScanFragment.class);
		// First use: the user allows the camera.
		ShadowActivity.PermissionsRequest request = shadowOf(nav).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		nav.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

		// An unknown code shows a snackbar and leaves the scanner on top, and the real code
		// scanned next must still open its order.
		scan(nav, "NOSUCH");
		waitFor(() -> snackbar(nav) != null);
		assertEquals(QRScanFragment.class, top(nav).getClass());
		scan(nav, code);
		waitForTop(nav, OrderFragment.class);
		assertNotNull(findText(top(nav).getView(), "Festival T-shirt"));
	}

	/** As the camera's detector does with a frame that holds the QR code: hands it to the detector's processor. */
	@SuppressWarnings("unchecked")
	private static void scan(NavigationActivity nav, String text) throws Exception {
		// The camera source is a private field of the QR fragments' shared base class, read here
		// from the fragment on top.
		Field source = AbstractQRScanFragment.class.getDeclaredField("mCameraSource");
		source.setAccessible(true);
		// find returns the raw Processor type, hence the suppressed unchecked warning.
		Detector.Processor<Barcode> processor = find(source.get(top(nav)), Detector.Processor.class, new HashSet<>());
		Barcode barcode = new Barcode();
		barcode.rawValue = text;
		// A single barcode under key 0 makes a detection with exactly one code.
		SparseArray<Barcode> items = new SparseArray<>();
		items.put(0, barcode);
		processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
		// An always-true wait, as after each tap in ShopSteps, lets the work the detection posted
		// run.
		waitFor(() -> true);
	}

	/** A value of that type reachable through the fields of the vision library's objects (it hides its names). */
	private static <T> T find(Object object, Class<T> type, Set<Object> seen) throws Exception {
		// A match is returned before the package check, so the processor found may be an app
		// object held by a library field.
		if (type.isInstance(object)) return type.cast(object);
		// seen stops cycles and repeat visits, and objects outside the vision package are not
		// searched, keeping the walk inside the library's objects.
		if (object == null || !seen.add(object) || !object.getClass().getName().startsWith("com.google.android.gms.vision")) return null;
		// Fields of every superclass are searched too, depth first, and the first match wins.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Primitives cannot hold the processor, and static fields are skipped, so the
				// search follows only instance references.
				if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
				f.setAccessible(true);
				T found = find(f.get(object), type, seen);
				if (found != null) return found;
			}
		}
		return null;
	}
}
