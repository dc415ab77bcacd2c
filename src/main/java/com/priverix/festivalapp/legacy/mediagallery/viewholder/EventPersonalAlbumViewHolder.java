/*
 * Binds one card of the personal album grid, inflated from photo_album_personal_item_card.
 * bindContent loads the photo file through Picasso into the photograph view, scaled to fit within
 * 250 by 250 pixels. A tap anywhere on the card calls the fragment's openPersonalPhoto with that
 * file.
 */
package com.priverix.festivalapp.legacy.mediagallery.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.mediagallery.fragments.PersonalMomentzFragment;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EventPersonalAlbumViewHolder extends RecyclerView.ViewHolder {
    Picasso mPicasso;

    public EventPersonalAlbumViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_album_personal_item_card, parent, false));

        // Picasso.get returns the shared instance, so this setting applies to every load made
        // through it and not only to this card.
        mPicasso = Picasso.get();
        mPicasso.setIndicatorsEnabled(false);
    }

    /**
     * When the file is missing, a recycled view is emptied of its previous image and click
     * listener.
     */
    public void bindContent(final PersonalMomentzFragment fragment, final File photo) {

        ImageView avatar = (ImageView) itemView.findViewById(R.id.photograph);
        if(photo.exists()) {
            mPicasso.load(photo).resize(250, 250).centerInside()
                    .into(avatar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.openPersonalPhoto(photo);
                }
            });
        } else {
            // Cancelling first keeps a load still pending from the view's earlier binding from
            // filling it after it has been cleared.
            mPicasso.cancelRequest(avatar);
            avatar.setImageDrawable(null);
            itemView.setOnClickListener(null);
        }

    }
}
