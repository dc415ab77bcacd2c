package com.priverix.festivalapp.merchandise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the shop tests: find and tap what the user sees (on a tall screen, so lists show whole). */
@Config(qualifiers = "w360dp-h1600dp")
abstract class ShopSteps extends AppTest {

	/** Waits for the text on the top screen and taps its list row. */
	static void tap(NavigationActivity nav, String text) throws Exception {
		row(nav, text).performClick();
		waitFor(() -> true);
	}

	/** Waits for the text on the top screen; the list row that holds it. */
	static View row(NavigationActivity nav, String text) throws Exception {
		waitFor(() -> top(nav).getView() != null && findText(top(nav).getView(), text) != null);
		View view = findText(top(nav).getView(), text);
		while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
		return view;
	}

	/** Taps the control with that id in the list row that holds the text. */
	static void tapIn(NavigationActivity nav, String text, int id) throws Exception {
		row(nav, text).findViewById(id).performClick();
		waitFor(() -> true);
	}

	static void waitForTop(NavigationActivity nav, Class<? extends Fragment> type) throws Exception {
		waitFor(() -> type.isInstance(top(nav)) && top(nav).getView() != null);
	}

	/** Opens the event or artist with that name from the home screen's tab. */
	static NavigationActivity openFromHome(String name) throws Exception {
		NavigationActivity nav = startSignedIn("shop");
		tap(nav, name);
		return nav;
	}

	/** From the home screen: the event or artist, its shop, the product added to the cart (its first variant); the cart on top. */
	static NavigationActivity addFromHome(String name, String shop, String product, Class<? extends Fragment> cart) throws Exception {
		NavigationActivity nav = openFromHome(name);
		tap(nav, shop);
		tap(nav, product);
		top(nav).getView().findViewById(R.id.add_to_cart).performClick();
		waitForTop(nav, cart);
		return nav;
	}

	/** Types into the shown dialog's field and presses OK. */
	static void answerDialog(int field, String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String inRow(NavigationActivity nav, String text, int id) throws Exception {
		return ((TextView) row(nav, text).findViewById(id)).getText().toString();
	}

	static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** What the cart icon's badge draws ("" when it draws nothing). */
	static String badge(Activity activity) {
		StringBuilder drawn = new StringBuilder();
		LayerDrawable icon = (LayerDrawable) ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.shopping_cart).getIcon();
		icon.findDrawableByLayerId(R.id.badge).draw(new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		});
		return drawn.toString();
	}

	static void tapCart(Activity activity) {
		((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.shopping_cart, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The activity of that class started for a result; takes all started for a result so far. */
	static Intent started(Activity activity, Class<? extends Activity> type) {
		Intent found = null;
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			if (next.intent.getComponent().getClassName().equals(type.getName())) found = next.intent;
		}
		return found;
	}

	/** The text of the snackbar shown last over the activity, or null. */
	static String snackbar(Activity activity) {
		View view = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
		return view == null ? null : ((TextView) view).getText().toString();
	}
}
