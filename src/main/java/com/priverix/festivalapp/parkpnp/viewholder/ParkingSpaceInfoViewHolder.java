/*
 * Binds a parking space's name, address and date range into three TextViews, looked up by id
 * inside the item view on every bind.
 */
package com.priverix.festivalapp.parkpnp.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.parkpnp.viewmodel.ParkingSpaceInfoViewModel;

public class ParkingSpaceInfoViewHolder extends RecyclerView.ViewHolder {

    public ParkingSpaceInfoViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * The strings arrive already formatted by ParkingSpaceInfoViewModel, so this only copies them.
     */
    public void fillWith(ParkingSpaceInfoViewModel data) {
        ((TextView) itemView.findViewById(R.id.name)).setText(data.name);
        ((TextView) itemView.findViewById(R.id.address)).setText(data.address);
        ((TextView) itemView.findViewById(R.id.details)).setText(data.details);
    }

}
