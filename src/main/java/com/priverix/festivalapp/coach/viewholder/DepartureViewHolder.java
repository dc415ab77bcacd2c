/*
 * A RecyclerView row for one departure. It inflates list_item_departure against the parent without
 * attaching it and copies a DepartureViewModel's preformatted strings into its text views.
 */
package com.priverix.festivalapp.coach.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.coach.viewmodel.DepartureViewModel;

public class DepartureViewHolder extends RecyclerView.ViewHolder {

    public DepartureViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_departure, parent, false));
    }

    /**
     * Each call looks up every view again and overwrites its text, so a recycled row shows only
     * the new model. stars goes through String.valueOf because setText with an int would treat it
     * as a string resource id.
     */
    public void fillWith(DepartureViewModel model){
        ((TextView)itemView.findViewById(R.id.from_label)).setText(model.from);
        ((TextView)itemView.findViewById(R.id.stars)).setText(String.valueOf(model.stars));
        ((TextView)itemView.findViewById(R.id.from_description)).setText(model.description);
        ((TextView)itemView.findViewById(R.id.company_label)).setText(model.company);
        ((TextView)itemView.findViewById(R.id.date)).setText(model.date);
        ((TextView)itemView.findViewById(R.id.time)).setText(model.time);
        ((TextView)itemView.findViewById(R.id.capacity)).setText(model.capacity);
        ((TextView)itemView.findViewById(R.id.price_label)).setText(model.price);
    }
}
