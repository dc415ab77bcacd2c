/*
 * Lists every coach departure for one event, with one row for each stop of each route returned by
 * EventRoutesService. refreshImpl fetches the routes, stores them in eventRoutes and calls
 * updateUI. updateUI rebuilds the single section of the adapter that initUIAfterRefresh attached,
 * so that adapter must already be in place. Rows are sorted by departure place and then by stop
 * description. Tapping a row opens RouteFragment with the event, route and stop packed into its
 * arguments.
 */
package com.priverix.festivalapp.coach;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.logic.EventRoutes;
import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.coach.service.EventRoutesService;
import com.priverix.festivalapp.coach.viewholder.DepartureViewHolder;
import com.priverix.festivalapp.coach.viewmodel.DepartureViewModel;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SimpleDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventRoutesFragment extends RefreshFragment {

	private Event event;
	private EventRoutes eventRoutes;

	public EventRoutesFragment() {
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		// The event must be present, since refreshImpl reads its eventId and getDynamicTitle reads
		// its name.
		event = ArgsUtil.fromArgs(args, Event.class);
	}

	@Override
	public int getTitle() {
		return 0;
	}

	@Override
	public int getRootLayout() {
		return R.layout.fragment_event_routes;
	}

	@Override
	public void initUIAfterRefresh() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		recyclerView.setAdapter(new DepartureAdapter());
	}

	@Override
	public void refreshImpl(boolean cacheAllowed, final Activity activity) {

		// cacheAllowed decides whether a cached response may answer the call. The fetch runs on
		// the io scheduler, and the observer runs on the main thread, where it may touch views.
		HttpApiCaller.getEntityCaller(activity, cacheAllowed).create(EventRoutesService.class)
				.getEventRoutes(event.eventId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<EventRoutes>() {
			@Override
			public void onBeforeCallback() {
				// Ends the refreshing state before the result itself is handled.
				doneRefreshing();
			}

			@Override
			public void onDone(EventRoutes entity) {
				eventRoutes = entity;
				updateUI();
			}

			@Override
			public Context getContextForObserver() {
				return activity;
			}
		});
	}

	@Override
	public String getDynamicTitle() {
		return getString(R.string.book_your_bus_to, event.name);
	}

	public void updateUI() {
		// This relies on initUIAfterRefresh having already set a DepartureAdapter on the list.
		DepartureAdapter adapter = (DepartureAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter();
		adapter.notifyContentChanged();
	}

	/**
	 * Pairs a stop with the route it belongs to, so each row and its click handler have both.
	 */
	private static class DepartureElement {

		public Route route;
		public Route.Stop stop;

		DepartureElement(Route route, Route.Stop stop) {
			this.route = route;
			this.stop = stop;
		}
	}

	private class DepartureAdapter extends AdvancedRecyclerViewAdapter<DepartureViewHolder, DepartureElement> {

		DepartureAdapter() {
			super(false);
		}

		/**
		 * Flattens eventRoutes into one element per route and stop pair, all in one section. For
		 * example, two routes with 3 and 2 stops give 5 rows. It needs eventRoutes to be loaded
		 * first.
		 */
		private void notifyContentChanged() {
			List<AdapterSection<DepartureElement>> sections = new ArrayList<>();

			List<DepartureElement> elements = new ArrayList<>();

			for (Route route : eventRoutes.routeList) {
				for (Route.Stop stop : route.stopList)
					elements.add(new DepartureElement(route, stop));
			}

			// Order by departure place, then by stop description
			Collections.sort(elements, (lhs, rhs) -> {
				// The from field is compared first, so a stop from "A" with description "Zed"
				// sorts before one from "B" with description "Alpha". The comparison is
				// String.compareTo and is case-sensitive.
				if (lhs.stop.from.equals(rhs.stop.from))
					return lhs.stop.description.compareTo(rhs.stop.description);

				return lhs.stop.from.compareTo(rhs.stop.from);
			});

			sections.add(new AdapterSection(elements));

			setSections(sections);
		}

		@Override
		public DepartureViewHolder onCreateContentViewHolder(ViewGroup parent) {
			return new DepartureViewHolder(parent);
		}

		@Override
		public void onBindContentViewHolder(DepartureViewHolder holder, DepartureElement element) {
			holder.fillWith(new DepartureViewModel(element.route, element.stop));
			holder.itemView.setOnClickListener(v -> {

				// Each click builds a fresh RouteFragment, whose setArguments reads the event,
				// route and stop back from the merged bundle by class.
				RouteFragment routeFragment = new RouteFragment();
				Bundle args = new Bundle();
				args.putAll(ArgsUtil.asBundle(event, Event.class));
				args.putAll(ArgsUtil.asBundle(element.route, Route.class));
				args.putAll(ArgsUtil.asBundle(element.stop, Route.Stop.class));
				routeFragment.setArguments(args);

				openFragment(routeFragment);
			});
		}
	}

}
