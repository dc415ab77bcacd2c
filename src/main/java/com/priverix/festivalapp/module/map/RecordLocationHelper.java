/*
 * Drives one view that offers the user's recorded location for the current event. configure hides
 * the view, then checks Prefs for a latitude saved under a key suffixed with the event id. If one
 * is saved, it shows a "location recorded" label whose tap opens a dialog. If not, it shows a
 * "record location" label that opens the recording screen, as long as the map module allows it.
 * The dialog leads either to the map at the route saved with the recording or back to the
 * recording screen. Both navigations pass on the calling fragment's forward arguments.
 */
package com.priverix.festivalapp.module.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.MapContainerFragment;
import com.priverix.festivalapp.fragment.MapFragment;
import com.priverix.festivalapp.fragment.RecordMyLocationFragment;
import com.priverix.festivalapp.fragment.base.BaseFragment;
import com.priverix.festivalapp.legacy.entity.Attribute;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.Module;
import com.priverix.festivalapp.legacy.entity.Route;
import com.priverix.festivalapp.util.ModuleHelper;
import com.priverix.festivalapp.util.Prefs;

public class RecordLocationHelper {

    /**
     * Event whose id suffixes each Prefs key and whose modules and routes are searched.
     */
    private Event currentEvent;

    public RecordLocationHelper(Event event) {
        this.currentEvent = event;
    }

    public void configure(final BaseFragment fragment, View container) {
        // The view is hidden first so that every early return below leaves it hidden; only the two
        // show paths make it visible again.
        container.setVisibility(View.GONE);

        Module mapModule = ModuleHelper.findModule("map", currentEvent);

        if (mapModule == null) {
            return;
        }

        if (fragment == null) {
            return;
        }

        if (fragment.getActivity() == null) {
            return;
        }

        // A stored latitude that differs from Prefs.DEFAULT_FLOAT_VALUE counts as a recorded
        // location; the default value means nothing was saved for this event id.
        float lat = Prefs.getInstance().getFloat(Prefs.RECORDED_LOCATION_LAT + currentEvent.getEventId());

        if (lat != Prefs.DEFAULT_FLOAT_VALUE) {
            // Show the location recorded / show on map button
            showLocationRecordedAlert(fragment, container);
        } else {
            // Show the record location button

            Attribute attribute = ModuleHelper.findAttribute("RecordMyLocationEnabled", mapModule);

            // The record button appears only when the map module's RecordMyLocationEnabled
            // attribute is exactly the string "true"; any other value, or no attribute at all,
            // keeps the view hidden.
            if (attribute != null && attribute.getValue().equals("true")) {
                showGotoRecordMyLocation(fragment, mapModule, attribute, container);
            }
        }
    }

    private void showLocationRecordedAlert(final BaseFragment fragment, View container) {
        container.setVisibility(View.VISIBLE);

        // Any view can serve as the container; only a TextView has its label changed.
        if (container instanceof TextView) {
            ((TextView) container).setText(fragment.getString(R.string.location_recorded));
        }

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoRecordMyLocationDialog(fragment);
            }
        });
    }

    /**
     * Offers two choices: show the recorded spot on the map, or record it again.
     */
    private void gotoRecordMyLocationDialog(final BaseFragment fragment) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
        dialog.setTitle("");
        dialog.setMessage(R.string.recorded_location_dialog_text);

        dialog.setPositiveButton(R.string.show_recorded_location_on_map, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                gotoMapWithRoute(fragment);
            }
        });

        dialog.setNegativeButton(R.string.change_recorded_location, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                gotoRecordMyLocation(fragment);
            }
        });

        dialog.create().show();
    }

    private void gotoMapWithRoute(BaseFragment fragment) {
        // This is the route name saved with the recording. If no name is saved, or no route in the
        // event has that name, nothing happens.
        String matchedRoute = Prefs.getInstance().getString(Prefs.RECORDED_LOCATION_MATCHED_ROUTE + currentEvent.getEventId());

        if (matchedRoute == null) {
            return;
        }

        for (Route route : currentEvent.getRouteList()) {
            if (route.getName().equals(matchedRoute)) {
                gotoMap(fragment, route);
                // The first route with a matching name wins.
                break;
            }
        }
    }

    private void showGotoRecordMyLocation(BaseFragment fragment, Module mapModule, Attribute enabledAttribute, View container) {
        if (container instanceof TextView) {
            ((TextView) container).setText(R.string.record_location);
        }
        container.setVisibility(View.VISIBLE);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecordMyLocation(fragment);
            }
        });
    }

    private void gotoMap(BaseFragment fragment, Route route) {
        // On the map container already, it assumes the first child fragment is the MapFragment and
        // zooms that fragment in place instead of opening a new screen.
        if (fragment instanceof MapContainerFragment) {
            MapFragment mapFragment = (MapFragment) fragment.getChildFragmentManager().getFragments().get(0);
            mapFragment.zoomToRoute(route);
        } else {
            MapContainerFragment mapContainerFragment = new MapContainerFragment();

            // The new map screen receives the caller's forward arguments, plus the route under the
            // highlightRoute key.
            Bundle arguments = fragment.getForwardArguments();

            if (route != null) {
                arguments.putSerializable("highlightRoute", route);
            }

            mapContainerFragment.setArguments(arguments);

            fragment.openFragment(mapContainerFragment);
        }

    }

    private void gotoRecordMyLocation(BaseFragment fragment) {
        Fragment recordMyLocationFragment = new RecordMyLocationFragment();
        recordMyLocationFragment.setArguments(fragment.getForwardArguments());

        fragment.openFragment(recordMyLocationFragment);
    }
}
