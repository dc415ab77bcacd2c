/*
 * Wraps an already inflated ad row view for the list, with no fields or binding logic of its own.
 */
package com.priverix.festivalapp.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
