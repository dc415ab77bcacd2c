/*
 * RecyclerView row holder for a user's event: it inflates the user-event row once, then each
 * fillWith call sets the image, formatted date, name, subtitle and location again from a
 * UserEventViewModel.
 */
package com.priverix.festivalapp.event.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.viewmodel.UserEventViewModel;
import com.squareup.picasso.Picasso;

public class UserEventViewHolder extends RecyclerView.ViewHolder {

    public UserEventViewHolder(@NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_user_event, viewGroup, false));
    }

    /**
     * Unlike EventViewHolder, this shows one formatted date plus a subtitle. A null image URL
     * skips loading and clears what a recycled row showed.
     */
    public void fillWith(@NonNull UserEventViewModel viewModel) {
        if (viewModel.imageUrl != null) {
            // Picasso ties the request to this ImageView, so a later bind of the recycled row
            // supersedes an earlier load.
            Picasso.get().load(viewModel.imageUrl).into((ImageView) this.itemView.findViewById(R.id.image));
        } else {
            // Cancelling first stops a load still running from a previous binding from filling the
            // image after it is cleared.
            Picasso.get().cancelRequest((ImageView) this.itemView.findViewById(R.id.image));
            ((ImageView) this.itemView.findViewById(R.id.image)).setImageDrawable(null);
        }
        ((TextView) this.itemView.findViewById(R.id.date)).setText(viewModel.date);
        ((TextView) this.itemView.findViewById(R.id.name)).setText(viewModel.name);
        ((TextView) this.itemView.findViewById(R.id.subtitle)).setText(viewModel.subtitle);
        ((TextView) this.itemView.findViewById(R.id.location)).setText(viewModel.location);
    }
}
