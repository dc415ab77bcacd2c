package com.priverix.festivalapp.artist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.viewmodel.ArtistViewModel;
import com.squareup.picasso.Picasso;

public class ArtistViewHolder extends RecyclerView.ViewHolder {
    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The parent is still
     * passed so layout params resolve.
     */
    public ArtistViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_artist, parent, false));
    }

    public void fillWith(ArtistViewModel viewModel) {
        // The image is loaded only when a URL is present. Otherwise the image view is emptied, so
        // that a recycled row shows no picture (nor a late one) of the artist it showed before.
        ImageView imageView = itemView.findViewById(R.id.image);
        if (viewModel.imageUrl != null) {
            Picasso.get().load(viewModel.imageUrl).into(imageView);
        } else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        TextView nameView = itemView.findViewById(R.id.name);
        nameView.setText(viewModel.name);
    }
}
