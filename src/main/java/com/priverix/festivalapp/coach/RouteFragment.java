/*
 * Shows one coach route's stops and lets the user order tickets for the stop chosen on the
 * previous screen. The list has a header with the company name, one row per stop, and a footer.
 * The footer shows the phone number, ticket count, stars, price per ticket and total, and all of
 * them are recomputed each time updateUI rebuilds the list. Buying first asks the user to accept
 * the company's terms, then launches CoachPaymentActivity with the route, stop, count and phone.
 * The activity's result either shows an error message or goes back to the event details screen.
 */
package com.priverix.festivalapp.coach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.coach.viewholder.StopViewHolder;
import com.priverix.festivalapp.coach.viewmodel.StopViewModel;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MoneyUtil;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.priverix.festivalapp.viewholder.FooterViewHolder;
import com.priverix.festivalapp.viewholder.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RouteFragment extends BaseTitleFragment {

	public static final String TOTAL_AMOUNT = "TotalAmount";
	public static final String CONTACT_INFO = "ContactInfo";

	private Event event;
	private Route route;
	private Route.Stop stop;
	/**
	 * This is the ticket count. It starts at 1, and the amount dialog keeps it between 1 and the
	 * remaining capacity.
	 */
	private int amount = 1;
	/**
	 * The phone number is reloaded from Prefs on every footer bind, so the field always shows the
	 * stored value.
	 */
	private String phoneNumber;

	@Override
	public int getTitle() {
		return 0;
	}

	@Override
	public int getRootLayout() {
		return R.layout.fragment_route;
	}

	@Override
	public String getDynamicTitle() {
		return getString(R.string.travel_information_event, event.name);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		event = ArgsUtil.fromArgs(args, Event.class);
		route = ArgsUtil.fromArgs(args, Route.class);
		stop = ArgsUtil.fromArgs(args, Route.Stop.class);
	}

	private void updateUI() {
		StopAdapter adapter = (StopAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter();
		adapter.notifyContentChanged();
	}

	@Override
	public void initUIAfterActionBar() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new StopAdapter());

		// The adapter has no sections until this first rebuild runs.
		updateUI();
	}

	private void acceptTerms() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.terms);
		// The message names the route's company. The neutral button opens the company's terms URL
		// in an external viewer, and only the positive button goes on to buyTickets.
		builder.setMessage(getString(R.string.terms_body, route.company.name));
		builder.setNegativeButton(R.string.cancel, null);
		builder.setNeutralButton(R.string.view_terms, (dialog, which) -> {

			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(route.company.termsAndConditions));
			startActivity(viewIntent);
		});
		builder.setPositiveButton(R.string.ok, (dialog, which) -> buyTickets());
		builder.create().show();
	}

	private void buyTickets() {
		Intent intent = new Intent(getActivity(), CoachPaymentActivity.class);
		intent.putExtras(ArgsUtil.asBundle(route, Route.class));
		intent.putExtras(ArgsUtil.asBundle(stop, Route.Stop.class));
		intent.putExtra(TOTAL_AMOUNT, amount);
		intent.putExtra(CONTACT_INFO, phoneNumber);
		// Request code 1234 is matched in onActivityResult. The extras use the keys that
		// CoachPaymentActivity.setArguments reads.
		startActivityForResult(intent, 1234);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1234) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// When CoachPaymentActivity cancels with an error, it puts the error text in the
				// action; a plain cancel with no data shows nothing.
				if (data != null && data.getAction() != null) {
					SnackbarUtil.showText(getActivity(), data.getAction());
				}
			} else if (resultCode == Activity.RESULT_OK) {
				((NavigationActivity) getActivity()).backTo(EventDetailsFragment.class);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class StopAdapter extends AdvancedRecyclerViewAdapter<StopViewHolder, Route.Stop> {

		StopAdapter() {
			super(true);
			setSupportsFooter(true);
		}

		private void notifyContentChanged() {
			List<AdapterSection<Route.Stop>> sections = new ArrayList<>();

			List<Route.Stop> elements = new ArrayList<>();

			elements.addAll(route.stopList);
			// Placeholder element for the footer row
			elements.add(null);

			// The trailing null becomes the footer row, so the section holds stopList.size() + 1
			// elements.
			sections.add(new AdapterSection(elements));

			setSections(sections);
		}

		@Override
		public int getHeaderLayout() {
			return R.layout.header_stop;
		}

		@Override
		public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder) {
			TextView companyLabel = headerViewHolder.itemView.findViewById(R.id.company);
			companyLabel.setText(route.company.name);
		}

		@Override
		public int getFooterLayout() {
			return R.layout.footer_stop;
		}

		@Override
		public void onBindFooterViewHolder(FooterViewHolder footerViewHolder) {
			// Rereading Prefs here makes a number saved from the dialog below appear after
			// updateUI.
			phoneNumber = Prefs.getInstance().getString(Prefs.CATCH_A_COACH_LEAD_PHONE_NUMBER);

			TextView phoneNumberView = footerViewHolder.itemView.findViewById(R.id.phone_number);
			phoneNumberView.setText(phoneNumber);

			TextView amountLabel = footerViewHolder.itemView.findViewById(R.id.amount);
			amountLabel.setText(String.valueOf(amount));

			TextView starsLabel = footerViewHolder.itemView.findViewById(R.id.stars);
			// Stars scale with the count; for example, 10 stars per ticket with 3 tickets shows
			// 30.
			starsLabel.setText(getString(R.string.you_will_earn, String.valueOf(stop.stars.intValue() * amount)));

			TextView totalValue = footerViewHolder.itemView.findViewById(R.id.total_value_label);
			// The total is the count times the selected stop's price; for example, 3 × 1500 gives
			// 4500 before MoneyUtil formats it.
			totalValue.setText(MoneyUtil.getPriceInCents(amount * stop.price.intValue()));

			// This is the number of remaining seats, worked out on every bind and captured by the
			// amount dialog as its upper limit. For example, a maximum of 50 with 48 reserved
			// allows at most 2.
			final int maxAmount = route.capacity.max.intValue() - route.capacity.reserved.intValue();

			TextView priceLabel = footerViewHolder.itemView.findViewById(R.id.price_per_ticket);
			priceLabel.setText(MoneyUtil.getPriceInCents(stop.price.intValue()));

			footerViewHolder.itemView.findViewById(R.id.phone_number).setOnClickListener(v -> {

				View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_phone_number, null, false);
				((TextView) dialogView.findViewById(R.id.phone_number)).setText(phoneNumber);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.phone_number_dialog_title);
				builder.setView(dialogView);
				builder.setPositiveButton(R.string.ok, (dialog, which) -> {
					// The number is saved to Prefs before updateUI, so the rebound footer, which
					// reads Prefs, shows the new value.
					phoneNumber = ((EditText) dialogView.findViewById(R.id.phone_number)).getText().toString();
					Prefs.getInstance().putData(Prefs.CATCH_A_COACH_LEAD_PHONE_NUMBER, phoneNumber);

					updateUI();
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			});

			footerViewHolder.itemView.findViewById(R.id.amount).setOnClickListener(v -> {

				View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_amount, null, false);
				((TextView) dialogView.findViewById(R.id.amount)).setText(String.valueOf(amount));

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.amount_dialog_title);
				builder.setView(dialogView);
				builder.setPositiveButton(R.string.ok, (dialog, which) -> {
					// For example, with maxAmount 2, entering 5 gives 2 and entering 0 gives 1.
					try {
						// Clamp the entered amount between 1 and the remaining capacity
						amount = Math.max(1, Math.min(maxAmount, Integer.parseInt(((EditText) dialogView.findViewById(R.id.amount)).getText().toString())));
					} catch (NumberFormatException e) {
						// Invalid input keeps the previous amount
					}
					// This runs even after invalid input, so the footer is rebuilt with the
					// unchanged amount.
					updateUI();
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			});

			footerViewHolder.itemView.findViewById(R.id.buy_button).setOnClickListener(v -> acceptTerms());
		}

		@Override
		public StopViewHolder onCreateContentViewHolder(ViewGroup parent) {
			return new StopViewHolder(parent);
		}

		@Override
		public void onBindContentViewHolder(StopViewHolder holder, Route.Stop element) {
			// The view model gets both the row's own stop and the stop chosen on the previous
			// screen, along with the fragment and the route.
			holder.fillWith(new StopViewModel(RouteFragment.this, route, element, stop));
		}
	}
}
