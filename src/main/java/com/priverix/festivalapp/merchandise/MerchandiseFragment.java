/*
 * Shows an event's merchandise as a two-column grid holding the products of one category, with a
 * horizontal strip of categories as the list header when there is more than one. refreshImpl loads
 * the event's product list and the current user together. When both arrive, onDone stores the list
 * and picks the first category if none was passed in. It then shows the crew view when the user's
 * id appears in the module's Crew attribute, runs the menu setup again so the cart badge can be
 * attached, and replaces the adapter's sections. Tapping a category opens a new instance of this
 * fragment with that category in its arguments.
 */
package com.priverix.festivalapp.merchandise;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails.Module;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.merchandise.helper.ShoppingCart;
import com.priverix.festivalapp.merchandise.logic.ListEventProducts;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.merchandise.service.ListEventProductsService;
import com.priverix.festivalapp.merchandise.viewholder.CategoryViewHolder;
import com.priverix.festivalapp.merchandise.viewholder.ProductViewHolder;
import com.priverix.festivalapp.merchandise.viewmodel.CategoryViewModel;
import com.priverix.festivalapp.merchandise.viewmodel.ProductViewModel;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.networking.Tuple;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.ArgsUtil;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SectionHeaderViewHolder;
import com.priverix.festivalapp.viewholder.HeaderViewHolder;
import com.priverix.festivalapp.viewholder.NoResultsViewHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseFragment extends RefreshFragment {
    /**
     * Both come from the arguments; event gives the title and the id for the product request, and
     * module's attributes decide whether the crew view is shown.
     */
    private Event event;
    private Module module;
    /**
     * Stays null until the first successful refresh. The badge, both adapters and the cart and
     * product handlers all read it, so none of them can work before onDone has run.
     */
    private ListEventProducts listEventProducts;
    /**
     * A null value means no category has been chosen yet; onDone then picks the first category in
     * the loaded list.
     */
    private String category;
    /**
     * Saved by onCreateOptionsMenu so that onDone can run the menu setup again once data has
     * loaded.
     */
    private Menu menu;
    private MenuInflater menuInflater;

    public MerchandiseFragment() {
        // Without this the framework would never call onCreateOptionsMenu, and no cart button or
        // badge would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

        event = ArgsUtil.fromArgs(bundle, Event.class);
        module = ArgsUtil.fromArgs(bundle, Module.class);
        // The bundle must not be null here, because getString is called on it directly; a missing
        // "category" entry leaves the field null.
        category = bundle.getString("category", null);
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onDone passes in the stored menu, which stays null until the framework has created the
        // options menu; that later call then sets the badge.
        if (menu == null) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;
        menuInflater = inflater;

        // Add the menu buttons
        inflater.inflate(R.menu.menu_merchandise, menu);
        // The cart screen receives a copy of this fragment's arguments with the loaded product
        // list added.
        menu.findItem(R.id.shopping_cart).setOnMenuItemClickListener(item -> {
            ShoppingCartFragment fragment = new ShoppingCartFragment();

            Bundle args = new Bundle(getArguments());
            args.putAll(ArgsUtil.asBundle(listEventProducts, ListEventProducts.class));
            fragment.setArguments(args);
            openFragment(fragment);

            return true;
        });

        // The cart icon in menu_merchandise must be a layer drawable with a layer whose id is
        // badge, or this cast fails.
        LayerDrawable badgeLayer = (LayerDrawable) menu.findItem(R.id.shopping_cart).getIcon();

        // While no list has loaded, the badge layer keeps the drawable from the resource; the
        // second run from onDone installs the counting drawable.
        if (listEventProducts != null) {
            badgeLayer.setDrawableByLayerId(R.id.badge, new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {
                    Bundle args = new Bundle(getArguments());
                    args.putAll(ArgsUtil.asBundle(listEventProducts, ListEventProducts.class));
                    // The cart is loaded again on every draw, so the number shown matches the
                    // stored cart at each redraw and is not fixed when the badge is created.
                    Order order = ShoppingCart.loadFrom(getContext(), args).getOrder();
                    String count = String.valueOf(order.getTotalItems());

                    // An empty cart draws nothing, which hides the badge.
                    if (count.equals("0"))
                        return;

                    // circlePaint fills the badge circle with the dark colour, and textPaint draws
                    // the number in bold, centred text.
                    Rect rect = new Rect();
                    Paint circlePaint = new Paint();
                    circlePaint.setColor(getResources().getColor(R.color.background_dark));
                    circlePaint.setAntiAlias(true);
                    circlePaint.setStyle(Paint.Style.FILL);

                    Paint textPaint = new Paint();
                    textPaint.setColor(getResources().getColor(R.color.text_light));
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    textPaint.setTextSize(40);
                    textPaint.setAntiAlias(true);
                    textPaint.setTextAlign(Paint.Align.CENTER);

                    Rect bounds = getBounds();
                    float width = bounds.right - bounds.left;
                    float height = bounds.bottom - bounds.top;
                    // The radius is a quarter of the larger side. For 96x96 bounds it is 24, so cx
                    // is 19, cy is 96 - 24 - 1 + 5 = 76 and the circle radius is (int) 29.5 = 29.
                    // The badge therefore sits near the lower left of the icon.
                    float radius = Math.max(width, height) / 2 / 2;

                    float cx = radius - 5;
                    float cy = height - radius - 1 + 5;
                    canvas.drawCircle(cx, cy, (int) (radius + 5.5f), circlePaint);
                    textPaint.getTextBounds(count, 0, count.length(), rect);
                    // The text is centred horizontally by the paint's CENTER alignment. Adding
                    // half the text height to cy brings the digits' vertical middle close to the
                    // circle centre.
                    canvas.drawText(count, cx, cy + ((float) (rect.bottom - rect.top)
                            / 2), textPaint);
                }

                @Override
                public void setAlpha(int i) {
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
    }

    @Override
    public String getDynamicTitle() {
        // event must have been set through setArguments before the title is asked for.
        return getString(R.string.merchandise_title, event.name);
    }

    @Override
    public void initUIAfterRefresh() {
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
        ((RecyclerView) findViewById(R.id.list)).setAdapter(new ProductAdapter());

        // Add the list orders button
        findViewById(R.id.list_orders).setOnClickListener(view -> {
            OrderTabsFragment fragment = new OrderTabsFragment();
            // Both buttons pass this fragment's own Bundle rather than a copy.
            fragment.setArguments(getArguments());
            openFragment(fragment);
        });

        // Add the scan order button
        findViewById(R.id.scan_order).setOnClickListener(view -> {
            QRScanFragment fragment = new QRScanFragment();
            fragment.setArguments(getArguments());
            openFragment(fragment);
        });
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // Load the data from both endpoints
        Single<ListEventProducts> listProducts = HttpApiCaller.getEntityCaller(activity, cacheAllowed).create(ListEventProductsService.class).getListEventProducts(event.eventId);
        Single<User> user = HttpApiCaller.getEntityCaller(activity, cacheAllowed).create(UserService.class).getUser();

        // Start the async call and handle the results (or errors)
        Single.zip(listProducts, user, Tuple::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Tuple<ListEventProducts, User>>() {
                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(Tuple<ListEventProducts, User> tuple) {
                        listEventProducts = tuple.x;

                        boolean isCrew = false;

                        // The match is a substring check of the user id against the attribute's
                        // value. If there are several Crew attributes, the last one decides.
                        for (Module.Attribute attribute : module.attributeList){
                            if(attribute.key.equals("Crew"))
                                isCrew = attribute.value.contains(tuple.y.userId);
                        }

                        findViewById(R.id.crew).setVisibility(isCrew ? View.VISIBLE : View.GONE);

                        // When the list has no categories, category stays null.
                        if (category == null && listEventProducts.getCategories().size() > 0)
                            category = listEventProducts.getCategories().get(0).category;

                        // The stored menu and inflater are passed back in now that
                        // listEventProducts is set. If the menu does not exist yet, this returns
                        // early.
                        onCreateOptionsMenu(menu, menuInflater);
                        // updateUI casts the list's adapter to ProductAdapter, as set in
                        // initUIAfterRefresh.
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return getContext();
                    }
                });
    }

    private void updateUI() {
        ((ProductAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_merchandise;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }

    /**
     * One untitled section holding every category as a Product row. The categories are read from
     * listEventProducts in the constructor, so this adapter must only be built after a refresh has
     * stored that list.
     */
    private class CategoryAdapter extends AdvancedRecyclerViewAdapter<CategoryViewHolder, Product> {
        CategoryAdapter() {
            super(false);

            // Init the sections to fill the rows
            List<AdapterSection<Product>> sections = new ArrayList<>();
            sections.add(new AdapterSection<>(listEventProducts.getCategories()));
            setSections(sections);
        }

        @Override
        public CategoryViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new CategoryViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(CategoryViewHolder holder, final Product product) {
            holder.fillWith(new CategoryViewModel(product));
            holder.itemView.setOnClickListener(view -> {
                MerchandiseFragment fragment = new MerchandiseFragment();

                // A copy with only the category replaced, so the new fragment keeps the event,
                // module and other entries.
                Bundle args = new Bundle(getArguments());
                args.putString("category", product.category);
                fragment.setArguments(args);
                openFragment(fragment);
            });
        }
    }

    /**
     * A single section holding the chosen category's products. The header, section header and
     * no-results rows are all set to full span so they stretch across both grid columns.
     */
    private class ProductAdapter extends AdvancedRecyclerViewAdapter<ProductViewHolder, Product> {
        ProductAdapter() {
            super(false);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder header) {
            // Set the category list
            ((StaggeredGridLayoutManager.LayoutParams) header.itemView.getLayoutParams()).setFullSpan(true);

            ((RecyclerView) header.itemView.findViewById(R.id.category_list)).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            ((RecyclerView) header.itemView.findViewById(R.id.category_list)).setAdapter(new CategoryAdapter());
        }

        @Override
        public int getHeaderLayout() {
            return R.layout.list_item_header_categories;
        }

        @Override
        public void onBindSectionHeaderViewHolder(SectionHeaderViewHolder sectionHeaderViewHolder, AdapterSection<Product> section) {
            super.onBindSectionHeaderViewHolder(sectionHeaderViewHolder, section);

            ((StaggeredGridLayoutManager.LayoutParams) sectionHeaderViewHolder.itemView.getLayoutParams()).setFullSpan(true);
        }

        @Override
        public void onBindNoResultsViewHolder(NoResultsViewHolder holder) {
            super.onBindNoResultsViewHolder(holder);

            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }

        @Override
        public int getSectionHeaderLayout() {
            return R.layout.list_item_header_indent;
        }

        private void notifySectionsChanged() {
            // Update the header depending on the amount of categories
            setSupportsHeader(listEventProducts.getCategories().size() > 1);

            // Replace the sections
            List<AdapterSection<Product>> sections = new ArrayList<>();
            // The section is titled with the category name and filled with
            // listEventProducts.getProducts(category).
            sections.add(new AdapterSection<>(category, listEventProducts.getProducts(category)));
            setSections(sections);
        }

        @Override
        public ProductViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new ProductViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(ProductViewHolder holder, final Product product) {
            holder.fillWith(new ProductViewModel(product));
            holder.itemView.setOnClickListener(view -> {
                // Start the product fragment
                Fragment fragment = new ProductFragment();

                // A copy, as in the other handlers, so the added entries stay out of this
                // fragment's own arguments.
                Bundle args = new Bundle(getArguments());
                args.putAll(ArgsUtil.asBundle(listEventProducts, ListEventProducts.class));
                // The product screen receives both the full product list and the tapped product.
                args.putAll(ArgsUtil.asBundle(product, Product.class));
                fragment.setArguments(args);
                openFragment(fragment);
            });
        }
    }
}
