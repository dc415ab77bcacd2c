/*
 * Decides how one row of the stop timeline looks, given the route, the row's stop and the stop the
 * passenger departs from. A null stop stands for the final arrival row. Stops listed before the
 * departure are faded, and the departure stop gets the filled connection icon.
 */
package com.priverix.festivalapp.coach.viewmodel;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.util.DateUtil;

public class StopViewModel {

    public int connectionImage;
    public int topLineVisibility;
    public int bottomLineVisibility;
    public float alpha;
    public float topLineAlpha;
    public String from;
    public int descriptionVisibility;
    public String description;
    public String time;

    public StopViewModel(Fragment fragment, Route route, Route.Stop stop, Route.Stop departureStop) {
        // The arrival row uses a label from resources, hides the description, leaves time null and
        // shows no line below.
        if(stop == null){
            this.from = fragment.getString(R.string.arrival);
            this.descriptionVisibility = View.GONE;
            this.alpha = 1;
            this.topLineAlpha = 1;
            this.connectionImage = R.drawable.connection_filled;
            this.bottomLineVisibility = View.INVISIBLE;
            this.topLineVisibility = View.VISIBLE;
        }else{
            // The first stop hides the line above it, and every real stop shows the line below it.
            this.topLineVisibility = isFirst(route, stop) ? View.INVISIBLE : View.VISIBLE;
            this.bottomLineVisibility = View.VISIBLE;
            this.alpha = isBeforeDeparture(route, stop, departureStop ) ? 0.3f : 1;
            this.topLineAlpha = isDeparture(stop, departureStop)? 0.3f : 1;
            this.from = stop.from;
            this.description = stop.description;
            this.descriptionVisibility = View.VISIBLE;
            this.time = DateUtil.getFormattedTime(stop.departureTime);

            this.connectionImage = isDeparture(stop, departureStop)?
                R.drawable.connection_filled : R.drawable.connection;
        }
    }

    private boolean isFirst(Route route, Route.Stop stop) {
        // This compares by reference, so stop must be the very object held in stopList.
        return route.stopList.get(0) == stop;
    }

    /**
     * Walks stopList in order and answers true only if it reaches this stop before the departure.
     * For stops A, B, C departing at B, A gives true while B and C give false.
     */
    private boolean isBeforeDeparture(Route route, Route.Stop stop, Route.Stop departureStop) {
        for(Route.Stop current : route.stopList){
            if(isDeparture(current, departureStop)){
                return false;
            }else if(current == stop){
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on description, time and name instead of identity, so an equal but separate Stop
     * object still counts as the departure.
     */
    private boolean isDeparture(Route.Stop stop, Route.Stop departureStop) {
        return stop == null ? false :
            stop.description.equals(departureStop.description) &&
            stop.departureTime.equals(departureStop.departureTime) &&
            stop.from.equals(departureStop.from);
    }
}
