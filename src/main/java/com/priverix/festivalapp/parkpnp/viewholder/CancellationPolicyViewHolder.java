/*
 * Shows one cancellation policy as a list row: it inflates the row layout and, on each bind,
 * writes the view model's text and marks or clears the selected state.
 */
package com.priverix.festivalapp.parkpnp.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.parkpnp.viewmodel.CancellationPolicyViewModel;

public class CancellationPolicyViewHolder extends RecyclerView.ViewHolder {

    public CancellationPolicyViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cancellation_policy, parent, false));
    }

    /**
     * selected marks the chosen policy. Both branches always set state because recycled rows keep
     * whatever the previous binding left.
     */
    public void fillWith(CancellationPolicyViewModel data, boolean selected) {
        ((TextView) itemView.findViewById(R.id.name)).setText(data.name);
        ((TextView) itemView.findViewById(R.id.description)).setText(data.description);
        ((TextView) itemView.findViewById(R.id.price)).setText(data.price);
        // INVISIBLE rather than GONE keeps the status view's space, so rows line up whether or not
        // they are selected.
        itemView.findViewById(R.id.status).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        if (selected) {
            itemView.findViewById(R.id.list_item_cancellation_policy).setBackgroundResource(R.drawable.rounded_edittext_primary);
        } else {
            itemView.findViewById(R.id.list_item_cancellation_policy).setBackground(null);
        }

    }

}
