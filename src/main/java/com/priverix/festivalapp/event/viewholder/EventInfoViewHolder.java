/*
 * RecyclerView row holder that inflates the event-info row layout and shows only the view model's
 * title.
 */
package com.priverix.festivalapp.event.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.viewmodel.EventInfoViewModel;

public class EventInfoViewHolder extends RecyclerView.ViewHolder {

    public EventInfoViewHolder(@NonNull ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_event_info, viewGroup, false));
    }

    public void fillWith(@NonNull EventInfoViewModel viewModel) {
        ((TextView) this.itemView.findViewById(R.id.title)).setText(viewModel.title);
    }
}
