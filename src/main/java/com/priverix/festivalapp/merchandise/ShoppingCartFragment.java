/*
 * Shows the merchandise shopping cart as a list of order items, with a footer holding the shipping
 * address, totals and a checkout button, and draws the cart's item count as a badge on the toolbar
 * cart icon. setArguments reads shipment settings from event or artist module attributes, and
 * initUIAfterActionBar then loads the ShoppingCart from the same arguments and attaches
 * OrderItemAdapter. Every edit (quantity buttons, delete, address dialogs) changes the shared
 * cart's order, saves it and calls updateUI, which rebuilds the menu badge and the list sections.
 * Checkout starts MerchandisePaymentActivity with request code 1234, and onActivityResult either
 * shows the returned message or goes back to the event details screen.
 */
package com.priverix.festivalapp.merchandise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.priverix.festivalapp.event.EventDetailsFragment;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.merchandise.helper.ShoppingCart;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.viewholder.OrderItemViewHolder;
import com.priverix.festivalapp.merchandise.viewmodel.OrderItemViewModel;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MoneyUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.priverix.festivalapp.viewholder.FooterViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that owns one ShoppingCart for its lifetime; the inner adapter and the badge drawable
 * both read that cart through the outer instance, so they always show its current state.
 */
@SuppressWarnings("deprecation")
public class ShoppingCartFragment extends BaseTitleFragment {

    /**
     * Menu and inflater from the most recent onCreateOptionsMenu call, kept so updateUI can re-run
     * menu setup on its own; both stay null until the framework has built the menu, and the re-run
     * then returns early.
     */
    private Menu menu;
    private MenuInflater menuInflater;
    /**
     * Null until initUIAfterActionBar loads it; the adapter callbacks and the badge drawable
     * dereference it.
     */
    private ShoppingCart shoppingCart;
    /**
     * Shipment settings come only from setArguments; with no matching attributes shipment stays
     * disabled, the name null and the price 0.
     */
    private boolean shipmentEnabled;
    private String shipmentName;
    private int shipmentPrice;

    /**
     * Registers for options menu callbacks so the framework calls onCreateOptionsMenu and the cart
     * badge gets installed.
     */
    public ShoppingCartFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // ArgsUtil.fromArgs yields null when the bundle carries no event module, which skips this
        // block.
        EventDetails.Module eventDetailsModule = ArgsUtil.fromArgs(args, EventDetails.Module.class);

        if (eventDetailsModule != null) {
            for (EventDetails.Module.Attribute attribute : eventDetailsModule.attributeList) {
                // Keys are compared exactly, and only the lowercase string "true" enables
                // shipment; "True" or "1" leaves it false.
                if (attribute.key.equals("ShipmentEnabled")) {
                    shipmentEnabled = "true".equals(attribute.value);
                }
                else if (attribute.key.equals("ShipmentName")) {
                    shipmentName = attribute.value;
                }
                else if (attribute.key.equals("ShipmentPrice")) {
                    // Integer.parseInt throws NumberFormatException if ShipmentPrice is not a
                    // plain integer. The value is later shown through MoneyUtil.getPriceInCents
                    // and added to the order total while shipment is enabled.
                    shipmentPrice = Integer.parseInt(attribute.value);
                }
            }
        }

        // The artist module is read after the event module, so when both carry the same shipment
        // key the artist value wins.
        ArtistDetails.Module artistDetailsModule = ArgsUtil.fromArgs(args, ArtistDetails.Module.class);

        if (artistDetailsModule != null) {
            for (ArtistDetails.Module.Attribute attribute : artistDetailsModule.attributeList) {
                if (attribute.key.equals("ShipmentEnabled")) {
                    shipmentEnabled = "true".equals(attribute.value);
                }
                else if (attribute.key.equals("ShipmentName")) {
                    shipmentName = attribute.value;
                }
                else if (attribute.key.equals("ShipmentPrice")) {
                    // Same parsing as the event branch, so a non-integer ShipmentPrice here also
                    // throws while arguments are set.
                    shipmentPrice = Integer.parseInt(attribute.value);
                }
            }
        }
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Also reached from updateUI before the menu exists; returning here keeps the null menu
        // from being used.
        if (menu == null) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;
        menuInflater = inflater;

        // Menu contents come from R.menu.menu_merchandise, which must contain the shopping_cart
        // item whose icon is a LayerDrawable with a badge layer, or the cast below fails.
        inflater.inflate(R.menu.menu_merchandise, menu);
        // Returning false leaves the click unconsumed, so normal menu item handling still runs.
        menu.findItem(R.id.shopping_cart).setOnMenuItemClickListener(item -> false);

        // Update with the latest cart count
        LayerDrawable icon = (LayerDrawable)menu.findItem(R.id.shopping_cart).getIcon();
        // Replaces the badge layer with a drawable that reads the cart's item count each time it
        // draws, so the badge follows the current order.
        icon.setDrawableByLayerId(R.id.badge, new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                String count = String.valueOf(shoppingCart.getOrder().getTotalItems());
                // An empty cart draws nothing, so no badge shows at zero items.
                if (count.equals("0"))
                    return;

                Rect textBounds = new Rect();
                Paint paint = new Paint();
                // Circle uses the dark background color and the count text the light text color,
                // both from resources through the deprecated getColor, which the class-level
                // suppression covers.
                paint.setColor(getResources().getColor(R.color.background_dark));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);

                Paint textPaint = new Paint();
                textPaint.setColor(getResources().getColor(R.color.text_light));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(40);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);

                // Get the bounds of the layer to place the badge in
                Rect bounds = getBounds();
                // Example: with 96 by 96 bounds, w and h are 96, r is 96/2/2 = 24, x is 19 and y
                // is 96 - 24 - 1 + 5 = 76, and the circle radius is (int) 29.5 = 29.
                float w = bounds.right - bounds.left;
                float h = bounds.bottom - bounds.top;

                // Radius of the badge
                float r = (Math.max(w, h) / 2) / 2;

                // Center of the badge, offset from the bottom-left corner
                float x = r - 5;
                float y = (h - r) - 1 + 5;

                // The circle is drawn before the text so the number sits on top of it.
                canvas.drawCircle(x, y, (int)(r + 5.5), paint);
                textPaint.getTextBounds(count, 0, count.length(), textBounds);
                // Draw the number in the center of the bubble using the measured text size
                canvas.drawText(count, x, y + (textBounds.bottom - textBounds.top) / 2.0f, textPaint);
            }

            // Alpha and color filter requests are ignored, so the badge always draws with its
            // fixed paints.
            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                // 0 is PixelFormat.UNKNOWN, the value the opacity query gets here.
                return 0;
            }
        });
    }

    @Override
    public void initUIAfterActionBar() {
        // The cart is loaded with the fragment arguments, and every later save passes the same
        // context and arguments.
        shoppingCart = ShoppingCart.loadFrom(getContext(), getArguments());
        ((RecyclerView)findViewById(R.id.list)).setAdapter(new OrderItemAdapter());
        ((RecyclerView)findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getActivity()));

        // First refresh after the adapter is attached: installs the badge if the menu already
        // exists and fills the list.
        updateUI();
    }

    /**
     * Central refresh after any cart change: re-running onCreateOptionsMenu swaps in a new badge
     * drawable, and notifySectionsChanged re-sorts and rebinds the items and footer.
     */
    private void updateUI() {
        onCreateOptionsMenu(menu, menuInflater);
        ((OrderItemAdapter)((RecyclerView)findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1234 matches the request code used when checkout starts MerchandisePaymentActivity.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result may carry a message in the intent action string, which is
                // shown as a snackbar; a cancel without one shows nothing.
                if (data != null && data.getAction() != null) {
                    SnackbarUtil.showText(getActivity(), data.getAction());
                }
            }
            else if (resultCode == Activity.RESULT_OK) {
                ((NavigationActivity)getActivity()).backTo(EventDetailsFragment.class);
            }
        }

        // The superclass call runs for every result, including other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public int getTitle() {
        return R.string.shopping_cart;
    }

    /**
     * Adapter with a single section of order items plus a footer that holds the shipping form,
     * totals and checkout, all bound from the outer fragment's cart.
     */
    private class OrderItemAdapter extends AdvancedRecyclerViewAdapter<OrderItemViewHolder, Order.Item> {

        OrderItemAdapter() {
            super(false);

            // Enabling the footer gives the row that onBindFooterViewHolder fills with
            // getFooterLayout.
            setSupportsFooter(true);
        }

        /**
         * Rebuilds the only section from the order's item list; each call replaces the sections
         * with a fresh list.
         */
        private void notifySectionsChanged() {
            List<AdapterSection<Order.Item>> sections = new ArrayList<>();

            // Sorts the order's own list in place by Order.Item's natural ordering, so the saved
            // order keeps the displayed sequence.
            Collections.sort(shoppingCart.getOrder().itemList);
            sections.add(new AdapterSection<>(getString(R.string.shopping_cart), shoppingCart.getOrder().itemList));
            setSections(sections);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindFooterViewHolder(FooterViewHolder holder) {
            // Shipment name and price are bound even when hidden; only the container's visibility
            // follows shipmentEnabled.
            holder.itemView.findViewById(R.id.shipment_container).setVisibility(shipmentEnabled ? View.VISIBLE : View.GONE);
            ((TextView)holder.itemView.findViewById(R.id.shipment_name)).setText(shipmentName);
            ((TextView)holder.itemView.findViewById(R.id.shipment_price)).setText(MoneyUtil.getPriceInCents(shipmentPrice));
            ((TextView)holder.itemView.findViewById(R.id.phone_number)).setText(shoppingCart.getOrder().phoneNumber);
            ((TextView)holder.itemView.findViewById(R.id.zipcode)).setText(shoppingCart.getOrder().zipCode);
            ((TextView)holder.itemView.findViewById(R.id.county)).setText(shoppingCart.getOrder().county);
            ((TextView)holder.itemView.findViewById(R.id.street_name)).setText(shoppingCart.getOrder().streetName);
            ((TextView)holder.itemView.findViewById(R.id.house_number)).setText(shoppingCart.getOrder().houseNumber);
            ((TextView)holder.itemView.findViewById(R.id.city)).setText(shoppingCart.getOrder().city);
            ((TextView)holder.itemView.findViewById(R.id.stars)).setText(getString(R.string.you_will_earn, String.valueOf(shoppingCart.getOrder().getTotalStars())));
            ((TextView)holder.itemView.findViewById(R.id.total_value_label)).setText(MoneyUtil.getPriceInCents(shoppingCart.getOrder().getTotal() + (shipmentEnabled ? shipmentPrice : 0)));
            holder.itemView.findViewById(R.id.checkout).setOnClickListener(v -> {
                // Checkout does nothing when the order has no items.
                if (shoppingCart.getOrder().getTotalItems() <= 0)
                    return;

                // With shipment on, all six address fields must be filled; TextUtils.isEmpty
                // treats both null and "" as missing, and one missing field stops checkout with a
                // message.
                if (shipmentEnabled && (TextUtils.isEmpty(shoppingCart.getOrder().city) || TextUtils.isEmpty(shoppingCart.getOrder().houseNumber) ||
                        TextUtils.isEmpty(shoppingCart.getOrder().streetName) || TextUtils.isEmpty(shoppingCart.getOrder().zipCode)
                        || TextUtils.isEmpty(shoppingCart.getOrder().phoneNumber)|| TextUtils.isEmpty(shoppingCart.getOrder().county))) {
                    SnackbarUtil.showText(getActivity(), getString(R.string.complete_all_address_fields));
                    return;
                }

                Intent intent = new Intent(getActivity(), MerchandisePaymentActivity.class);
                // The payment screen gets the fragment arguments plus the whole cart packed into a
                // bundle by ArgsUtil.
                intent.putExtras(getArguments());
                intent.putExtras(ArgsUtil.asBundle(shoppingCart, ShoppingCart.class));
                // The result comes back to onActivityResult under the same request code.
                startActivityForResult(intent, 1234);
            });
            // Each address field opens a text dialog prefilled with the current value. Only OK
            // writes the value to the order, saves the cart and refreshes; Cancel leaves the order
            // unchanged.
            holder.itemView.findViewById(R.id.city).setOnClickListener(view -> {
                // Inflated without a parent because the dialog supplies its own container for the
                // view passed to setView.
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView)layout.findViewById(R.id.text)).setText(shoppingCart.getOrder().city);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.city_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Stores whatever the field holds, including an empty string, which
                            // then fails the checkout address check.
                            shoppingCart.getOrder().city = ((EditText)layout.findViewById(R.id.text)).getText().toString();
                            // Saving before updateUI means the stored cart and the rebuilt footer
                            // both reflect the new value.
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
            holder.itemView.findViewById(R.id.house_number).setOnClickListener(view -> {
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView)layout.findViewById(R.id.text)).setText(shoppingCart.getOrder().houseNumber);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.house_number_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Same pattern as the city field: write the order field, save the
                            // cart, then refresh.
                            shoppingCart.getOrder().houseNumber = ((EditText)layout.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
            holder.itemView.findViewById(R.id.street_name).setOnClickListener(view -> {
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView)layout.findViewById(R.id.text)).setText(shoppingCart.getOrder().streetName);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.street_name_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Same pattern for the street name.
                            shoppingCart.getOrder().streetName = ((EditText)layout.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
            holder.itemView.findViewById(R.id.zipcode).setOnClickListener(view -> {
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView)layout.findViewById(R.id.text)).setText(shoppingCart.getOrder().zipCode);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.zipcode_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Same pattern for the zip code, stored as free text with no format
                            // check.
                            shoppingCart.getOrder().zipCode = ((EditText)layout.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
            holder.itemView.findViewById(R.id.county).setOnClickListener(view -> {
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView)layout.findViewById(R.id.text)).setText(shoppingCart.getOrder().county);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.county_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Same pattern for the county.
                            shoppingCart.getOrder().county = ((EditText)layout.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
            holder.itemView.findViewById(R.id.phone_number).setOnClickListener(view -> {
                // The phone number uses its own dialog layout, and both prefill and readback use
                // the phone_number view inside that layout instead of the generic text view.
                @SuppressLint("InflateParams")
                View layout = getLayoutInflater().inflate(R.layout.dialog_enter_phone_number, null, false);
                ((TextView)layout.findViewById(R.id.phone_number)).setText(shoppingCart.getOrder().phoneNumber);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.default_phone_number_dialog_title)
                        .setView(layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Stored as entered; the only check on it is the non-empty test at
                            // checkout when shipment is enabled.
                            shoppingCart.getOrder().phoneNumber = ((EditText)layout.findViewById(R.id.phone_number)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });
        }

        @Override
        public OrderItemViewHolder onCreateContentViewHolder(ViewGroup parent) {
            // Each content row gets a new OrderItemViewHolder built for the parent list.
            return new OrderItemViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(OrderItemViewHolder holder, Order.Item element) {
            // Binds the display through a view model, then wires the buttons to this row's item
            // object, which the listeners change directly.
            holder.fillWith(new OrderItemViewModel(getContext(), element, true));
            holder.itemView.findViewById(R.id.minus).setOnClickListener(view -> {
                // Example: count 2 becomes 1 and the item stays; count 1 becomes 0 and the item is
                // removed from the order list.
                element.count -= 1;
                if (element.count == 0)
                    shoppingCart.getOrder().itemList.remove(element);

                // Save follows the change so the stored cart matches, then updateUI re-sorts and
                // rebinds every row and the badge.
                shoppingCart.save(getContext(), getArguments());
                updateUI();
            });
            holder.itemView.findViewById(R.id.plus).setOnClickListener(view -> {
                // Raises the quantity with no upper limit in this code.
                element.count += 1;
                shoppingCart.save(getContext(), getArguments());
                updateUI();
            });
            holder.itemView.findViewById(R.id.delete).setOnClickListener(view -> {
                // Count is zeroed before removal, so the object also reads as empty to anything
                // still holding it.
                element.count = 0;
                shoppingCart.getOrder().itemList.remove(element);
                shoppingCart.save(getContext(), getArguments());
                updateUI();
            });
        }

        @Override
        public int getFooterLayout() {
            // Layout for the footer row, which must contain every view id that
            // onBindFooterViewHolder looks up.
            return R.layout.footer_shopping_cart;
        }
    }
}
