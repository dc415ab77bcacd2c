package com.priverix.festivalapp.event;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.AppTest;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/** Base of the home, artist and event job tests: reads the screens' lists as the user sees them. */
public abstract class Screens extends AppTest {

	/** The list (R.id.list) of a screen. */
	protected static RecyclerView list(Fragment screen) {
		return screen.getView().findViewById(R.id.list);
	}

	/** The list of Home's tab (0 artists, 1 events). */
	protected static RecyclerView homeTab(NavigationActivity app, int tab) {
		return list(((HomeFragment) top(app)).getSubFragments().get(tab));
	}

	/** The icon row in the header (first row) of a details screen's list. */
	protected static RecyclerView headerIcons(Fragment screen) {
		return rows(list(screen)).get(0).findViewById(R.id.info_modules);
	}

	/** The rows a list shows, laid out on a tall screen so that every row is there. */
	protected static List<View> rows(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getVisibility() == View.VISIBLE) rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The text of view textId in each row that has one. */
	protected static List<String> texts(RecyclerView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(list)) {
			TextView text = row.findViewById(textId);
			if (text != null) texts.add(text.getText().toString());
		}
		return texts;
	}

	/** The row whose view textId shows text. */
	protected static View row(RecyclerView list, int textId, String text) {
		for (View row : rows(list)) {
			TextView view = row.findViewById(textId);
			if (view != null && text.equals(view.getText().toString())) return row;
		}
		throw new AssertionError("no row " + text + " in " + texts(list, textId));
	}

	/** The drawable of each icon row (view R.id.icon) of a list. */
	protected static List<Integer> icons(RecyclerView list) {
		List<Integer> icons = new ArrayList<>();
		for (View row : rows(list)) {
			icons.add(shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		return icons;
	}

	/** The icon row of a list that shows drawable icon. */
	protected static View iconRow(RecyclerView list, int icon) {
		return rows(list).get(icons(list).indexOf(icon));
	}

	/** Opens an event from Home's events tab and waits for its modules. */
	protected static EventDetailsFragment openEvent(NavigationActivity app, String name) throws Exception {
		waitFor(() -> texts(homeTab(app, 1), R.id.name).contains(name));
		row(homeTab(app, 1), R.id.name, name).performClick();
		EventDetailsFragment details = top(app);
		waitFor(() -> !icons(headerIcons(details)).isEmpty());
		return details;
	}

	/** The action bar's title. */
	protected static String title(NavigationActivity app) {
		return app.getSupportActionBar().getTitle().toString();
	}
}
