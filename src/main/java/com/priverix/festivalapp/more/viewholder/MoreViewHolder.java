/*
 * Holds one RecyclerView row, inflated from list_item_more, whose only filled view is a title
 * text.
 */
package com.priverix.festivalapp.more.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;

public class MoreViewHolder extends RecyclerView.ViewHolder {

    public MoreViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_more, parent, false));
    }

    public void fillWith(String title) {
        ((TextView) itemView.findViewById(R.id.title)).setText(title);
    }

}
