/*
 * Shows an event's map. The arguments supply the event and an optional route to highlight. When
 * the map arrives asynchronously, configureMap draws the layer images, point-of-interest markers,
 * the recorded parking marker, the route and a my-location marker, then frames the camera on the
 * event region or the route. Each layer image is shown only while the camera zoom is at or above
 * that layer's zoom level; this is rechecked on every camera move and whenever a layer bitmap
 * arrives. The location permission is checked on each resume, and once granted, location updates
 * move the my-location marker.
 */
package com.priverix.festivalapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseFragment;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.MapLayer;
import com.priverix.festivalapp.legacy.entity.PointOfInterest;
import com.priverix.festivalapp.legacy.entity.Route;
import com.priverix.festivalapp.legacy.entity.WayPoint;
import com.priverix.festivalapp.module.map.RecordLocationHelper;
import com.priverix.festivalapp.util.ImageUtil;
import com.priverix.festivalapp.util.LocationListenerManager;
import com.priverix.festivalapp.util.MapUtil;
import com.priverix.festivalapp.util.PermissionUtility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import java.util.HashMap;

public class MapFragment extends SupportMapFragment implements LocationListenerManager.CustomLocationListener, PermissionUtility.PermissionRequestListener {

  /**
   * Size of the pin artwork in its own units; the circle and anchor coordinates below use these
   * units and are divided by this size to get fractions.
   */
  private static final float MARKER_WIDTH = 128;
  private static final float MARKER_HEIGHT = 125;

  /**
   * Circle inside the pin where composeIcon draws the cropped image, scaled from pin units to the
   * final bitmap size.
   */
  private static final float CIRCLE_CENTER_X = 46;
  private static final float CIRCLE_CENTER_Y = 46;
  private static final float CIRCLE_RADIUS = 40;

  /**
   * Pin tip in pin units; the Y value is counted up from the bottom edge, as createDefaultAnchor
   * shows.
   */
  private static final float MARKER_CENTER_X = 46;
  private static final float MARKER_CENTER_Y = 14;

  /**
   * Pixel padding kept around the route bounds whenever the camera is framed on a highlighted
   * route.
   */
  private static final int ROUTE_PADDING = 100;

  /**
   * Null until onMapReady, so the button handlers and zoomToRoute return early while it is unset.
   */
  private GoogleMap googleMap;

  private Event currentEvent;
  private Route highlightRoute;

  /**
   * Polyline for highlightRoute; addRouteToMap replaces it, and both configureMap and zoomToRoute
   * read its bounds for camera framing.
   */
  private Polyline highlightRoutePolyline;
  /**
   * Created only after the indicator bitmap loads; it sits at 0,0 until the first location update.
   */
  private Marker myLocationMarker;
  private Marker recordedLocationMarker;
  /**
   * Point-of-interest markers, kept so the next addPointsOfInterestToMap can remove them before
   * adding new ones.
   */
  private ArrayList<Marker> markers = new ArrayList<>();
  /**
   * Filled asynchronously as layer bitmaps load, so it may hold fewer layers than the event map
   * lists.
   */
  private HashMap<MapLayer, GroundOverlay> overlays = new HashMap<>();

  /**
   * Created once per fragment instance and paused or stopped with the fragment's lifecycle.
   */
  private LocationListenerManager locationListenerManager;

  public MapFragment() {
    super();
    locationListenerManager = new LocationListenerManager();
  }

  /**
   * The bundle must be non-null because values are read from it directly. A missing key leaves the
   * field null, and configureMap then does nothing when there is no event.
   */
  @Override
  public void setArguments(Bundle bundle) {
    super.setArguments(bundle);
    currentEvent = (Event) bundle.getSerializable("currentEvent");
    highlightRoute = (Route) bundle.getSerializable("highlightRoute");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The platform map view goes in at child index 0, so the overlay's buttons draw on top of the
    // map.
    View mapView = super.onCreateView(inflater, container, savedInstanceState);
    // This overlay layout becomes the fragment's root view, and its buttons are wired before the
    // map view is inserted.
    RelativeLayout mapOverlay = (RelativeLayout) inflater.inflate(R.layout.map_overlay, null);

    // Does nothing until both the map and the my-location marker exist; the marker appears only
    // after its bitmap loads.
    mapOverlay.findViewById(R.id.my_location).setOnClickListener((view) -> {
      if(googleMap == null || myLocationMarker == null){
        return;
      }
      googleMap.animateCamera(CameraUpdateFactory.newLatLng(myLocationMarker.getPosition()));
    });

    // Animates the camera to fit the event's map region with no padding.
    mapOverlay.findViewById(R.id.event_location).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (googleMap == null || currentEvent == null) return;
        LatLngBounds latLngBounds = MapUtil.createRegion(currentEvent.getMap());
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
      }
    });

    // The parent fragment is cast to BaseFragment, so this map must be hosted inside one;
    // currentEvent comes from setArguments, which has already run.
    new RecordLocationHelper(currentEvent).configure((BaseFragment) getParentFragment(),
        mapOverlay.findViewById(R.id.parking_location));

    mapOverlay.addView(mapView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    return mapOverlay;
  }

  /**
   * Replaces the highlighted route, redraws its polyline and moves the camera at once, without
   * animation, to the polyline bounds. Calls before the map is ready are ignored.
   */
  public void zoomToRoute(Route route) {
    if (googleMap == null) return;
    highlightRoute = route;
    addRouteToMap();
    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MapUtil.createRegion(highlightRoutePolyline), ROUTE_PADDING));
  }

  /**
   * Reads the stored location for this event. If none is stored, nothing is drawn; an existing
   * marker is moved rather than duplicated. The icon is the parking image in the default blue pin,
   * because no point is passed.
   */
  private void addRecordedLocationToMap() {
    LatLng recordedLocation = RecordMyLocationFragment.recordedLocation(getActivity(), currentEvent.getEventId());
    if (recordedLocation == null) return;
    if (recordedLocationMarker != null) {
      recordedLocationMarker.setPosition(recordedLocation);
      return;
    }

    BitmapDescriptor bitmapDescriptor = composeIcon(null, BitmapFactory.decodeResource(getResources(), R.drawable.parking));
    final MarkerOptions markerOptions = new MarkerOptions().zIndex(5f).position(recordedLocation).icon(bitmapDescriptor).title(getString(R.string.location_car));
    createDefaultAnchor(markerOptions);

    // The marker is assigned on the UI thread, so recordedLocationMarker stays null until that
    // runnable has run.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        recordedLocationMarker = googleMap.addMarker(markerOptions);
      }
    });
  }

  /**
   * Converts the pin tip to anchor fractions: 46/128 ≈ 0.36 across and (125−14)/125 = 0.888 down,
   * which puts the tip 14 units above the bottom edge.
   */
  private void createDefaultAnchor(MarkerOptions markerOptions) {
    markerOptions.anchor(MARKER_CENTER_X / MARKER_WIDTH, (MARKER_HEIGHT - MARKER_CENTER_Y) / MARKER_HEIGHT);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes this fragment as the listener, so the utility can report a granted permission back
    // through permissionWasGranted.
    PermissionUtility.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // configureMap runs only from this callback, after googleMap is set.
    getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        MapFragment.this.googleMap = googleMap;
        configureMap();
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    locationListenerManager.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    locationListenerManager.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked on every resume, so location updates can start once the permission is granted.
    PermissionUtility.checkLocationPermissions(this);
  }

  @Override
  public Fragment getFragment() {
    return this;
  }

  @Override
  public void permissionWasGranted() {
    // Location updates start only here, after permission, by building the client and then
    // registering this fragment for updates.
    locationListenerManager.createGoogleApiClient(getActivity());
    locationListenerManager.addListener(this);
  }

  @Override
  public void onLocationChanged(Location location) {
    // Updates that arrive before the marker exists, or that carry no location, are ignored.
    if (myLocationMarker != null && location != null) {
      myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
    }
  }

  @Override
  public void locationUpdateFailed() {

  }

  /**
   * The order matters: addRouteToMap must run before the camera framing below, because the route
   * bounds are read from highlightRoutePolyline. Without an event, the map is left unconfigured.
   */
  private void configureMap() {
    if (currentEvent == null) return;
    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

      @Override
      public View getInfoWindow(Marker marker) {
        // Only markers tagged with a PointOfInterest get the custom window; parking and
        // my-location markers return null and fall back to the default.
        if (marker.getTag() == null || !(marker.getTag() instanceof PointOfInterest)) return null;
        View view = getLayoutInflater(null).inflate(R.layout.info_window_point_of_interest, null, false);
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText((((PointOfInterest) marker.getTag()).getName()));

        return view;
      }

      @Override
      public View getInfoContents(Marker marker) {
        return null;
      }
    });
    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

      @Override
      public void onInfoWindowClick(Marker marker) {
        // Clicks on markers that are not points of interest are ignored.
        if (marker.getTag() == null || !(marker.getTag() instanceof PointOfInterest)) return;
        // The fragment's own argument bundle is reused, so the detail screen gets currentEvent
        // along with the selected point.
        Bundle arguments = getArguments();
        arguments.putSerializable("selectedPointOfInterest", (PointOfInterest) marker.getTag());
        Fragment fragment = new PointOfInterestFragment();
        fragment.setArguments(arguments);

        new Thread() {
          @Override
          public void run() {
            ((NavigationActivity) getActivity()).openFragment(fragment, true, true);
          }
        }.start();
      }
    });
    // The route is drawn synchronously; the layers, point markers and my-location marker appear
    // later, when their bitmaps finish loading.
    addOverlayToMap();
    addPointsOfInterestToMap();
    addRecordedLocationToMap();
    addRouteToMap();
    addMyLocationToMap();
    googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

      @Override
      public void onCameraMove() {
        mapCameraWasMoved();
      }
    });

    // By default the camera fits the event region with no padding; with a highlighted route it
    // fits the route polyline with ROUTE_PADDING instead.
    LatLngBounds latLngBounds = MapUtil.createRegion(currentEvent.getMap());
    int padding = 0;
    if (highlightRoute != null) {
      latLngBounds = MapUtil.createRegion(highlightRoutePolyline);
      padding = ROUTE_PADDING;
    }
    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
    // Sets overlay visibility for the initial zoom right away, for any layers that have already
    // loaded.
    mapCameraWasMoved();


    // Resolves the theme's action bar height to pixels, or keeps 0 if the theme lacks the
    // attribute; the map padding then keeps map UI below the bar.
    TypedValue tv = new TypedValue();
    int actionBarHeight = 0;
    if(getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
      actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
    }
    googleMap.setPadding(0, actionBarHeight, 0, 0);
  }

  /**
   * A layer is visible when zoom ≥ its level. With a level of 16, a zoom of 15.5 hides it and 16.0
   * shows it. Only layers whose bitmap has loaded are checked.
   */
  private void mapCameraWasMoved() {
    CameraPosition cameraPosition = googleMap.getCameraPosition();
    for (MapLayer mapLayer : overlays.keySet()) {
      boolean visible = cameraPosition.zoom >= mapLayer.getZoomLevel();
      overlays.get(mapLayer).setVisible(visible);
    }
  }

  /**
   * Each layer's z-index is its position in the layer list, so later layers draw above earlier
   * ones. A layer whose bitmap fails to load is left out.
   */
  private void addOverlayToMap() {
    removeOverlaysFromMap();

    int index = 0;
    for (final MapLayer mapLayer : currentEvent.getMap().getMapLayerList()) {
      // A final copy of the loop counter, because the callback runs after the loop has moved on.
      final int currentZIndex = index;
      ImageUtil.getBitmap(getActivity(), mapLayer.getImageId(), new ImageUtil.BitmapListener() {
        @Override
        public void onException(Exception exception) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
          addGroundOverlay(bitmap);
        }

        private void addGroundOverlay(Bitmap bitmap) {
          BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
          LatLngBounds bounds = MapUtil.createRegion(mapLayer);
          GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions().image(bitmapDescriptor).positionFromBounds(bounds);
          GroundOverlay groundOverlay = googleMap.addGroundOverlay(groundOverlayOptions);
          groundOverlay.setZIndex(currentZIndex);
          // Added hidden; mapCameraWasMoved then shows or hides it at once for the current zoom.
          groundOverlay.setVisible(false);
          overlays.put(mapLayer, groundOverlay);
          mapCameraWasMoved();
        }
      });
      index++;
    }
  }

  /**
   * Removes each overlay from the map and then empties the map of entries so they are not removed
   * twice.
   */
  private void removeOverlaysFromMap() {
    for (GroundOverlay groundOverlay : overlays.values()) {
      groundOverlay.remove();
    }
    overlays.clear();
  }

  /**
   * Removes any earlier polyline first, so only one route is ever drawn. The route uses the
   * maximum z-index, so it lies above the layers and markers.
   */
  private void addRouteToMap() {
    if (highlightRoutePolyline != null) {
      highlightRoutePolyline.remove();
    }

    if (highlightRoute != null) {
      PolylineOptions options = new PolylineOptions();
      options.zIndex(Float.MAX_VALUE);

      LatLng recordedLocation = RecordMyLocationFragment.recordedLocation(getActivity(), currentEvent.getEventId());
      // The route starts at the recorded parking location, when one is recorded, then follows
      // the waypoints in list order.
      if (recordedLocation != null) options.add(recordedLocation);
      for (WayPoint wayPoint : highlightRoute.getWayPointList()) {
        options.add(new LatLng(wayPoint.getLatitude(), wayPoint.getLongitude()));
      }
      // Width and colour are stored as strings; Color.parseColor accepts forms such as "#FF0000",
      // and malformed values throw.
      options.width(Float.parseFloat(highlightRoute.getWidth()));
      options.color(Color.parseColor(highlightRoute.getColor()));
      highlightRoutePolyline = googleMap.addPolyline(options);
    }
  }

  /**
   * Uses the event map's indicator image with a centred anchor, starting at 0,0 until
   * onLocationChanged moves it.
   */
  private void addMyLocationToMap() {
    if (myLocationMarker != null) {
      myLocationMarker.remove();
    }

    ImageUtil.getBitmap(getActivity(), currentEvent.getMap().getMyLocationIndicator().getImageId(), new ImageUtil.BitmapListener() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        addMyLocationIndicator(bitmap);
      }

      private void addMyLocationIndicator(Bitmap bitmap) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        try {
          MarkerOptions markerOptions = new MarkerOptions()
              .zIndex(Float.MAX_VALUE)
              .position(new LatLng(0, 0))
              .icon(bitmapDescriptor)
              .title(getString(R.string.android_my_location_marker_title))
              .anchor(0.5f, 0.5f);
          myLocationMarker = googleMap.addMarker(markerOptions);
        } catch (IllegalArgumentException e) {
          Log.e("festivalmap", "Point of interest could not be loaded");
        }
      }

      @Override
      public void onException(Exception exception) {

      }
    });
  }

  private void removePointsOfInterestFromMap() {
    for (Marker marker : markers) {
      marker.remove();
    }
    markers.clear();
  }

  private void addPointsOfInterestToMap() {
    // Old markers are cleared first. One bitmap request is made per point, and each marker is
    // added when its bitmap arrives.
    removePointsOfInterestFromMap();

    for (final PointOfInterest pointOfInterest : currentEvent.getPointOfInterestList()) {
      ImageUtil.getBitmap(getContext(), pointOfInterest.getImageId(), new ImageUtil.BitmapListener() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
          addMarker(bitmap);
        }

        private void addMarker(Bitmap bitmap) {
          try {
            MarkerOptions options = new MarkerOptions().position(new LatLng(pointOfInterest.getLatitude(), pointOfInterest.getLongitude()))
                .icon(composeIcon(pointOfInterest, bitmap))
                .title(pointOfInterest.getName())
                .snippet(pointOfInterest.getDescription());

            createDefaultAnchor(options);
            Marker marker = googleMap.addMarker(options);
            // The tag lets the info window adapter and the click listener recover the point behind
            // the marker.
            marker.setTag(pointOfInterest);
            markers.add(marker);
          } catch (IllegalArgumentException e) {
            Log.e("festivalmap", "Point of interest could not be loaded");
          }
        }

        @Override
        public void onException(Exception exception) {

        }
      });
    }
  }

  /**
   * Looks up a pin named "large_<color>_pin", for example color "red" gives "large_red_pin", and
   * uses the blue pin when there is no color or no such image.
   */
  private Bitmap findBackgroundIcon(PointOfInterest pointOfInterest) {
    Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.large_blue_pin);
    if (pointOfInterest != null && pointOfInterest.getColor() != null) {
      String imageName = "large_" + pointOfInterest.getColor() + "_pin";
      Bitmap bitmap = ImageUtil.getBitmapByName(getContext(), imageName);
      if (bitmap != null) {
        backgroundBitmap = bitmap;
      }
    }
    return backgroundBitmap;
  }

  /**
   * Returns a placeholder image when the activity or display is unavailable. Otherwise it draws
   * the pin stretched to a 72dp square, which is 144px at density 2.0.
   */
  private BitmapDescriptor composeIcon(PointOfInterest pointOfInterest, Bitmap icon) {
    DisplayMetrics metrics = new DisplayMetrics();
    if(getActivity() ==  null || getActivity().getWindowManager() == null || getActivity().getWindowManager().getDefaultDisplay() == null){
        return BitmapDescriptorFactory.fromResource(R.drawable.missing_image);
    }
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int bitmapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, metrics);
    Bitmap backgroundBitmap = findBackgroundIcon(pointOfInterest);
    Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    Paint paint = new Paint();
    canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, bitmapSize, bitmapSize), paint);

    // For a 144px bitmap this maps circle units 6..86 to about 6.75..96.75 px across and
    // 6.91..99.07 px down.
    RectF rect = new RectF((bitmapSize * (CIRCLE_CENTER_X - CIRCLE_RADIUS)) / MARKER_WIDTH, (bitmapSize * (CIRCLE_CENTER_Y - CIRCLE_RADIUS)) / MARKER_HEIGHT, (bitmapSize * (CIRCLE_CENTER_X + CIRCLE_RADIUS)) / MARKER_WIDTH, (bitmapSize * (CIRCLE_CENTER_Y + CIRCLE_RADIUS)) / MARKER_HEIGHT);
    // The icon is cropped to its shorter side, so non-square images still fill the circle.
    int maxWidthHeight = icon.getHeight() > icon.getWidth() ? icon.getWidth() : icon.getHeight();
    Bitmap croppedIcon = ImageUtil.getCroppedBitmap(icon, maxWidthHeight, getContext());
    canvas.drawBitmap(croppedIcon, null, rect, paint);

    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

    croppedIcon.recycle();
    backgroundBitmap.recycle();
    // The caller's icon bitmap is recycled here, so callers must not use it after this call.
    icon.recycle();
    bitmap.recycle();

    return bitmapDescriptor;
  }
}
