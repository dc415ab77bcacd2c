/*
 * Inflates a footer layout whose resource id the caller passes, with no data binding afterwards.
 */
package com.priverix.festivalapp.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(ViewGroup parent, int layoutId) {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
