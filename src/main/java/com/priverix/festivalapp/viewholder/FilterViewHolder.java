/*
 * Inflates a layout resource chosen by the caller into a list row and binds no data to it.
 */
package com.priverix.festivalapp.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public FilterViewHolder (ViewGroup parent, int layout) {
        // Passing false leaves attaching the row to RecyclerView, which adds the views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
