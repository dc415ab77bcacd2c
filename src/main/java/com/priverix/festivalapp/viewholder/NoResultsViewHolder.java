/*
 * Inflates an empty-state layout and switches it from its loading state to its no-results state as
 * soon as the holder is created.
 */
package com.priverix.festivalapp.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;

public class NoResultsViewHolder extends RecyclerView.ViewHolder {

    public NoResultsViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

        // Each view is looked up and checked for null, so layouts without a loading or no-results
        // view still work.
        if (itemView.findViewById(R.id.loading) != null)
            itemView.findViewById(R.id.loading).setVisibility(View.GONE);
        if (itemView.findViewById(R.id.no_results) != null)
            itemView.findViewById(R.id.no_results).setVisibility(View.VISIBLE);
    }
}
