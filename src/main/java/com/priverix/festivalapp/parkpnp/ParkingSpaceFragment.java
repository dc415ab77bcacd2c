/*
 * Shows one chosen parking space for booking and collects the details the payment screen needs.
 * setArguments unpacks the space and the event from the bundle and picks the first cancellation
 * policy as the default selection. updateUI recomputes the fee and total whenever the selected
 * policy or the loaded user changes. book() validates email and plate, builds a Booking and starts
 * ParkPnpPaymentActivity. onActivityResult either shows a returned message or navigates back to
 * the event details.
 */
package com.priverix.festivalapp.parkpnp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.parkpnp.logic.Booking;
import com.priverix.festivalapp.parkpnp.logic.ParkingSpaces;
import com.priverix.festivalapp.parkpnp.viewholder.CancellationPolicyViewHolder;
import com.priverix.festivalapp.parkpnp.viewholder.ParkingSpaceInfoViewHolder;
import com.priverix.festivalapp.parkpnp.viewmodel.CancellationPolicyViewModel;
import com.priverix.festivalapp.parkpnp.viewmodel.ParkingSpaceInfoViewModel;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MoneyUtil;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SnackbarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ParkingSpaceFragment extends BaseTitleFragment {
		private Event event;
		private ParkingSpaces.ParkingSpace parkingSpace;
		/**
		 * Taken only from parkingSpace.cancellationPolicyList: the first entry in setArguments,
		 * then whichever row is tapped. This lets the adapter find it by reference.
		 */
		private ParkingSpaces.ParkingSpace.CancellationPolicy selectedCancellationPolicy;
		/**
		 * Null until the user request in refresh() returns.
		 */
		private User user;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		parkingSpace = ArgsUtil.fromArgs(args, ParkingSpaces.ParkingSpace.class);

		// A space with no policies is rejected outright, because the next line takes the first one
		// as default and updateUI reads its price for the fee and total.
		if(parkingSpace.cancellationPolicyList.isEmpty()) {
			throw new RuntimeException("No cancellation policies");
		}

		selectedCancellationPolicy = parkingSpace.cancellationPolicyList.get(0);
		// ParkingSpacesFragment copies its own arguments, which include the Event, before adding
		// the space, so both come out of the same bundle.
		event = ArgsUtil.fromArgs(args, Event.class);
	}

	@Override
	public void initUIAfterActionBar() {
		new ParkingSpaceInfoViewHolder((ViewGroup) findViewById(R.id.list_item_parkingspace_info)).fillWith(new ParkingSpaceInfoViewModel(parkingSpace));
		((TextView) findViewById(R.id.vehicle_plate)).setText(Prefs.getInstance().getString("VEHICLE_PLATE"));

		((EditText) findViewById(R.id.vehicle_plate)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each edit is saved at once, so the plate is prefilled the next time this screen
				// opens. The saved value is put into the field before this watcher is attached, so
				// that prefill does not trigger a write.
				Prefs.getInstance().putData("VEHICLE_PLATE", editable.toString());
			}
		});
		findViewById(R.id.cancellation_policies).setVisibility(parkingSpace.cancellationPolicyList.isEmpty() ? View.GONE : View.VISIBLE);
		((RecyclerView) findViewById(R.id.cancellation_policies)).setNestedScrollingEnabled(false);
		((RecyclerView) findViewById(R.id.cancellation_policies)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		((RecyclerView) findViewById(R.id.cancellation_policies)).setAdapter(new CancellationPolicyAdapter());
		((TextView) findViewById(R.id.stars)).setText(getString(R.string.you_will_earn, String.valueOf(parkingSpace.stars)));
		findViewById(R.id.book_button).setOnClickListener(v -> book());
		// This first pass shows the default policy's fee and total before any user data exists.
		// refresh then fills the email once the user arrives.
		updateUI();

		refresh(true);
	}

	private void updateUI() {
		// Only an empty email field is filled from the user, so text the user already typed
		// survives a later refresh.
		if(TextUtils.isEmpty(((TextView) findViewById(R.id.email)).getText().toString()) && user != null) {
			((TextView) findViewById(R.id.email)).setText(user.email);
		}
		((CancellationPolicyAdapter) ((RecyclerView) findViewById(R.id.cancellation_policies)).getAdapter()).notifyContentChanged();
		// The total is the space price plus the selected policy's fee. For example, 1500 + 200 =
		// 1700. book() charges the same sum.
		int total = parkingSpace.price.intValue() + selectedCancellationPolicy.price.intValue();
			((TextView) findViewById(R.id.cancellation_fee)).setText(MoneyUtil.getPriceInCents(selectedCancellationPolicy.price.intValue()));
			((TextView) findViewById(R.id.total)).setText(MoneyUtil.getPriceInCents(total));
	}

	private void book() {
		String email = ((TextView) findViewById(R.id.email)).getText().toString().trim();
		// Email and then plate are trimmed and checked. The first empty one gets a snackbar, and
		// no booking is started.
		if(TextUtils.isEmpty(email)) {
			SnackbarUtil.showText((Activity) getContext(), getString(R.string.missing_email));
			return;
		}
		String vehiclePlate = ((TextView) findViewById(R.id.vehicle_plate)).getText().toString().trim();
		if(TextUtils.isEmpty(vehiclePlate)) {
			SnackbarUtil.showText((Activity) getContext(), getString(R.string.missing_vehicle_plate));
			return;
		}
		Booking booking = new Booking("-1", parkingSpace.id, vehiclePlate, email, selectedCancellationPolicy.id, parkingSpace.start, parkingSpace.end);
		booking.lat = parkingSpace.lat;
		booking.lon = parkingSpace.lon;

		// This is the same sum updateUI displays, so the payment screen charges the total the user
		// saw.
		booking.paymentAmount = parkingSpace.price.intValue() + selectedCancellationPolicy.price.intValue();
		booking.eventId=event.eventId;

		Intent intent = new Intent(getActivity(), ParkPnpPaymentActivity.class);
		intent.putExtras(ArgsUtil.asBundle(booking, Booking.class));
		// Request code 1234 is matched in onActivityResult below.
		startActivityForResult(intent, 1234);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1234) {
			if(resultCode == Activity.RESULT_CANCELED) {
				// ParkPnpPaymentActivity puts condition error text in the result intent's action.
				// A cancel without data or without an action shows nothing.
				if(data != null && data.getAction() != null) {
					SnackbarUtil.showText(getActivity(), data.getAction());
				}
			} else if(resultCode == Activity.RESULT_OK) {
				// Go back to event details
				((NavigationActivity) getActivity()).backTo(EventDetailsFragment.class);
			}
		}
		// Called for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refresh(boolean cacheAllowed) {
		ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();
		// Loads the current user only to prefill the email. The first load passes true, so it may
		// be served from cache.
		HttpApiCaller.getEntityCaller(getContext(), cacheAllowed).create(UserService.class).getUser()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<User>() {
			@Override
			public void onDone(User response) {
				user = response;
				updateUI();
			}

			@Override
			public void onBeforeCallback() {
				progressDialog.dismiss();
			}

			@Override
			public Context getContextForObserver() {
				return ParkingSpaceFragment.this.getContext();
			}
		});
	}

	private class CancellationPolicyAdapter extends AdvancedRecyclerViewAdapter<CancellationPolicyViewHolder, ParkingSpaces.ParkingSpace.CancellationPolicy> {

		CancellationPolicyAdapter() {
			super(false);
		}

		@Override
		public CancellationPolicyViewHolder onCreateContentViewHolder(ViewGroup parent) {
			return new CancellationPolicyViewHolder(parent);
		}

		@Override
		public void onBindContentViewHolder(CancellationPolicyViewHolder holder, ParkingSpaces.ParkingSpace.CancellationPolicy item) {
			// The row is highlighted when its item is the very object held in
			// selectedCancellationPolicy.
			holder.fillWith(new CancellationPolicyViewModel(item), item == selectedCancellationPolicy);
			// Tapping a row makes it the selection. updateUI then rebuilds the list sections and
			// recomputes the fee and total.
			holder.itemView.setOnClickListener(v -> {
				selectedCancellationPolicy = item;
				updateUI();
			});
		}

		/**
		 * Rebuilds one section from the full policy list. updateUI calls this on every change, so
		 * rows are bound again against the current selection.
		 */
		private void notifyContentChanged() {
			List<AdapterSection<ParkingSpaces.ParkingSpace.CancellationPolicy>> sections = new ArrayList<>();
			sections.add(new AdapterSection<>(parkingSpace.cancellationPolicyList));
			setSections(sections);
		}
	}

	@Override
	public int getRootLayout() {
		return R.layout.fragment_parkingspace;
	}

	@Override
	public int getTitle() {
		return R.string.parking;
	}

}
