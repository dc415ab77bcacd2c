/*
 * Shows one product of an artist: its name, description and unit price, a swipeable image pager
 * with dot tabs, the product's attributes grouped by their group value, and an amount picker that
 * drives the earned stars and the total price. The artist and product come from the fragment
 * arguments in setArguments, so those arguments must be set before the UI is built. The same
 * arguments are passed on to ArtistShoppingCartFragment and to ShoppingCart when loading and
 * saving, and both the add button and the toolbar badge use that cart. The amount field is shared
 * state: the dialog writes it and updateUI renders every value derived from it.
 */
package com.priverix.festivalapp.merchandise;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.Artist;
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

/**
 * Fragment with an {@link Artist}'s product information.
 */
public class ArtistProductFragment extends BaseTitleFragment {

    private Artist artist;
    private Product product;
    /**
     * Starts at 1, and the dialog never stores anything below 1, so stars and totals always count
     * at least one item.
     */
    private int amount = 1;

    public ArtistProductFragment() {
        super();
        // Without this, onCreateOptionsMenu is never called and the cart icon with its badge does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Both objects are read from the same bundle, and later code uses them without checks, so
        // the bundle must carry both.
        artist = ArgsUtil.fromArgs(args, Artist.class);
        product = ArgsUtil.fromArgs(args, Product.class);
    }

    @Override
    synchronized public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_merchandise, menu);
        // Tapping the cart icon opens the cart with this fragment's own arguments, the same way
        // the add button does.
        menu.findItem(R.id.shopping_cart).setOnMenuItemClickListener(item -> {
            ArtistShoppingCartFragment shoppingCartFragment = new ArtistShoppingCartFragment();
            shoppingCartFragment.setArguments(getArguments());
            openFragment(shoppingCartFragment);
            return true;
        });

        ((LayerDrawable) menu.findItem(R.id.shopping_cart).getIcon()).setDrawableByLayerId(R.id.badge, new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                // The cart is reloaded on every draw, so the badge shows the current count without
                // any listener. A count of zero returns early and leaves the icon without a badge.
                String totalItems = String.valueOf(ShoppingCart.loadFrom(getContext(), getArguments()).getOrder().getTotalItems());
                if (totalItems.equals("0")) {
                    return;
                }

                Rect bounds = new Rect();
                Paint badgeBackground = new Paint();
                badgeBackground.setColor(getResources().getColor(R.color.background_dark));
                badgeBackground.setAntiAlias(true);
                badgeBackground.setStyle(Paint.Style.FILL);
                Paint badgeText = new Paint();
                badgeText.setColor(getResources().getColor(R.color.text_light));
                badgeText.setTypeface(Typeface.DEFAULT_BOLD);
                badgeText.setTextSize(40);
                badgeText.setAntiAlias(true);
                badgeText.setTextAlign(Paint.Align.CENTER);

                Rect realBounds = getBounds();
                float width = realBounds.right - realBounds.left;
                float height = realBounds.bottom - realBounds.top;
                // Worked example with bounds 0,0,96,96: the radius is 96/2 = 48, halved to 24.
                // centerY is 96 - 24 - 1 + 5 = 76, centerX is 24 - 5 = 19, and the circle is drawn
                // with radius (int)(29.5) = 29. The badge therefore sits near the lower-left
                // corner of the icon.
                float radius = Math.max(width, height) / 2;
                radius /= 2;
                float centerY = realBounds.bottom - realBounds.top - radius - 1 + 5;
                float centerX = radius - 5;
                canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), badgeBackground);

                badgeText.getTextBounds(totalItems, 0, totalItems.length(), bounds);
                // The baseline is moved down by half the measured text height, so the digits
                // appear vertically centred on the circle.
                canvas.drawText(totalItems, centerX, centerY + (bounds.bottom - bounds.top) / 2F, badgeText);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            // setAlpha and setColorFilter are no-ops, so the badge always draws with the fixed
            // colours set in draw.
            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        });
    }

    @Override
    public String getDynamicTitle() {
        // Formats the artist's name into the merchandise title string.
        return getString(R.string.merchandise_title, artist.name);
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_product;
    }

    @Override
    public void initUIAfterActionBar() {
        // init UI texts
        ((TextView) findViewById(R.id.name)).setText(product.name);
        ((TextView) findViewById(R.id.description)).setText(product.description);
        ((TextView) findViewById(R.id.price_per_product)).setText(MoneyUtil.getPriceInCents(product.price.intValue()));

        // image pager
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ImageAdapter(getChildFragmentManager()));
        ((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(product.imageList.size());
        // The tabs are linked to the pager in a posted runnable, so the link happens after the
        // current UI pass. The offscreen limit set just above equals the image count, which keeps
        // every image page alive.
        findViewById(R.id.tabs).post(() -> ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager)));

        // attribute groups
        ((RecyclerView) findViewById(R.id.attribute_groups)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) findViewById(R.id.attribute_groups)).setAdapter(new AttributeGroupAdapter());
        ((AttributeGroupAdapter) ((RecyclerView) findViewById(R.id.attribute_groups)).getAdapter()).notifySectionsChanged();

        // amount
        findViewById(R.id.amount).setOnClickListener(v -> {
            // The dialog's field is prefilled with the current amount, so pressing OK without
            // editing keeps the amount unchanged.
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_amount, null, false);
            ((TextView) dialogView.findViewById(R.id.amount)).setText(String.valueOf(amount));

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.amount_dialog_title)
                    .setView(dialogView)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        try {
                            // Parsed values below 1 are clamped: "0" or "-3" become 1. Empty or
                            // non-numeric text throws, the catch keeps the old amount, and
                            // updateUI still runs.
                            amount = Math.max(1, Integer.parseInt(((EditText) dialogView.findViewById(R.id.amount)).getText().toString()));
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        updateUI();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        });

        // add to cart
        findViewById(R.id.add_to_cart).setOnClickListener(v -> {
            // The cart is loaded fresh, the product is added with the current amount, and the cart
            // is saved before the cart fragment opens, so that fragment sees the new entry.
            ShoppingCart.loadFrom(getContext(), getArguments())
                    .add(product, amount)
                    .save(getContext(), getArguments());

            // Adding to the cart opens ArtistShoppingCartFragment, as the menu icon does. Both
            // receive the same arguments.
            ArtistShoppingCartFragment shoppingCartFragment = new ArtistShoppingCartFragment();
            shoppingCartFragment.setArguments(getArguments());
            openFragment(shoppingCartFragment);
        });

        // First render, which shows the values for the initial amount of 1.
        updateUI();
    }

    /**
     * Example: amount 3 with 5 stars and price 1250 shows "15" stars and passes 3750 to MoneyUtil
     * for the total. The unit price label set in initUIAfterActionBar is not touched here.
     */
    private void updateUI() {
        ((TextView) findViewById(R.id.stars)).setText(getString(R.string.you_will_earn, String.valueOf(amount * product.stars.intValue())));
        ((TextView) findViewById(R.id.amount)).setText(String.valueOf(amount));
        ((TextView) findViewById(R.id.total_value_label)).setText(MoneyUtil.getPriceInCents(amount * product.price.intValue()));
    }

    /**
     * Items are whole attribute groups, so each view holder renders one group's list of
     * attributes.
     */
    private class AttributeGroupAdapter extends AdvancedRecyclerViewAdapter<AttributeGroupViewHolder, List<Product.Attribute>> {

        AttributeGroupAdapter() {
            super(false);
        }

        void notifySectionsChanged() {
            List<AdapterSection<List<Product.Attribute>>> adapterSections = new ArrayList<>();

            // collect the attributes into lists sharing the same group
            List<List<Product.Attribute>> attributeGroups = new ArrayList<>();
            // Groups are built with a linear scan and compared against the first member of each
            // group. Groups keep the order in which they first appear, and attributes keep their
            // input order. For example, A1, B2, A3 becomes [[A1, A3], [B2]].
            for (Product.Attribute attribute : product.attributeList) {
                boolean found = false;
                for (List<Product.Attribute> group : attributeGroups) {
                    if (group.get(0).group.equals(attribute.group)) {
                        group.add(attribute);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    List<Product.Attribute> group = new ArrayList<>();
                    group.add(attribute);
                    attributeGroups.add(group);
                }
            }

            // When the product has no attributes, the list is hidden rather than shown empty.
            findViewById(R.id.attribute_groups).setVisibility(attributeGroups.isEmpty() ? View.GONE : View.VISIBLE);

            // Exactly one section is added, holding all groups, even when there are none.
            adapterSections.add(new AdapterSection<>(attributeGroups));
            setSections(adapterSections);
        }

        @Override
        public AttributeGroupViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new AttributeGroupViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(AttributeGroupViewHolder holder, List<Product.Attribute> item) {
            holder.fillWith(getActivity(), item);
        }
    }

    /**
     * One ProductImageFragment is created up front for each image, with that image placed in the
     * fragment's arguments. The pager then serves these same instances.
     */
    private class ImageAdapter extends FragmentPagerAdapter {
        private List<ProductImageFragment> imageFragmentList = new ArrayList<>();

        ImageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            for (Product.Image image : product.imageList) {
                ProductImageFragment productImageFragment = new ProductImageFragment();
                Bundle args = new Bundle();
                args.putAll(ArgsUtil.asBundle(image, Product.Image.class));
                productImageFragment.setArguments(args);

                imageFragmentList.add(productImageFragment);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Matches by identity against the prebuilt list. An unknown object returns
            // POSITION_NONE, so the pager removes it.
            for (int index = 0; index < imageFragmentList.size(); index++) {
                if (imageFragmentList.get(index) == object) {
                    return index;
                }
            }

            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return imageFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return imageFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every tab is titled with a bullet, so the TabLayout works as a row of page-indicator
            // dots.
            return "•";
        }
    }
}
