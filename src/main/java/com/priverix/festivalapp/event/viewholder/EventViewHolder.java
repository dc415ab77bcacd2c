/*
 * RecyclerView row holder for an event in a list: it inflates the event row once, then each
 * fillWith call sets the image, day, month, name and location again from an EventViewModel.
 */
package com.priverix.festivalapp.event.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.viewmodel.EventViewModel;
import com.squareup.picasso.Picasso;

public class EventViewHolder extends RecyclerView.ViewHolder {

    public EventViewHolder(@NonNull ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_event, viewGroup, false));
    }

    public void fillWith(@NonNull EventViewModel viewModel) {
        // A null URL skips loading and clears what a recycled row showed.
        if (viewModel.imageUrl != null) {
            // Picasso ties each request to its ImageView, so loading into a recycled row replaces
            // any earlier request for that view.
            Picasso.get().load(viewModel.imageUrl).into((ImageView) this.itemView.findViewById(R.id.image));
        } else {
            // Cancelling before clearing stops a load still running from a previous binding from
            // filling the image afterwards.
            Picasso.get().cancelRequest((ImageView) this.itemView.findViewById(R.id.image));
            ((ImageView) this.itemView.findViewById(R.id.image)).setImageDrawable(null);
        }
        ((TextView) this.itemView.findViewById(R.id.day)).setText(viewModel.day);
        ((TextView) this.itemView.findViewById(R.id.month)).setText(viewModel.month);
        ((TextView) this.itemView.findViewById(R.id.name)).setText(viewModel.name);
        ((TextView) this.itemView.findViewById(R.id.location)).setText(viewModel.location);
    }
}
