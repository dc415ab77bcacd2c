/*
 * Inflates a header layout chosen by the caller and later fills in its title text.
 */
package com.priverix.festivalapp.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {


    public HeaderViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * The layout passed to the constructor must contain a TextView with id header, or this throws
     * a NullPointerException.
     */
    public void fillWith(String headerName) {
        ((TextView) (itemView.findViewById(R.id.header))).setText(headerName);
    }
}
