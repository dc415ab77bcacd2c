/*
 * Shows one product and lets the user choose an amount and add it to the shopping cart.
 * setArguments reads the event and the product. initUIAfterActionBar fills the texts, the image
 * pager with dot tabs and the grouped attribute list, and wires the amount dialog and the add
 * button. The amount field is the shared state: the dialog sets it, and updateUI derives the
 * stars, amount and total texts from it. The cart menu icon draws a badge from the cart's current
 * item count, and both the icon and the add button open ShoppingCartFragment with this fragment's
 * arguments.
 */
package com.priverix.festivalapp.merchandise;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.merchandise.helper.ShoppingCart;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.merchandise.viewholder.AttributeGroupViewHolder;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.MoneyUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseTitleFragment {

    private Event event;
    private Product product;

    /**
     * Starts at 1; the dialog never stores a value below 1.
     */
    private int amount = 1;

    public ProductFragment() {
        // Requesting an options menu in the constructor makes the fragment receive
        // onCreateOptionsMenu, where the cart icon and badge are set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        event = ArgsUtil.fromArgs(bundle, Event.class);
        product = ArgsUtil.fromArgs(bundle, Product.class);
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_merchandise, menu);
        menu.findItem(R.id.shopping_cart)
                .setOnMenuItemClickListener(item -> {
                    ShoppingCartFragment fragment = new ShoppingCartFragment();
                    fragment.setArguments(getArguments());
                    openFragment(fragment);
                    return true;
                });
        ((LayerDrawable) menu.findItem(R.id.shopping_cart).getIcon()).setDrawableByLayerId(R.id.badge, new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The cart is loaded again on each draw, so a redraw shows the count as saved at
                // that moment.
                String count = String.valueOf(ShoppingCart.loadFrom(getContext(), getArguments()).getOrder().getTotalItems());
                // An empty cart draws no badge at all, leaving only the base icon.
                if (count.equals("0")) return;
                Rect bounds = new Rect();
                Paint circlePaint = new Paint();
                circlePaint.setColor(getResources().getColor(R.color.background_dark));
                circlePaint.setAntiAlias(true);
                circlePaint.setStyle(Paint.Style.FILL);
                Paint textPaint = new Paint();
                textPaint.setColor(getResources().getColor(R.color.text_light));
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setTextSize(40.0f);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
                Rect bound = getBounds();
                float width = bound.right - bound.left;
                float height = bound.bottom - bound.top;
                // The radius is a quarter of the larger side. For 96×96 bounds: radius 24, x = 19,
                // y = 96 − 24 − 1 + 5 = 76, and the circle is drawn with radius (int) 29.5 = 29.
                float radius = Math.max(width, height) / 2 / 2;
                float x = radius - 5;
                float y = height - radius - 1 + 5;
                canvas.drawCircle(x, y, (int) (radius + 5.5), circlePaint);
                textPaint.getTextBounds(count, 0, count.length(), bounds);
                float textHeight = bounds.bottom - bounds.top;
                // drawText positions the text by its baseline, so adding half the measured text
                // height places the digits roughly centred on the circle's y.
                canvas.drawText(count, x, y + (textHeight / 2), textPaint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    @Override
    public String getDynamicTitle() {
        // The title uses the event's name, so the arguments must carry an Event.
        return getString(R.string.merchandise_title, event.name);
    }

    @Override
    public void initUIAfterActionBar() {
        ((TextView) findViewById(R.id.name)).setText(product.name);
        ((TextView) findViewById(R.id.description)).setText(product.description);
        ((TextView) findViewById(R.id.price_per_product)).setText(MoneyUtil.getPriceInCents(product.price.intValue()));
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ImageAdapter(getChildFragmentManager()));
        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(product.imageList.size());
        //Set up the tabs after the next layout pass
        findViewById(R.id.tabs).post(() -> ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager)));

        ((RecyclerView) findViewById(R.id.attribute_groups)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) findViewById(R.id.attribute_groups)).setAdapter(new AttributeGroupAdapter());
        ((AttributeGroupAdapter) ((RecyclerView) findViewById(R.id.attribute_groups)).getAdapter()).notifySectionsChanged();
        // The dialog's field is pre-filled with the current amount, so OK without editing keeps
        // the same value.
        findViewById(R.id.amount).setOnClickListener(v -> {
            View view = getLayoutInflater().inflate(R.layout.dialog_enter_amount, null, false);
            ((TextView) view.findViewById(R.id.amount)).setText(String.valueOf(amount));
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.amount_dialog_title)
                    .setView(view)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        try {
                            // Values below 1 are raised to 1: "0" and "-3" both give 1. Text that
                            // does not parse, such as "" or "abc", throws and leaves the amount as
                            // it was.
                            amount = Math.max(1, Integer.parseInt(((EditText) view.findViewById(R.id.amount)).getText().toString()));
                        } catch (NumberFormatException e) {
                            //Keep amount the same
                        }
                        // updateUI runs after either branch, so the amount text is rewritten with
                        // the value actually kept even when parsing failed.
                        updateUI();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        });
        findViewById(R.id.add_to_cart).setOnClickListener(v -> {
            // The cart is read, the product is added with the chosen amount, and the result is
            // saved. Loading and saving both use the same context and arguments, so the add goes
            // into the cart that was read.
            ShoppingCart.loadFrom(getContext(), getArguments())
                    .add(product, amount)
                    .save(getContext(), getArguments());
            // After adding, the cart screen opens with the same arguments it would receive from
            // the menu icon.
            ShoppingCartFragment fragment = new ShoppingCartFragment();
            fragment.setArguments(getArguments());
            openFragment(fragment);
        });
        updateUI();
    }

    /**
     * Both totals scale with amount. With amount 3, 5 stars and price 250, the text shows 15 stars
     * and MoneyUtil receives 750.
     */
    private void updateUI() {
        ((TextView) findViewById(R.id.stars)).setText(getString(R.string.you_will_earn, String.valueOf(amount * product.stars.intValue())));
        ((TextView) findViewById(R.id.amount)).setText(String.valueOf(amount));
        ((TextView) findViewById(R.id.total_value_label)).setText(MoneyUtil.getPriceInCents(amount * product.price.intValue()));
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_product;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }

    private class AttributeGroupAdapter extends AdvancedRecyclerViewAdapter<AttributeGroupViewHolder, List<Product.Attribute>> {

        AttributeGroupAdapter() {
            super(false);
        }

        /**
         * Attributes are grouped by their group value, in order of first appearance. Groups A, B,
         * A give [[A1, A3], [B2]]. Each group's first element is the key that later attributes are
         * compared with.
         */
        void notifySectionsChanged() {
            List<AdapterSection<List<Product.Attribute>>> sections = new ArrayList<>();
            List<List<Product.Attribute>> attributeGroups = new ArrayList<>();
            for (Product.Attribute attribute : product.attributeList) {
                boolean found = false;
                for (List<Product.Attribute> group : attributeGroups) {
                    if (group.get(0).group.equals(attribute.group)) {
                        found = true;
                        group.add(attribute);
                        break;
                    }
                }
                if (!found) {
                    List<Product.Attribute> group = new ArrayList<>();
                    group.add(attribute);
                    attributeGroups.add(group);
                }
            }
            // The list is hidden when the product has no attributes, and shown otherwise.
            findViewById(R.id.attribute_groups).setVisibility(attributeGroups.isEmpty() ? View.GONE : View.VISIBLE);
            // All groups go into one section, and each row binds one whole group.
            sections.add(new AdapterSection<>(attributeGroups));
            setSections(sections);
        }

        @Override
        public AttributeGroupViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new AttributeGroupViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(AttributeGroupViewHolder holder, List<Product.Attribute> entity) {
            holder.fillWith(getActivity(), entity);
        }
    }

    private class ImageAdapter extends FragmentPagerAdapter {

        private List<ProductImageFragment> imageFragmentList = new ArrayList<>();

        /**
         * One page fragment is made per image when the adapter is built, and each receives only
         * its image in a fresh bundle.
         */
        ImageAdapter(FragmentManager fm) {
            super(fm);
            for (Product.Image image : product.imageList) {
                ProductImageFragment fragment = new ProductImageFragment();
                Bundle bundle = new Bundle();
                bundle.putAll(ArgsUtil.asBundle(image, Product.Image.class));
                fragment.setArguments(bundle);
                imageFragmentList.add(fragment);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are found by identity in the list built by the constructor; anything else gets
            // POSITION_NONE.
            for (int index = 0; index < imageFragmentList.size(); index++) {
                if (imageFragmentList.get(index) == object) return index;
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return imageFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return imageFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab uses the same bullet, so the tab strip shows one dot per image.
            return "•";
        }
    }

}
