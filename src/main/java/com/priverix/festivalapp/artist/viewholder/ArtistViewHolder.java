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
        // The image is loaded only when a URL is present. Otherwise the image view is left as it
        // was.
        if (viewModel.imageUrl != null) {
            ImageView imageView = itemView.findViewById(R.id.image);
            Picasso.get().load(viewModel.imageUrl).into(imageView);
        }

        TextView nameView = itemView.findViewById(R.id.name);
        nameView.setText(viewModel.name);
    }
}
