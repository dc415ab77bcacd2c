/*
 * Shows an artist's merchandise shopping cart: a single list section of order items followed by a
 * footer with shipment, delivery address, earned stars, the grand total and a checkout button.
 * setArguments reads the shipment settings, and initUIAfterActionBar loads the cart and builds the
 * list. Every edit (item count changes, address dialogs) changes the loaded order in place, saves
 * the cart under the same fragment arguments, then calls updateUI, which re-runs the options menu
 * setup and rebuilds the list sections. Checkout starts the payment activity with request code
 * 1234, and onActivityResult handles its outcome. The cart badge and the adapter both read
 * shoppingCart, so they rely on initUIAfterActionBar having loaded it.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.ArtistDetailsFragment;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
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

public class ArtistShoppingCartFragment extends BaseTitleFragment {
    /**
     * Loaded from storage in initUIAfterActionBar and saved back after every edit; the list, the
     * footer and the menu badge all read the same order object from it.
     */
    private ShoppingCart shoppingCart;
    /**
     * Set only in setArguments; stays false when no ShipmentEnabled attribute is present, which
     * hides the shipment row and removes the address requirement at checkout.
     */
    private boolean shipmentEnabled;
    private String shipmentName;
    /**
     * Added to the order total shown in the footer only while shipmentEnabled is true, and shown
     * through MoneyUtil.getPriceInCents just like that total; stays 0 if the attribute is absent.
     */
    private int shipmentPrice;
    /**
     * Kept so that updateUI can call onCreateOptionsMenu again; both stay null until the framework
     * has called it once, and then that re-run returns at once.
     */
    private Menu menu;
    private MenuInflater menuInflater;

    public ArtistShoppingCartFragment() {
        // Without this the framework would not call onCreateOptionsMenu, so the cart icon and its
        // badge would never be set up.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Every attribute of the module passed in the arguments is checked; keys other than the
        // three below are ignored, and a repeated key leaves the last value in place.
        for (ArtistDetails.Module.Attribute attribute : ArgsUtil.fromArgs(args, ArtistDetails.Module.class).attributeList) {
            if (attribute.key.equals("ShipmentEnabled")) {
                // The comparison is exact and case-sensitive, so only the literal value "true"
                // turns shipment on; "True" or "1" leave it off.
                shipmentEnabled = "true".equals(attribute.value);

            } else if (attribute.key.equals("ShipmentName")) {
                shipmentName = attribute.value;

            } else if (attribute.key.equals("ShipmentPrice")) {
                // Integer.parseInt throws NumberFormatException on any non-integer value such as
                // "4.50" or an empty string, so the price attribute must be a whole number.
                shipmentPrice = Integer.parseInt(attribute.value);
            }
        }
    }

    @Override
    public synchronized void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // updateUI passes the stored menu, which is null before the framework's first call, so
        // this return keeps the refresh from failing early on.
        if (menu == null) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        this.menuInflater = inflater;
        // On each call, including every refresh from updateUI, the menu resource is inflated into
        // the stored menu again and a new badge drawable is installed.
        inflater.inflate(R.menu.menu_merchandise, menu);

        // Returning false does not consume the click, so the normal menu item handling still runs.
        menu.findItem(R.id.shopping_cart).setOnMenuItemClickListener(item -> false);

        // Badge showing the number of items in the cart
        ((LayerDrawable) menu.findItem(R.id.shopping_cart).getIcon()).setDrawableByLayerId(R.id.badge, new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The count is read at draw time, so every redraw reflects the cart as it is at
                // that moment rather than when the drawable was made.
                final String text = String.valueOf(shoppingCart.getOrder().getTotalItems());

                // An empty cart draws nothing, so no badge is shown for zero items.
                if (text.equals("0")) {
                    return;
                }

                Rect bounds = new Rect();

                Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color.background_dark));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);

                Paint textPaint = new Paint();
                textPaint.setColor(getResources().getColor(R.color.text_light));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(40f);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);

                Rect drawingRect = getBounds();
                float width = drawingRect.right - drawingRect.left;
                float height = drawingRect.bottom - drawingRect.top;
                // The radius is a quarter of the larger bound side; for 48 by 48 bounds it is 12,
                // so y below becomes 48 - 12 - 1 + 5 = 40, and the circle is centered at x 7 with
                // radius (int) 17.5 = 17.
                float radius = Math.max(width, height) / 2f / 2f;

                float y = height - radius - 1 + 5;

                canvas.drawCircle(radius - 5, y, (int) (radius + 5.5f), paint);

                textPaint.getTextBounds(text, 0, text.length(), bounds);
                // Moving the baseline down by half the measured text height centers the digits
                // vertically on the circle; Align.CENTER already centers them horizontally on the
                // same x.
                y += (bounds.bottom - bounds.top) / 2f;

                canvas.drawText(text, radius - 5, y, textPaint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        });
    }

    @Override
    public void initUIAfterActionBar() {
        // The cart is loaded using the fragment arguments, and every later save passes the same
        // arguments, so edits are written back to the cart that was loaded here.
        shoppingCart = ShoppingCart.loadFrom(getContext(), getArguments());

        ((RecyclerView) findViewById(R.id.list)).setAdapter(new OrderItemAdapter());
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();
    }

    private void updateUI() {
        // Re-running the menu setup installs a fresh badge after the count changes; the list is
        // then rebuilt from the current order.
        onCreateOptionsMenu(menu, menuInflater);

        ((OrderItemAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1234 is the request code used when checkout starts the payment activity, so results from
        // any other request only reach the superclass call.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled payment can carry a message in the intent action; it is shown as a
                // snackbar only when both the intent and the action are present.
                if (data != null && data.getAction() != null) {
                    SnackbarUtil.showText(getActivity(), data.getAction());
                }

            } else if (resultCode == Activity.RESULT_OK) {
                // Return to the artist details page
                ((NavigationActivity) getActivity()).backTo(ArtistDetailsFragment.class);
            }
        }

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
     * Lists the order items as one section and binds the shipment, address, totals and checkout
     * controls in its footer.
     */
    private class OrderItemAdapter extends AdvancedRecyclerViewAdapter<OrderItemViewHolder, Order.Item> {
        OrderItemAdapter() {
            super(false);
            setSupportsFooter(true);
        }

        private void notifySectionsChanged() {
            final List<AdapterSection<Order.Item>> sections = new ArrayList<>();

            // Sorts the order's own item list in place using Order.Item's natural ordering, so the
            // cart keeps that order after this refresh too.
            Collections.sort(shoppingCart.getOrder().itemList);

            // Wraps the very list the order holds, so items removed by the buttons below disappear
            // from this section on the next refresh.
            sections.add(new AdapterSection<>(getString(R.string.shopping_cart), shoppingCart.getOrder().itemList));

            setSections(sections);
        }

        @Override
        public void onBindFooterViewHolder(FooterViewHolder holder) {
            // The shipment row is hidden when shipment is off, but the address fields are still
            // bound below.
            holder.itemView.findViewById(R.id.shipment_container).setVisibility(shipmentEnabled ? View.VISIBLE : View.GONE);

            ((TextView) holder.itemView.findViewById(R.id.shipment_name)).setText(shipmentName);
            ((TextView) holder.itemView.findViewById(R.id.shipment_price)).setText(MoneyUtil.getPriceInCents(shipmentPrice));

            ((TextView) holder.itemView.findViewById(R.id.phone_number)).setText(shoppingCart.getOrder().phoneNumber);
            ((TextView) holder.itemView.findViewById(R.id.zipcode)).setText(shoppingCart.getOrder().zipCode);
            ((TextView) holder.itemView.findViewById(R.id.county)).setText(shoppingCart.getOrder().county);
            ((TextView) holder.itemView.findViewById(R.id.street_name)).setText(shoppingCart.getOrder().streetName);
            ((TextView) holder.itemView.findViewById(R.id.house_number)).setText(shoppingCart.getOrder().houseNumber);
            ((TextView) holder.itemView.findViewById(R.id.city)).setText(shoppingCart.getOrder().city);

            ((TextView) holder.itemView.findViewById(R.id.stars)).setText(getString(R.string.you_will_earn, String.valueOf(shoppingCart.getOrder().getTotalStars())));

            ((TextView) holder.itemView.findViewById(R.id.total_value_label)).setText(MoneyUtil.getPriceInCents(shoppingCart.getOrder().getTotal() + (shipmentEnabled ? shipmentPrice : 0)));

            holder.itemView.findViewById(R.id.checkout).setOnClickListener(v -> {
                // Checkout does nothing while the cart has no items.
                if (shoppingCart.getOrder().getTotalItems() <= 0) {
                    return;
                }

                if (shipmentEnabled) {
                    // Every address field and the phone number must be non-empty, but only when
                    // shipment is enabled; otherwise checkout goes ahead without any address.
                    if (TextUtils.isEmpty(shoppingCart.getOrder().city) ||
                            TextUtils.isEmpty(shoppingCart.getOrder().houseNumber) ||
                            TextUtils.isEmpty(shoppingCart.getOrder().streetName) ||
                            TextUtils.isEmpty(shoppingCart.getOrder().zipCode) ||
                            TextUtils.isEmpty(shoppingCart.getOrder().phoneNumber) ||
                            TextUtils.isEmpty(shoppingCart.getOrder().county)) {
                        SnackbarUtil.showText(getActivity(), getString(R.string.complete_all_address_fields));
                        return;
                    }
                }

                final Intent intent = new Intent(getActivity(), ArtistMerchandisePaymentActivity.class);
                // The payment activity receives the original fragment arguments plus the whole
                // cart packed into a bundle, and it reports back through onActivityResult.
                intent.putExtras(getArguments());
                intent.putExtras(ArgsUtil.asBundle(shoppingCart, ShoppingCart.class));
                startActivityForResult(intent, 1234);
            });

            // Each address field opens a dialog prefilled with its current value. OK stores the
            // typed text (an empty string is accepted here and only rejected at checkout), saves
            // the cart and refreshes, while Cancel leaves the order unchanged.
            holder.itemView.findViewById(R.id.city).setOnClickListener(v -> {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView) dialogView.findViewById(R.id.text)).setText(shoppingCart.getOrder().city);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.city_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().city = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

            // Follows the same dialog pattern as the city field, writing to houseNumber.
            holder.itemView.findViewById(R.id.house_number).setOnClickListener(v -> {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView) dialogView.findViewById(R.id.text)).setText(shoppingCart.getOrder().houseNumber);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.house_number_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().houseNumber = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

            // Follows the same dialog pattern, writing to streetName.
            holder.itemView.findViewById(R.id.street_name).setOnClickListener(v -> {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView) dialogView.findViewById(R.id.text)).setText(shoppingCart.getOrder().streetName);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.street_name_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().streetName = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

            // Follows the same dialog pattern, writing to zipCode.
            holder.itemView.findViewById(R.id.zipcode).setOnClickListener(v -> {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView) dialogView.findViewById(R.id.text)).setText(shoppingCart.getOrder().zipCode);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.zipcode_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().zipCode = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

            // Follows the same dialog pattern, writing to county.
            holder.itemView.findViewById(R.id.county).setOnClickListener(v -> {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_text, null, false);
                ((TextView) dialogView.findViewById(R.id.text)).setText(shoppingCart.getOrder().county);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.county_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().county = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

            holder.itemView.findViewById(R.id.phone_number).setOnClickListener(v -> {
                // The phone number uses its own dialog layout, so both prefilling and reading go
                // through the phone_number view id instead of text.
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_phone_number, null, false);
                ((TextView) dialogView.findViewById(R.id.phone_number)).setText(shoppingCart.getOrder().phoneNumber);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.default_phone_number_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            shoppingCart.getOrder().phoneNumber = ((EditText) dialogView.findViewById(R.id.phone_number)).getText().toString();
                            shoppingCart.save(getContext(), getArguments());
                            updateUI();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            });

        }

        @Override
        public int getFooterLayout() {
            return R.layout.footer_shopping_cart;
        }

        @Override
        public OrderItemViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new OrderItemViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(OrderItemViewHolder holder, final Order.Item item) {
            holder.fillWith(new OrderItemViewModel(getContext(), item, true));

            holder.itemView.findViewById(R.id.minus).setOnClickListener(v -> {
                // Lowering the count from 1 to 0 removes the item from the order, so the list
                // never shows an item with a count of zero.
                item.count--;

                if (item.count == 0) {
                    shoppingCart.getOrder().itemList.remove(item);
                }

                // The cart is saved before the refresh, so the stored cart and the screen show the
                // same counts.
                shoppingCart.save(getContext(), getArguments());

                updateUI();
            });

            holder.itemView.findViewById(R.id.plus).setOnClickListener(v -> {
                // There is no upper limit here; each tap adds one to the item count and to the
                // badge total.
                item.count++;

                shoppingCart.save(getContext(), getArguments());

                updateUI();
            });

            holder.itemView.findViewById(R.id.delete).setOnClickListener(v -> {
                // The count is zeroed before removal, so any other code still holding this item
                // reference sees it as empty.
                item.count = 0;

                shoppingCart.getOrder().itemList.remove(item);

                shoppingCart.save(getContext(), getArguments());

                updateUI();
            });
        }
    }
}
