/*
 * Inflates a category row and binds a CategoryViewModel to it. The name goes to a TextView, and
 * the image URL, when present, is loaded by Picasso with a circular crop into the ImageView.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.viewmodel.CategoryViewModel;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public CategoryViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    public void fillWith(CategoryViewModel categoryViewModel) {
        itemView.<TextView>findViewById(R.id.name).setText(categoryViewModel.name);

        // A null URL skips loading and clears what a recycled row showed. Only loaded images get
        // the circular crop.
        if (categoryViewModel.imageUrl != null) {
            // Picasso ties the request to the ImageView, so a later load into the same recycled
            // view replaces this one.
            Picasso.get().load(categoryViewModel.imageUrl).transform(new CropCircleTransformation()).into(itemView.<ImageView>findViewById(R.id.image));
        } else {
            // Cancelling first stops a pending load from an earlier bind from filling the image
            // after it has been cleared.
            Picasso.get().cancelRequest(itemView.<ImageView>findViewById(R.id.image));
            itemView.<ImageView>findViewById(R.id.image).setImageDrawable(null);
        }
    }

}
