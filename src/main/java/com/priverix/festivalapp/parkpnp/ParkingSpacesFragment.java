/*
 * Shows parking spaces near an event on a map and lets the user pick one to book. The search
 * window starts around the event's times; the time and date dialogs change startTime or endTime
 * and then refetch without the cache. Each response replaces parkingSpaces and clears selected.
 * getPointOfInterestList turns that list into price markers beside an event marker. Tapping a
 * marker sets selected and calls updateUI, which swaps the info panel for the booking panel.
 * Request to book hands the selected space, together with this screen's own arguments, to
 * ParkingSpaceFragment.
 */
package com.priverix.festivalapp.parkpnp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.priverix.festivalapp.map.BaseMapFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;
import com.priverix.festivalapp.parkpnp.service.ParkingSpacesService;
import com.priverix.festivalapp.parkpnp.viewholder.ParkingSpaceInfoViewHolder;
import com.priverix.festivalapp.parkpnp.viewmodel.ParkingSpaceInfoViewModel;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.DateUtil;
import com.priverix.festivalapp.util.MoneyUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.List;

public class ParkingSpacesFragment extends BaseMapFragment {

	/**
	 * Default zoom, replaced by an InitialZoomLevel attribute from the module arguments when one
	 * is present.
	 */
	private double initialZoomLevel = 17;
	private ParkingSpaces parkingSpaces;
	private ParkingSpaces.ParkingSpace selected;
	/**
	 * Search window bounds. The pickers read them as epoch milliseconds through Calendar, and they
	 * are sent to the server as timestamp strings.
	 */
	private long startTime, endTime;
	private Event event;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		event = ArgsUtil.fromArgs(args, Event.class);

		EventDetails.Module module = ArgsUtil.fromArgs(args, EventDetails.Module.class);
		if(module != null) {
			// If several InitialZoomLevel attributes exist, the last one wins. A value
			// Double.parseDouble cannot read throws NumberFormatException.
			for(EventDetails.Module.Attribute attribute : module.attributeList) {
				if(attribute.key.equals("InitialZoomLevel")) {
					initialZoomLevel = Double.parseDouble(attribute.value);
				}
			}
		}
	}

	private void requestToBook() {
		ParkingSpaceFragment parkingSpaceFragment = new ParkingSpaceFragment();
		// Starting from a copy of this screen's arguments carries the Event along.
		// ParkingSpaceFragment.setArguments reads it back out of the same bundle.
		Bundle args = new Bundle(getArguments());
		args.putAll(ArgsUtil.asBundle(selected, ParkingSpaces.ParkingSpace.class));
		parkingSpaceFragment.setArguments(args);
		openFragment(parkingSpaceFragment);
	}

	@Override
	public void initOverlay(ViewGroup overlay) {
		findViewById(R.id.start_date).setOnClickListener(v -> showTimePickerDialog(true));
		findViewById(R.id.end_date).setOnClickListener(v -> showTimePickerDialog(false));
		findViewById(R.id.close).setOnClickListener(v -> {
			// Clearing the selection hides the booking panel and shows the info panel again.
			selected = null;
			updateUI();
		});
		findViewById(R.id.request_to_book).setOnClickListener(v -> requestToBook());
		// A manual refresh skips the cache, unlike the first load below.
		findViewById(R.id.refresh).setOnClickListener(v -> refresh(false));
		// One hour either side of the event. For example, an event starting at 20:00 gives a
		// search start of 19:00.
		startTime = DateUtil.toUnixTimestampFromServerTimestamp(event.startDateTime) - DateUtil.HOUR;
		endTime = DateUtil.toUnixTimestampFromServerTimestamp(event.endDateTime) + DateUtil.HOUR;
		refresh(true);
	}

	/**
	 * Fetches spaces for the current location and time window. Each picker change calls this again
	 * with cacheAllowed set to false.
	 */
	private void refresh(boolean cacheAllowed) {
		ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
		// The query is the event's coordinates plus the current window. Each successful response
		// replaces the list and resets the selection.
		HttpApiCaller.getEntityCaller(getContext(), cacheAllowed).create(ParkingSpacesService.class).getParkingSpaces(
				event.location.latitude,
				event.location.longitude,
				DateUtil.createServerTimestampString(startTime),
				DateUtil.createServerTimestampString(endTime)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ParkingSpaces>() {
			@Override
			public void onBeforeCallback() {
				progressDialog.dismiss();
			}

			@Override
			public void onDone(ParkingSpaces response) {
				parkingSpaces = response;
				// A space picked from the previous search keeps that search's window and price, so
				// the user picks again from this one.
				selected = null;
				updateUI();
			}

			@Override
			public boolean onOtherError(Throwable throwable) {
				// The error view stays visible until the next updateUI, which hides it again.
				findViewById(R.id.error).setVisibility(View.VISIBLE);
				return super.onOtherError(throwable);
			}

			@Override
			public Context getContextForObserver() {
				return ParkingSpacesFragment.this.getContext();
			}
		});
	}

	@Override
	public void updateUI() {
		super.updateUI();
		((TextView) findViewById(R.id.start_date)).setText(DateUtil.createClientDateString(startTime, "d MMM, HH:mm"));
		((TextView) findViewById(R.id.end_date)).setText(DateUtil.createClientDateString(endTime, "d MMM, HH:mm"));
		findViewById(R.id.error).setVisibility(View.GONE);
		// Exactly one of the info and booking panels is visible, decided by whether a space is
		// selected.
		findViewById(R.id.info).setVisibility(selected == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.book).setVisibility(selected != null ? View.VISIBLE : View.GONE);
		if(selected != null) {
			// The info holder and the stars text are filled only while a space is selected.
			new ParkingSpaceInfoViewHolder((ViewGroup)findViewById(R.id.list_item_parkingspace_info)).fillWith(new ParkingSpaceInfoViewModel(selected));
			((TextView) findViewById(R.id.stars)).setText(String.valueOf(selected.stars));
		}
	}


	/**
	 * Edits the hour and minute of startTime or endTime; start chooses which one.
	 */
	private void showTimePickerDialog(boolean start) {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time, null, false);
		TimePicker timePicker = dialogView.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);
		// The picker starts from the current start or end time in CET, the zone its labels show.
		Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("CET"));
		timestamp.setTimeInMillis(start ? startTime : endTime);
		// TimePicker.setHour and getHour exist from API 23 (M); older devices use the deprecated
		// current-hour methods.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			timePicker.setHour(timestamp.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(timestamp.get(Calendar.MINUTE));
		} else {
			//noinspection deprecation
			timePicker.setCurrentHour(timestamp.get(Calendar.HOUR_OF_DAY));
			//noinspection deprecation
			timePicker.setCurrentMinute(timestamp.get(Calendar.MINUTE));
		}

		// The neutral button is labelled with the bound's current day and opens the date dialog
		// instead. Cancel leaves the window unchanged.
		new AlertDialog.Builder(getContext())
				.setView(dialogView)
				.setNeutralButton(DateUtil.createClientDateString(start ? startTime : endTime, "EEE d MMM"), (dialog, which) -> showDatePickerDialog(start)
				)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					Calendar selectedCalendar = Calendar.getInstance(TimeZone.getTimeZone("CET"));
					// Starting from the current bound keeps its date and seconds and replaces only
					// hour and minute. For example, a start of 19:00 changed to 18:30 stays on the
					// same CET day.
					selectedCalendar.setTimeInMillis(start ? startTime : endTime);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						selectedCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
						selectedCalendar.set(Calendar.MINUTE, timePicker.getMinute());
					} else {
						//noinspection deprecation
						selectedCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
						//noinspection deprecation
						selectedCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
					}

					if(start) {
						startTime = selectedCalendar.getTimeInMillis();
					} else {
						endTime = selectedCalendar.getTimeInMillis();
					}
					// Refetching without the cache also clears any selected space in onDone.
					refresh(false);
				})
				.create()
				.show();
	}

	/**
	 * Edits the calendar date of one window bound while keeping its time of day.
	 */
	private void showDatePickerDialog(boolean start) {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date, null, false);
		DatePicker datePicker = dialogView.findViewById(R.id.datepicker);
		Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("CET"));
		timestamp.setTimeInMillis(start ? startTime : endTime);
		// Calendar.MONTH and DatePicker months are both zero-based, so the month passes through
		// unchanged.
		datePicker.updateDate(timestamp.get(Calendar.YEAR), timestamp.get(Calendar.MONTH), timestamp.get(Calendar.DAY_OF_MONTH));

		new AlertDialog.Builder(getContext())
				.setView(dialogView)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					Calendar selectedCalendar = Calendar.getInstance(TimeZone.getTimeZone("CET"));
					// Only year, month and day are replaced. A start at 19:00 moved to another day
					// still starts at 19:00 CET on that day.
					selectedCalendar.setTimeInMillis(start ? startTime : endTime);
					selectedCalendar.set(Calendar.YEAR, datePicker.getYear());
					selectedCalendar.set(Calendar.MONTH, datePicker.getMonth());
					selectedCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

					if(start) {
						startTime = selectedCalendar.getTimeInMillis();
					} else {
						endTime = selectedCalendar.getTimeInMillis();
					}
					refresh(false);
				})
				.create()
				.show();
	}

	@Override
	protected CameraUpdate getInitialCameraUpdate() {
		// Centres the map on the event at initialZoomLevel, narrowed to float for the maps API.
		return CameraUpdateFactory.newLatLngZoom(
				new LatLng(event.location.latitude, event.location.longitude),
				(float) initialZoomLevel
		);
	}

	@Override
	public List<PointOfInterestItem> getPointOfInterestList() {
		// Before the first response there is no list to draw, so the base class's points are used.
		if(parkingSpaces == null) {
			return super.getPointOfInterestList();
		}

		List<PointOfInterestItem> pointOfInterestItemList = new ArrayList<>();
		// The event itself is the first marker, drawn with the stage icon.
		pointOfInterestItemList.add(new PointOfInterestItem() {
			@Override
			public View getView() {
				View view = getLayoutInflater().inflate(R.layout.map_item_icon, null, false);
				((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.map_stage);
				return view;
			}

			@Override
			public LatLng getPosition() {
				return new LatLng(event.location.latitude, event.location.longitude);
			}
		});
		for(ParkingSpaces.ParkingSpace parkingSpace : parkingSpaces.parkingSpaceList) {
			pointOfInterestItemList.add(new PointOfInterestItem() {
				@Override
				public View getView() {
					// The selected layout is chosen by reference. selected only holds an item of
					// the current list, because it is set from these items and each new response
					// clears it.
					View view = getLayoutInflater().inflate(selected == parkingSpace ? R.layout.map_item_parkingspace_selected : R.layout.map_item_parkingspace, null, false);
					((TextView)view.findViewById(R.id.text)).setText(MoneyUtil.getPriceInCents(parkingSpace.price.intValue()));
					// Tapping a marker selects its space and swaps in the booking panel.
					view.setOnClickListener(v -> {
						selected = parkingSpace;
						updateUI();
					});
					return view;
				}

				@Override
				public LatLng getPosition() {
					return new LatLng(parkingSpace.lat, parkingSpace.lon);
				}
			});
		}

		return pointOfInterestItemList;
	}

	@Override
	public int getOverlayLayout() {
		return R.layout.fragment_parkingspaces;
	}

	@Override
	public int getTitle() {
		return R.string.parking;
	}
}
