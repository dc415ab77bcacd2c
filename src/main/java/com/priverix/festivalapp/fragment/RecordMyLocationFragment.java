/*
 * Lets the user record their current position for an event and link it to one of the event's
 * routes. Once location permission is granted, it registers a one-shot location listener. The
 * first non-null fix is stored in temporaryRecordedLocation and the event's routes are sorted by
 * straight-line distance to their first waypoint. The sorted routes fill the list, with the
 * nearest route preselected. Tapping a row changes the chosen route, and the save button writes
 * the coordinates and route name to preferences under event-specific keys, then leaves the screen.
 */
package com.priverix.festivalapp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.Route;
import com.priverix.festivalapp.legacy.entity.WayPoint;
import com.priverix.festivalapp.util.LocationListenerManager;
import com.priverix.festivalapp.util.PermissionUtility;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.viewholder.RouteViewHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordMyLocationFragment extends BaseTitleFragment implements PermissionUtility.PermissionRequestListener {

    /**
     * Read from the "currentEvent" argument. It supplies the event id used in preference keys and
     * the route list that gets sorted.
     */
    private Event currentEvent;
    /**
     * Stays null until the first location fix arrives. It is only written to preferences when the
     * user saves.
     */
    private LatLng temporaryRecordedLocation;
    /**
     * Set to the nearest route's name after a fix, then overwritten by each row tap. It is saved
     * alongside the coordinates.
     */
    private String temporaryMatchedRouteName;

    private LocationListenerManager locationListenerManager = new LocationListenerManager();

    private RouteAdapter routeAdapter;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtility matches the result and calls back into this listener, which leads to
        // permissionWasGranted when access is given.
        PermissionUtility.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Assumes a non-null bundle holding a serialized Event. Both the route sorting and saving
        // read currentEvent.
        this.currentEvent = (Event) args.getSerializable("currentEvent");
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_record_my_location;
    }

    @Override
    public int getTitle() {
        return R.string.record_location_title;
    }

    @Override
    public void onStop() {
        // Each lifecycle step is forwarded to the location manager so it can pause, resume or stop
        // updates along with the screen.
        locationListenerManager.onStop();
        super.onStop();
    }

    @Override
    public void onPause() {
        locationListenerManager.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        locationListenerManager.onResume(getContext());
        super.onResume();
    }

    @Override
    public void initUIAfterActionBar() {
        // Starts empty and is filled only once showResults has a location to sort against.
        routeAdapter = new RouteAdapter(new ArrayList<Route>());
        RecyclerView rv = (RecyclerView) findViewById(R.id.coach_route_list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(routeAdapter);

        bindClickActions();

        // Runs after the adapter and click handlers exist, so a granted-permission callback can
        // fill the list straight away.
        PermissionUtility.checkLocationPermissions(this);
    }

    private void bindClickActions() {
        Button button = (Button) findViewById(R.id.save_this_location);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocationAndExit();
            }
        });
    }

    private void saveLocationAndExit() {
        // Every key below is the preference constant followed by this event id, so each event
        // keeps its own recorded spot. recordedLocation reads the same keys back.
        String eventId = currentEvent.getEventId();

        // Coordinates are narrowed from double to float before being stored, which gives up some
        // precision.
        Prefs.getInstance().putData(Prefs.RECORDED_LOCATION_LAT + eventId, (float)temporaryRecordedLocation.latitude);
        Prefs.getInstance().putData(Prefs.RECORDED_LOCATION_LONG + eventId, (float)temporaryRecordedLocation.longitude);
        Prefs.getInstance().putData(Prefs.RECORDED_LOCATION_MATCHED_ROUTE + eventId, temporaryMatchedRouteName);

        // Pops right away so the previous screen is shown as soon as the preferences are written.
        getFragmentManager().popBackStackImmediate();
    }

    private void loadRoutesIntoView(List<Route> routes) {
        // The selection is set before the items and the refresh, so the first redraw already
        // highlights the matched route.
        routeAdapter.setSelectedRoute(temporaryMatchedRouteName);
        routeAdapter.setItems(routes);
        routeAdapter.notifyDataSetChanged();
    }

    private void showGPSWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(R.string.gps_error_dialog_message);

        // open the location settings
        builder.setPositiveButton(R.string.goto_gps_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(locationListenerManager.getGotoGPSSettingsIntent());
            }
        });

        // cancel
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    @Override
    public void permissionWasGranted() {
        // if gps is turned off in the device settings, show the user a dialog linking him to the settings
        if (!locationListenerManager.isGPSEnabled(getContext())) {
            // Only warns the user. The listener below is still registered whether or not GPS is
            // on.
            showGPSWarningDialog();
        }

        // retrieve a location
        locationListenerManager.createGoogleApiClient(getActivity());
        locationListenerManager.addListener(new LocationListenerManager.CustomLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // Stopping the manager and removing this listener means only the first
                    // non-null fix is used. Null fixes are ignored and waiting continues.
                    locationListenerManager.onStop();
                    locationListenerManager.removeListener(this);
                    temporaryRecordedLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    showResults();
                }
            }

            @Override
            public void locationUpdateFailed() {
                showErrorResult();
            }
        });
    }

    private void showErrorResult() {
        TextView failed = (TextView) findViewById(R.id.recording);
        failed.setVisibility(View.VISIBLE);
        failed.setBackgroundColor(getResources().getColor(R.color.primary));
        failed.setText(R.string.record_failed);
    }

    private void showResults() {
        // Routes without waypoints are dropped here, so the list can be shorter than the event's
        // route list.
        ArrayList<Route> sortedRoutes = mapDistanceRouteTuple(calculateDistances());
        if (sortedRoutes.size() > 0) {
            // Default the selected route to the one with the smallest distance to the current location
            temporaryMatchedRouteName = sortedRoutes.get(0).getName();
        }

        loadRoutesIntoView(sortedRoutes);

        TextView recording = (TextView) findViewById(R.id.recording);
        recording.setText(R.string.record_choose_route);

        findViewById(R.id.progress).setVisibility(View.GONE);
        // The save button is made visible only here, after a location has been recorded.
        findViewById(R.id.save_this_location).setVisibility(View.VISIBLE);
    }

    /**
     * Returns the last recorded location for the event, retrieved from shared preferences.
     * Null if no location was recorded.
     *
     * */
    public static LatLng recordedLocation(Activity activity, String eventId) {
        float latitude = Prefs.getInstance().getFloat(Prefs.RECORDED_LOCATION_LAT + eventId);
        float longitude = Prefs.getInstance().getFloat(Prefs.RECORDED_LOCATION_LONG + eventId);
        // DEFAULT_FLOAT_VALUE is what the preferences return when a key is missing. If either
        // coordinate has it, null is returned.
        if (latitude != Prefs.DEFAULT_FLOAT_VALUE && longitude != Prefs.DEFAULT_FLOAT_VALUE) {
            return new LatLng(latitude, longitude);
        } else {
            return null;
        }
    }

    // Functionality for sorting the routes for their distance to the current location.

    private ArrayList<RouteDistTuple> calculateDistances() {
        ArrayList<RouteDistTuple> routes = new ArrayList<>();
        for (Route route : currentEvent.getRouteList()) {
            // Only routes with at least one waypoint are kept, because distanceToStartOfRoute
            // reads element 0.
            if (route.getWayPointList().size() != 0) {
                routes.add(new RouteDistTuple(distanceToStartOfRoute(route), route));
            }
        }
        return routes;
    }

    private float distanceToStartOfRoute(Route route) {
        WayPoint firstPoint = route.getWayPointList().get(0);

        float[] distances = new float[2];
        // Location.distanceBetween puts the distance in meters into results[0] and the initial
        // bearing into results[1]. Only the distance is returned.
        Location.distanceBetween(temporaryRecordedLocation.latitude, temporaryRecordedLocation.longitude,
                firstPoint.getLatitude(), firstPoint.getLongitude(), distances);

        return distances[0];
    }

    private ArrayList<Route> mapDistanceRouteTuple(ArrayList<RouteDistTuple> routeDistTuples) {
        // Collections.sort is stable, so routes at equal distance keep their order from the event.
        Collections.sort(routeDistTuples, new Comparator<RouteDistTuple>() {
            @Override
            public int compare(RouteDistTuple routeDistTuple1, RouteDistTuple routeDistTuple2) {
                return routeDistTuple1.compareTo(routeDistTuple2);
            }
        });

        ArrayList<Route> routes = new ArrayList<>();
        for (RouteDistTuple rdt : routeDistTuples) {
            routes.add(rdt.route);
        }
        return routes;
    }

    private class RouteDistTuple implements Comparable<RouteDistTuple> {
        public float dist;
        public Route route;

        public RouteDistTuple(float dist, Route route) {
            this.dist = dist;
            this.route = route;
        }

        @Override
        public int compareTo(RouteDistTuple o) {
            // Orders ascending by distance: 120 against 300 gives -1, so the nearer route comes
            // first.
            if (dist < o.dist) { return -1; }
            else if (dist > o.dist) { return 1; }
            else { return 0; }
        }
    }

    private void routeSelected(Route route) {
        // The name is used as the key, so rows sharing this name all render as selected.
        temporaryMatchedRouteName = route.getName();
        routeAdapter.setSelectedRoute(route.getName());
        routeAdapter.notifyDataSetChanged();
    }

    private class RouteAdapter extends AdvancedRecyclerViewAdapter<RouteViewHolder, Route> {
        private List<Route> items;
        private String selectedRoute = null;

        public RouteAdapter(List<Route> items) {
            super(false);
            this.items = items;
        }

        @Override
        public RouteViewHolder onCreateContentViewHolder(ViewGroup viewGroup) {
            return new RouteViewHolder(viewGroup);
        }

        @Override
        public void onBindContentViewHolder(RouteViewHolder holder, final Route route) {
            // The distance is recomputed on every bind and truncated to whole meters for display,
            // so 153.7 shows as 153.
            holder.bindContent(route, route.getName().equals(selectedRoute), (int)distanceToStartOfRoute(route), getContext());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routeSelected(route);
                }
            });
        }

        public void setItems(List<Route> items) {
            this.items = items;
        }

        public void setSelectedRoute(String selectedRoute) {
            this.selectedRoute = selectedRoute;
        }
    }
}
