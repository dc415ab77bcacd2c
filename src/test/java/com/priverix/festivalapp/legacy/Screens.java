package com.priverix.festivalapp.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.home.HomeFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.util.Prefs;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

/** Base of the legacy jobs' tests: finding and tapping what their screens show. */
public abstract class Screens extends AppTest {

	/** The first shown view of this class under root, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		return type.cast(findView(root, view -> view.isShown() && type.isInstance(view)));
	}

	/** Taps the row (the nearest view with a click listener) that shows this text. */
	public static void tap(View root, String text) {
		View view = findShownText(root, text);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
	}

	/** Taps the row that shows this drawable as its image. */
	public static boolean tapIcon(View root, int drawable) {
		if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
				&& shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawable) {
			View view = root;
			while (!view.hasOnClickListeners()) view = (View) view.getParent();
			return view.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (tapIcon(((ViewGroup) root).getChildAt(i), drawable)) return true;
			}
		}
		return false;
	}

	/** Home, its events tab, the event with this name: its details are then shown (and it is the current event). */
	public static EventDetailsFragment openEvent(NavigationActivity navigation, String name) throws Exception {
		Fragment events = shown(navigation, HomeFragment.class).getChildFragmentManager().getFragments().get(1);
		waitFor(() -> findShownText(events.getView(), name) != null);
		tap(events.getView(), name);
		waitFor(() -> shown(navigation, EventDetailsFragment.class) != null && findShownText(navigation.findViewById(R.id.list), name) != null);
		return shown(navigation, EventDetailsFragment.class);
	}

	/** The list's shown rows whose view holder is of this class. */
	public static <T extends RecyclerView.ViewHolder> List<T> rows(RecyclerView list, Class<T> type) {
		List<T> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
			if (type.isInstance(holder)) rows.add(type.cast(holder));
		}
		return rows;
	}

	/** Waits until the legacy entity calls (ServerAsync's threads) are answered. */
	public static void waitForLegacyCalls() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(ServerAsync.class.getName())));
	}

	/** As after a log out: the app started at its launcher for an account made before, followed to the main screen. */
	public static NavigationActivity startSignedInAgain(String email) throws Exception {
		Prefs.getInstance().clearAll();
		FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
		return startAtLauncher();
	}

	/** The fragment in the activity's content frame if it is of this class, else null. */
	public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
		Fragment fragment = top(activity);
		return type.isInstance(fragment) ? type.cast(fragment) : null;
	}
}
