/*
 * Binds a route row for picking a route: the route name, the distance text, and whether its radio
 * button is checked.
 */
package com.priverix.festivalapp.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.Route;

public class RouteViewHolder extends RecyclerView.ViewHolder {

    public RouteViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_location_routeitem, parent, false));
    }

    /**
     * The distance is turned into a string and placed into the distance_format resource. The
     * checked state is set on every bind, so a recycled row does not keep an earlier route's
     * selection.
     */
    public void bindContent(Route route, boolean selected, int distance, Context context) {
        ((TextView) itemView.findViewById(R.id.route_name)).setText(route.getName());
        ((TextView) itemView.findViewById(R.id.distance)).setText(itemView.getContext().getString(R.string.distance_format, String.valueOf(distance)));
        ((RadioButton) itemView.findViewById(R.id.radio)).setChecked(selected);

    }
}
