/*
 * Shows one category of an artist's merchandise in a two-column staggered grid, with a shopping
 * cart menu icon whose badge shows the cart's item count. setArguments reads the artist, the
 * module and an optional category, and refreshImpl then fetches the product list and the current
 * user together. onDone stores the products and shows the crew panel when the user is listed under
 * the module's "Crew" attribute. It then picks the first category if none was given, rebuilds the
 * options menu so the badge can attach, and refills the adapter. Choosing a category opens a new
 * instance of this fragment with that category instead of changing this one, and product, cart,
 * order list and scan actions open other fragments built from this fragment's arguments.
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
import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.merchandise.helper.ShoppingCart;
import com.priverix.festivalapp.merchandise.logic.ListArtistProducts;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.merchandise.service.ListArtistProductsService;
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

public class ArtistMerchandiseFragment extends RefreshFragment {

	private Artist artist;
	private ArtistDetails.Module module;
	private ListArtistProducts listArtistProducts;
	/**
	 * Null until onDone falls back to the first category, or set from the "category" argument that
	 * CategoryAdapter puts in the bundle.
	 */
	private String category;
	/**
	 * Menu and inflater are kept so onDone can call onCreateOptionsMenu again once the product
	 * list exists.
	 */
	private MenuInflater menuInflater;
	private Menu menu;

	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		artist = ArgsUtil.fromArgs(bundle, Artist.class);
		module = ArgsUtil.fromArgs(bundle, ArtistDetails.Module.class);
		// A missing key yields null, which onDone later replaces with the first category if any
		// exist.
		category = bundle.getString("category", null);
	}

	public ArtistMerchandiseFragment() {
		// Without this flag the framework never calls onCreateOptionsMenu, so no cart icon or
		// badge would appear.
		setHasOptionsMenu(true);
	}

	@Override
	public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// onDone passes in the stored menu, which stays null until the framework has created the
		// options menu; that later call then attaches the badge.
		if (menu == null) {
			return;
		}
		super.onCreateOptionsMenu(menu, inflater);
		this.menu = menu;
		this.menuInflater = inflater;

		inflater.inflate(R.menu.menu_merchandise, menu);
		// The cart fragment gets a copy of these arguments plus the loaded product list, so it
		// loads the same cart that the badge counts.
		menu.findItem(R.id.shopping_cart).setOnMenuItemClickListener(menuItem -> {
			ArtistShoppingCartFragment artistShoppingCartFragment = new ArtistShoppingCartFragment();
			Bundle bundle = new Bundle(getArguments());
			bundle.putAll(ArgsUtil.asBundle(listArtistProducts, ListArtistProducts.class));
			artistShoppingCartFragment.setArguments(bundle);
			openFragment(artistShoppingCartFragment);
			return true;
		});

		// The cart icon must be a LayerDrawable with a badge layer id, or this cast or the layer
		// lookup cannot work.
		LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.shopping_cart).getIcon();

		// The badge is only attached after onDone has set the product list, because drawing needs
		// that list to load the cart.
		if (listArtistProducts != null)
			icon.setDrawableByLayerId(R.id.badge, new Drawable() {
				@Override
				public void draw(@NonNull final Canvas canvas) {
					// The cart is reloaded from storage on every draw, so the count reflects the
					// latest saved cart without extra update calls.
					Bundle args = new Bundle(getArguments());
					args.putAll(ArgsUtil.asBundle(listArtistProducts, ListArtistProducts.class));
					String text = String.valueOf(ShoppingCart.loadFrom(getContext(), args).getOrder().getTotalItems());
					// An empty cart draws nothing, leaving the plain icon.
					if (text.equals("0")) return;

					Rect textBounds = new Rect();

					// Badge background circle
					Paint circleInnerPaint = new Paint();
					circleInnerPaint.setColor(getResources().getColor(R.color.background_dark));
					circleInnerPaint.setAntiAlias(true);
					circleInnerPaint.setStyle(Paint.Style.FILL);

					// Item count text
					Paint textPaint = new Paint();
					textPaint.setColor(getResources().getColor(R.color.text_light));
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint.setTextSize(40);
					textPaint.setAntiAlias(true);
					textPaint.setTextAlign(Paint.Align.CENTER);

					Rect bounds = getBounds();
					float width = bounds.right - bounds.left;
					float height = bounds.bottom - bounds.top;
					float cy = height / 2f;
					// The radius is a quarter of the larger side. For 96x96 bounds: radius 24, cy
					// becomes 48 + 24 - 1 + 5 = 76, cx is 19, and the circle is drawn with radius
					// (int) 29.5 = 29, toward the lower left of the icon.
					float		radiusInner = Math.max(width, height) / 2f / 2;
					cy = cy + (cy - radiusInner) - 1;
					cy += 5;
					float cx = radiusInner - 5;
					canvas.drawCircle(cx, cy, (int) (radiusInner + 5.5f), circleInnerPaint);

					textPaint.getTextBounds(text, 0, text.length(), textBounds);

					float textHeight = textBounds.bottom - textBounds.top ;
					// drawText takes a baseline, so adding half the text height centres the digits
					// vertically on the circle.
					float textY = cy + (textHeight / 2f);

					canvas.drawText(text, cx, textY, textPaint);
				}

				@Override
				public void setAlpha(int alpha) {
					// do nothing
				}

				@Override
				public void setColorFilter(final ColorFilter colorFilter) {
					// do nothing
				}

				@Override
				public int getOpacity() {
					// The badge draws only part of its bounds and may draw nothing, so it does not
					// report itself as opaque.
					return PixelFormat.UNKNOWN;
				}
			});
	}

	@Override
	public String getDynamicTitle() {
		// Relies on artist having been read from the arguments in setArguments.
		return getString(R.string.merchandise_title, artist.name);
	}

	@Override
	public int getTitle() {
		return R.string.app_name;
	}

	@Override
	public int getRootLayout() {
		return R.layout.fragment_merchandise;
	}

	/**
	 * The adapter is created here and is later cast back to ProductAdapter by updateUI, so this
	 * must run before onDone refreshes the list.
	 */
	@Override
	public void initUIAfterRefresh() {
		((RecyclerView) findViewById(R.id.list)).setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		((RecyclerView) findViewById(R.id.list)).setAdapter(new ProductAdapter());
		findViewById(R.id.list_orders).setOnClickListener(v -> {
			OrderTabsFragment orderTabsFragment = new OrderTabsFragment();
			orderTabsFragment.setArguments(getArguments());
			openFragment(orderTabsFragment);
		});
		findViewById(R.id.scan_order).setOnClickListener(v -> {
			QRScanFragment qrScanFragment = new QRScanFragment();
			qrScanFragment.setArguments(getArguments());
			openFragment(qrScanFragment);
		});
	}

	@Override
	public void refreshImpl(boolean cacheAllowed, Activity activity) {
		// zip emits only after both calls succeed; the Tuple carries the products as x and the
		// user as y.
		Single.zip(
				HttpApiCaller
						.getEntityCaller(activity, cacheAllowed)
						.create(ListArtistProductsService.class)
						.getListArtistProducts(artist.artistId),
				HttpApiCaller
						.getEntityCaller(activity, cacheAllowed)
						.create(UserService.class)
						.getUser(),
				Tuple::new
		)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Tuple<ListArtistProducts, User>>() {
					@Override
					public void onBeforeCallback() {
						// Stops the pull-to-refresh indicator.
						doneRefreshing();
					}

					@Override
					public Context getContextForObserver() {
						return ArtistMerchandiseFragment.this.getContext();
					}

					@Override
					public void onDone(Tuple<ListArtistProducts, User> tuple) {
						listArtistProducts = tuple.x;

						boolean isCrew = false;
						// The loop does not break, so if several "Crew" attributes exist the last
						// one decides; the check is whether its value contains the user id.
						for (ArtistDetails.Module.Attribute attribute : module.attributeList) {
							if (attribute.key.equals("Crew")) {
								isCrew = attribute.value.contains(tuple.y.userId);
							}
						}
						findViewById(R.id.crew).setVisibility(isCrew ? View.VISIBLE : View.GONE);

						// With no categories, category stays null and the single section is built
						// with a null title.
						if (category == null && listArtistProducts.getCategories().size() > 0) {
							category = listArtistProducts.getCategories().get(0).category;
						}

						// Passes the stored menu, which is still null if the framework has not
						// created it yet; that later framework call then adds the badge.
						onCreateOptionsMenu(menu, menuInflater);
						updateUI();
					}
				});
	}

	/**
	 * Requires initUIAfterRefresh to have set a ProductAdapter on the list, or this cast fails.
	 */
	private void updateUI() {
		((ProductAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter()).notifySectionsChanged();
	}

	/**
	 * Lays out one section of products, plus a full-width category picker header when there is
	 * more than one category.
	 */
	private class ProductAdapter extends AdvancedRecyclerViewAdapter<ProductViewHolder, Product> {
		ProductAdapter() {
			super(false);
		}

		@Override
		public void onBindHeaderViewHolder(HeaderViewHolder holder) {
			((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);

			((RecyclerView) holder.itemView.findViewById(R.id.category_list)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
			((RecyclerView) holder.itemView.findViewById(R.id.category_list)).setAdapter(new CategoryAdapter());
		}

		@Override
		public void onBindSectionHeaderViewHolder(SectionHeaderViewHolder holder, AdapterSection<Product> section) {
			super.onBindSectionHeaderViewHolder(holder, section);
			((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
		}

		@Override
		public void onBindNoResultsViewHolder(NoResultsViewHolder holder) {
			super.onBindNoResultsViewHolder(holder);
			((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
		}

		private void notifySectionsChanged() {
			// A single category needs no picker, so the header is shown only for two or more.
			setSupportsHeader(listArtistProducts.getCategories().size() > 1);
			List<AdapterSection<Product>> sections = new ArrayList<>();
			// Only the selected category's products are listed, under a section titled with that
			// category.
			sections.add(new AdapterSection<>(category, listArtistProducts.getProducts(category)));
			setSections(sections);
		}

		@Override
		public ProductViewHolder onCreateContentViewHolder(ViewGroup parent) {
			return new ProductViewHolder(parent);
		}

		@Override
		public void onBindContentViewHolder(ProductViewHolder holder, Product product) {
			holder.fillWith(new ProductViewModel(product));

			// The product screen gets the full product list alongside the chosen product, layered
			// over a copy of this fragment's arguments.
			holder.itemView.setOnClickListener(v -> {
				Fragment fragment = new ArtistProductFragment();
				Bundle args = new Bundle(getArguments());
				args.putAll(ArgsUtil.asBundle(listArtistProducts, ListArtistProducts.class));
				args.putAll(ArgsUtil.asBundle(product, Product.class));
				fragment.setArguments(args);
				openFragment(fragment);
			});
		}

		@Override
		public int getHeaderLayout() {
			return R.layout.list_item_header_categories;
		}

		@Override
		public int getSectionHeaderLayout() {
			return R.layout.list_item_header_indent;
		}
	}

	/**
	 * Fills the horizontal picker with one untitled section whose items are the category entries
	 * from the product list. Its constructor reads listArtistProducts, so it must only be built
	 * after onDone has stored it, which the header binding ensures.
	 */
	private class CategoryAdapter extends AdvancedRecyclerViewAdapter<CategoryViewHolder, Product> {
		CategoryAdapter() {
			super(false);

			List<AdapterSection<Product>> sections = new ArrayList<>();
			sections.add(new AdapterSection<>(listArtistProducts.getCategories()));
			setSections(sections);
		}

		@Override
		public CategoryViewHolder onCreateContentViewHolder(ViewGroup parent) {
			return new CategoryViewHolder(parent);
		}

		@Override
		public void onBindContentViewHolder(CategoryViewHolder holder, Product product) {
			holder.fillWith(new CategoryViewModel(product));

			holder.itemView.setOnClickListener(v -> {
				Fragment fragment = new ArtistMerchandiseFragment();
				Bundle args = new Bundle(getArguments());
				// Overrides any existing category in the copied arguments, so the new fragment
				// opens directly on the chosen category.
				args.putString("category", product.category);
				fragment.setArguments(args);
				openFragment(fragment);
			});
		}
	}


}
