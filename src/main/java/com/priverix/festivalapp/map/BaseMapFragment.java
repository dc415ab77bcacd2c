/*
 * Base map screen whose content comes from subclass hooks: an overlay layout around the map, a
 * title, an initial camera, zoom-dependent image overlays and point-of-interest markers.
 * onCreateView puts the map view under the inflated overlay layout. Once the map arrives,
 * configureMap rebuilds overlays, markers and the my-location marker from the subclass lists, and
 * updateUI runs the same rebuild. Overlay images load through Picasso and are cached by URL, and
 * each camera move shows or hides overlays by zoom. After location permission is granted, location
 * updates move the my-location marker.
 */
package com.priverix.festivalapp.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.util.LocationListenerManager;
import com.priverix.festivalapp.util.PermissionUtility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseMapFragment extends SupportMapFragment implements LocationListenerManager.CustomLocationListener, PermissionUtility.PermissionRequestListener {

    private ViewGroup root;
    private GoogleMap googleMap;
    /**
     * Markers built from getPointOfInterestList, each tagged with its item. They are removed and
     * the list is cleared before every rebuild.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private List<GroundOverlay> groundOverlays = new ArrayList<>();
    /**
     * Maps image URL to descriptor. Entries are only added, never removed, so once a URL has
     * loaded, later rebuilds add its overlay without waiting.
     */
    private HashMap<String, BitmapDescriptor> bitmapCache = new HashMap<>();
    /**
     * Picasso keeps only weak references to Target objects, so pending targets are held here until
     * they load, fail or are cancelled.
     */
    private List<Target> targets = new ArrayList<>();
    /**
     * Set after the initial camera update is applied, so later rebuilds leave the camera where the
     * user moved it.
     */
    private boolean cameraInitialized = false;
    private Marker myLocationMarker;
    private LocationListenerManager locationListenerManager;


    public BaseMapFragment() {
        super();
        // The manager exists from construction but gets its API client and listener only in
        // permissionWasGranted.
        locationListenerManager = new LocationListenerManager();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    protected abstract CameraUpdate getInitialCameraUpdate();

    public abstract void initOverlay(ViewGroup root);

    public abstract int getOverlayLayout();

    public abstract int getTitle();

    public String getDynamicTitle(){
        return null;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    /**
     * Expects the activity to have a support action bar. Its only caller, setTitle, checks this
     * before calling.
     */
    private void setActionBarTitle(Activity context, int titleRes, Object... formatArgs) {
        SpannableString title = new SpannableString(context.getString(titleRes, formatArgs));

        ((AppCompatActivity) context).getSupportActionBar().setTitle(title);

    }

    /**
     * A non-null getDynamicTitle takes precedence and is formatted into place_holder. Otherwise a
     * getTitle resource id above 0 is used. With 0 or less, the title is left unchanged.
     */
    public final void setTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar == null)
            return;

        actionBar.setDisplayUseLogoEnabled(false);

        if (getDynamicTitle() != null) {
            setActionBarTitle(getActivity(), R.string.place_holder, getDynamicTitle());
        }
        else if (getTitle() > 0) {
            setActionBarTitle(getActivity(), getTitle());
        }
    }

    public void openFragment(Fragment fragment) {
        // Does nothing when the fragment is detached or hosted by another activity type.
        if(getActivity() != null && getActivity() instanceof NavigationActivity)
            ((NavigationActivity) getActivity()).openFragment(fragment, true, true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
                                   Bundle savedInstanceState) {
        // The overlay root must be a RelativeLayout or the cast fails. initOverlay runs before the
        // map view is inserted at index 0, so the map draws first and the overlay views stay on
        // top.
        View original = super.onCreateView(inflater, parent, savedInstanceState);


        root = (RelativeLayout) inflater.inflate(getOverlayLayout(), null);
        initOverlay(root);

        root.addView(original, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtility.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map arrives asynchronously, and googleMap stays null until then. updateUI,
        // moveToMyLocation and configureMap all dereference it, so they must not run before this
        // callback.
        getMapAsync(googleMap -> {
            BaseMapFragment.this.googleMap = googleMap;
            configureMap();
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
        // Title and permission are checked again on every resume, so a changed getDynamicTitle
        // shows up after returning to the screen.
        setTitle();
        PermissionUtility.checkLocationPermissions(this);
    }

    @Override
    public void permissionWasGranted() {
        // Builds the API client for the current activity and registers this fragment, so fixes
        // arrive in onLocationChanged.
        locationListenerManager.createGoogleApiClient(getActivity());
        locationListenerManager.addListener(this);
    }

    @Override
    public void locationUpdateFailed() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes arriving before addMyLocationToMap has created the marker are dropped, as are null
        // fixes.
        if (myLocationMarker != null && location != null)
            myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public void updateUI() {
        configureMap();
    }

    private void configureMap() {

        addOverlaysToMap();
        addPointsOfInterestToMap();
        addMyLocationToMap();
        // The listener re-applies zoom visibility on each camera move, and the direct call below
        // applies it once for the current camera straight away.
        googleMap.setOnCameraMoveListener(() -> mapCameraWasMoved());

        if (!cameraInitialized) {
            googleMap.moveCamera(getInitialCameraUpdate());
            cameraInitialized = true;
        }

        mapCameraWasMoved();

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;

        // Top padding equals the theme's action bar height, so map controls and camera centring
        // stay clear of the bar. If the attribute does not resolve, the padding stays 0.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        googleMap.setPadding(0, actionBarHeight, 0, 0);

        // A marker tagged with a PointOfInterestItem forwards the tap to performClick on that
        // item's view. Returning true skips the map's default info window and camera move. Other
        // markers, such as my-location, return false and keep the default.
        googleMap.setOnMarkerClickListener(marker -> {
            if (marker.getTag() instanceof PointOfInterestItem) {

                View v = ((PointOfInterestItem) marker.getTag()).getView();

                v.performClick();

                return true;
            }

            return false;
        });
    }

    /**
     * Empty by default. Subclasses override it to supply overlays, and the list is read again on
     * every rebuild.
     */
    public List<ZoomOverlay> getZoomOverlays() {
        return new ArrayList<>();
    }

    public interface ZoomOverlay {
        LatLngBounds getBounds();

        Double getZoomLevelAppear();

        Double getZoomLevelDisappear();

        String getImageUrl();
    }

    /**
     * An overlay is visible when appear <= zoom < disappear. For example, with appear 15 and
     * disappear 18, zoom 17.5 shows it and zoom 18 hides it. Each overlay's tag must be its
     * ZoomOverlay, which addOverlay sets.
     */
    private void mapCameraWasMoved() {
        CameraPosition cp = googleMap.getCameraPosition();

        for (GroundOverlay overlay : groundOverlays) {
            ZoomOverlay data = (ZoomOverlay) overlay.getTag();
            overlay.setVisible(cp.zoom >= data.getZoomLevelAppear() && cp.zoom < data.getZoomLevelDisappear());
        }
    }

    private void addOverlay(ZoomOverlay overlay, int z) {
        // The descriptor is taken from bitmapCache, so callers put it there before calling.
        GroundOverlayOptions options = new GroundOverlayOptions()
                .image(bitmapCache.get(overlay.getImageUrl()))
                .positionFromBounds(overlay.getBounds());

        GroundOverlay groundOverlay = googleMap.addGroundOverlay(options);
        groundOverlay.setZIndex(z);
        // The overlay starts hidden, and the mapCameraWasMoved call below sets its visibility for
        // the current zoom.
        groundOverlay.setVisible(false);
        groundOverlay.setTag(overlay);
        groundOverlays.add(groundOverlay);

        mapCameraWasMoved();
    }

    /**
     * Removes existing overlays and pending loads first, so repeated rebuilds do not stack
     * duplicate overlays on the map.
     */
    private synchronized void addOverlaysToMap() {
        for (GroundOverlay overlay : groundOverlays) {
            overlay.remove();
        }

        groundOverlays.clear();
        // Loads still running from an earlier call would add their overlays after the clear.
        for (Target target : targets) {
            Picasso.get().cancelRequest(target);
        }
        targets.clear();

        int i = 0;

        for (ZoomOverlay overlay : getZoomOverlays()) {
            // The z-index is fixed from list order before any load finishes, so arrival order does
            // not change stacking. For example, the third entry gets 2 and draws above the first
            // two.
            final int zIndex = i++;

            if (bitmapCache.containsKey(overlay.getImageUrl())) {
                addOverlay(overlay, zIndex);
            } else {

                final Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

                        // Caching first means later rebuilds take the immediate branch for this
                        // URL.
                        BaseMapFragment.this.bitmapCache.put(overlay.getImageUrl(), bitmapDescriptor);
                        addOverlay(overlay, zIndex);
                        BaseMapFragment.this.targets.remove(this);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load is only dropped from targets. That overlay stays absent
                        // until a later rebuild tries the URL again.
                        BaseMapFragment.this.targets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                targets.add(target);

                Picasso.get()
                        .load(overlay.getImageUrl())
                        .into(target);
            }
        }
    }

    /**
     * Subclasses may override this to use another drawable for the my-location marker.
     */
    public int getMyLocationIndicator() {
        return R.drawable.location;
    }

    /**
     * Recreated on each rebuild at 0,0 with the maximum z-index, so it draws above all other
     * markers, and with its icon anchored at bottom centre. It stays at 0,0 until
     * onLocationChanged next moves it.
     */
    private void addMyLocationToMap() {
        if (myLocationMarker != null)
            myLocationMarker.remove();

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(getMyLocationIndicator());

        try {
            MarkerOptions markerOptions = new MarkerOptions().zIndex(Float.MAX_VALUE)
                    .position(new LatLng(0.0, 0.0))
                    .icon(icon)
                    .title(getString(R.string.android_my_location_marker_title))
                    .anchor(0.5f, 1.0f);

            myLocationMarker = googleMap.addMarker(markerOptions);
        } catch (IllegalArgumentException e) {
            Log.e("festivalmap", "Point of interest could not be loaded");
        }
    }

    public void moveToMyLocation() {
        // Requires the map and the my-location marker to exist. Before the first fix, this
        // animates to 0,0.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(myLocationMarker.getPosition()));
    }

    private void removePointsOfInterestFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public interface PointOfInterestItem {
        LatLng getPosition();

        View getView();
    }


    public List<PointOfInterestItem> getPointOfInterestList() {
        return new ArrayList<>();
    }
    /**
     * Each item's view is rendered to a bitmap and used as the icon, anchored at bottom centre. An
     * item rejected with IllegalArgumentException is logged and skipped, and the rest are still
     * added.
     */
    private void addPointsOfInterestToMap() {
        removePointsOfInterestFromMap();

        for (PointOfInterestItem item : getPointOfInterestList()) {

            try {
                Bitmap bitmap = createDrawableFromView(getContext(), item.getView());

                MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.5f, 1.0f);


                Marker marker = googleMap.addMarker(markerOptions);
                marker.setTag(item);
                markers.add(marker);
            } catch (IllegalArgumentException e) {
                Log.e("festivalmap", "Point of interest could not be loaded");
            }
        }

    }

    /**
     * The screen's pixel sizes are passed straight in as measure specs. Their mode bits are
     * therefore zero (unspecified), so the view measures to its content, and the bitmap takes that
     * measured size. The context must be an Activity for the cast.
     */
    private static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

}
