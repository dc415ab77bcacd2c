/*
 * A RecyclerView row for one stop on a route's timeline, inflated from list_item_stop. fillWith
 * applies a StopViewModel's visibilities, alpha values, texts and connection drawable.
 */
package com.priverix.festivalapp.coach.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.viewmodel.StopViewModel;

public class StopViewHolder extends RecyclerView.ViewHolder {

    public StopViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stop, parent, false));
    }

    public void fillWith(StopViewModel model){
        // Every bind sets the visibility and alpha afresh, so a recycled row keeps none of the
        // previous stop's state.
        itemView.findViewById(R.id.top_line).setVisibility(model.topLineVisibility);
        itemView.findViewById(R.id.bottom_line).setVisibility(model.bottomLineVisibility);
        // The row's alpha multiplies with the top line's own alpha, so a faded line in a faded row
        // is drawn at 0.3 × 0.3.
        itemView.setAlpha(model.alpha);
        itemView.findViewById(R.id.top_line).setAlpha(model.topLineAlpha);
        ((TextView)itemView.findViewById(R.id.bus_stop_name)).setText(model.from);
        ((TextView)itemView.findViewById(R.id.bus_stop_description)).setText(model.description);
        ((TextView)itemView.findViewById(R.id.bus_stop_description)).setVisibility(model.descriptionVisibility);
        ((TextView)itemView.findViewById(R.id.time)).setText(model.time);
        // connectionImage is a drawable resource id, which is set as the background.
        itemView.findViewById(R.id.connection).setBackgroundResource(model.connectionImage);
    }
}
