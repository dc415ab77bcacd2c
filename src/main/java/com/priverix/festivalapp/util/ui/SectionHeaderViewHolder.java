/*
 * Inflates a section header layout without attaching it, leaving that to RecyclerView, and writes
 * a section's title into its view with id header.
 */
package com.priverix.festivalapp.util.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;

/**
 * A {@link RecyclerView.ViewHolder} for a section in an
 * {@link AdvancedRecyclerViewAdapter}.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public SectionHeaderViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    public void fillWith(String title) {
        // A layout without that view is accepted and simply shows no title.
        if (itemView.findViewById(R.id.header) != null) {
            ((TextView) itemView.findViewById(R.id.header)).setText(title);
        }
    }
}
