// Stand-in for Google Maps' GoogleMap (play-services-maps, not on the class path): keeps markers, ground overlays, polylines, camera and padding, and shows them in a plain view (Web Mercator, 256 dp tiles, no base map).
// Each marker is a child view tagged with its Marker; its click calls the marker click listener and, unless that returns true, centres the marker and opens the info window: a child view tagged "info_window" whose click calls the info window click listener. A click on the map closes it.
// Ground overlays are ImageViews tagged with their GroundOverlay; polylines are drawn above everything. Camera changes call the camera move listener at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	private final Surface surface;
	private final Map<View, Item> items = new LinkedHashMap<>();
	private final List<PolylineOptions> lines = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private int padLeft, padTop, padRight, padBottom;
	private View infoWindow;
	private View infoAnchor;
	private OnCameraMoveListener onCameraMoveListener;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private static final class Item {
		final Marker marker;
		final GroundOverlay overlay;
		final float zIndex;
		final float anchorU;
		final float anchorV;

		Item(Marker marker, GroundOverlay overlay, float zIndex, float anchorU, float anchorV) {
			this.marker = marker;
			this.overlay = overlay;
			this.zIndex = zIndex;
			this.anchorU = anchorU;
			this.anchorV = anchorV;
		}
	}

	GoogleMap(Context context) {
		surface = new Surface(context);
		surface.setOnClickListener(v -> hideInfoWindow());
	}

	View getView() {
		return surface;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			double dx = x(b.northeast.longitude) - x(b.southwest.longitude);
			double dy = y(b.southwest.latitude) - y(b.northeast.latitude);
			double w = width() - padLeft - padRight - 2 * update.padding;
			double h = height() - padTop - padBottom - 2 * update.padding;
			double zoom = Math.log(Math.min(w / dx, h / dy) / (256 * density())) / Math.log(2);
			double ym = (y(b.southwest.latitude) + y(b.northeast.latitude)) / 2;
			LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * ym)))), (b.southwest.longitude + b.northeast.longitude) / 2);
			camera = new CameraPosition(target, clamp((float) zoom));
		} else {
			camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : clamp(update.zoom));
		}
		refresh();
		if (onCameraMoveListener != null)
			onCameraMoveListener.onCameraMove();
	}

	/**
	 * Jumps to the new camera at once, unlike Google Maps, which animates over time and reports
	 * camera moves while it goes.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		refresh();
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null)
			throw new IllegalArgumentException("no position");
		View view;
		if (options.getIcon() != null) {
			ImageView image = new ImageView(surface.getContext());
			image.setImageDrawable(options.getIcon().getDrawable(surface.getResources()));
			image.setContentDescription(options.getTitle());
			view = image;
		} else {
			TextView text = new TextView(surface.getContext());
			text.setText(options.getTitle());
			view = text;
		}
		Marker marker = new Marker(options, this::refresh, () -> remove(view));
		view.setTag(marker);
		view.setOnClickListener(v -> markerTapped(marker, v));
		items.put(view, new Item(marker, null, options.getZIndex(), options.getAnchorU(), options.getAnchorV()));
		surface.addView(view);
		return marker;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		ImageView view = new ImageView(surface.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageDrawable(options.getImage().getDrawable(surface.getResources()));
		GroundOverlay overlay = new GroundOverlay(options, this::refresh, () -> remove(view));
		view.setTag(overlay);
		items.put(view, new Item(null, overlay, 0, 0, 0));
		surface.addView(view);
		return overlay;
	}

	public Polyline addPolyline(PolylineOptions options) {
		lines.add(options);
		refresh();
		return new Polyline(options, () -> {
			lines.remove(options);
			refresh();
		});
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		onCameraMoveListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	private void markerTapped(Marker marker, View markerView) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
			return;
		// Jumps straight to the marker, where Google Maps animates the camera there.
		moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		hideInfoWindow();
		View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (content == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null && marker.getTitle() == null)
				return;
			if (contents == null) {
				TextView text = new TextView(surface.getContext());
				text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
				contents = text;
			}
			FrameLayout frame = new FrameLayout(surface.getContext());
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(16, 16, 16, 16);
			frame.addView(contents);
			content = frame;
		}
		// The whole window takes the tap, as the real one (a picture) does.
		FrameLayout window = new FrameLayout(surface.getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return true;
			}
		};
		window.addView(content);
		window.setTag("info_window");
		window.setOnClickListener(v -> {
			if (onInfoWindowClickListener != null)
				onInfoWindowClickListener.onInfoWindowClick(marker);
		});
		infoWindow = window;
		infoAnchor = markerView;
		surface.addView(window);
	}

	private void hideInfoWindow() {
		if (infoWindow != null)
			surface.removeView(infoWindow);
		infoWindow = null;
		infoAnchor = null;
	}

	private void remove(View view) {
		items.remove(view);
		surface.removeView(view);
		if (view == infoAnchor)
			hideInfoWindow();
	}

	private void refresh() {
		for (Map.Entry<View, Item> entry : items.entrySet()) {
			if (entry.getValue().overlay != null)
				entry.getKey().setVisibility(entry.getValue().overlay.isVisible() ? View.VISIBLE : View.GONE);
		}
		surface.requestLayout();
		surface.invalidate();
	}

	private static float clamp(float zoom) {
		return zoom >= MAX_ZOOM ? MAX_ZOOM : zoom >= MIN_ZOOM ? zoom : MIN_ZOOM;
	}

	private float density() {
		return surface.getResources().getDisplayMetrics().density;
	}

	/**
	 * Before the first measure this falls back to the screen size, so newLatLngBounds works before
	 * layout here, unlike Google Maps, which throws IllegalStateException when the map has no size
	 * yet.
	 */
	private int width() {
		return surface.getMeasuredWidth() > 0 ? surface.getMeasuredWidth() : surface.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return surface.getMeasuredHeight() > 0 ? surface.getMeasuredHeight() : surface.getResources().getDisplayMetrics().heightPixels;
	}

	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double y(double latitude) {
		// Latitudes are cut at 85 degrees, a little short of the about 85.05 where Google Maps'
		// Web Mercator square ends.
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private PointF point(LatLng position) {
		double scale = 256 * density() * Math.pow(2, camera.zoom);
		return new PointF((float) ((padLeft + width() - padRight) / 2.0 + (x(position.longitude) - x(camera.target.longitude)) * scale),
				(float) ((padTop + height() - padBottom) / 2.0 + (y(position.latitude) - y(camera.target.latitude)) * scale));
	}

	private RectF rect(LatLngBounds bounds) {
		PointF southwest = point(bounds.southwest);
		PointF northeast = point(bounds.northeast);
		return new RectF(southwest.x, northeast.y, northeast.x, southwest.y);
	}

	/** Drawing order: overlays, then markers (each by z-index), then the info window. */
	private int compare(View a, View b) {
		Item ia = items.get(a);
		Item ib = items.get(b);
		int layerA = ia == null ? 2 : ia.overlay != null ? 0 : 1;
		int layerB = ib == null ? 2 : ib.overlay != null ? 0 : 1;
		if (layerA != layerB)
			return Integer.compare(layerA, layerB);
		return layerA == 2 ? 0 : Float.compare(ia.overlay != null ? ia.overlay.getZIndex() : ia.zIndex, ib.overlay != null ? ib.overlay.getZIndex() : ib.zIndex);
	}

	private final class Surface extends ViewGroup {
		Surface(Context context) {
			super(context);
			setChildrenDrawingOrderEnabled(true);
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Item item = items.get(child);
				if (item != null && item.overlay != null) {
					RectF r = rect(item.overlay.getBounds());
					child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.width())), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(r.height())), MeasureSpec.EXACTLY));
				} else {
					child.measure(unspecified, unspecified);
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (Map.Entry<View, Item> entry : items.entrySet()) {
				View view = entry.getKey();
				Item item = entry.getValue();
				int left, top;
				if (item.overlay != null) {
					RectF rect = rect(item.overlay.getBounds());
					left = Math.round(rect.left);
					top = Math.round(rect.top);
				} else {
					PointF p = point(item.marker.getPosition());
					left = Math.round(p.x - item.anchorU * view.getMeasuredWidth());
					top = Math.round(p.y - item.anchorV * view.getMeasuredHeight());
				}
				view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
			}
			if (infoWindow != null) {
				int left = (infoAnchor.getLeft() + infoAnchor.getRight() - infoWindow.getMeasuredWidth()) / 2;
				int top = infoAnchor.getTop() - infoWindow.getMeasuredHeight();
				infoWindow.layout(left, top, left + infoWindow.getMeasuredWidth(), top + infoWindow.getMeasuredHeight());
			}
		}

		@Override
		protected int getChildDrawingOrder(int count, int i) {
			Integer[] order = new Integer[count];
			for (int j = 0; j < count; j++)
				order[j] = j;
			Arrays.sort(order, (a, b) -> compare(getChildAt(a), getChildAt(b)));
			return order[i];
		}

		/**
		 * Lines are drawn after all children, so they lie over markers and the info window, unlike
		 * Google Maps, where markers always stay above polylines.
		 */
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			for (PolylineOptions line : lines) {
				paint.setStrokeWidth(line.getWidth());
				paint.setColor(line.getColor());
				Path path = new Path();
				List<LatLng> points = line.getPoints();
				for (int i = 0; i < points.size(); i++) {
					PointF p = point(points.get(i));
					if (i == 0)
						path.moveTo(p.x, p.y);
					else
						path.lineTo(p.x, p.y);
				}
				canvas.drawPath(path, paint);
			}
		}
	}
}
