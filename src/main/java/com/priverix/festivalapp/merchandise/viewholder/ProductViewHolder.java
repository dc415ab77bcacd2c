/*
 * Inflates a product row and binds a ProductViewModel to it. Name, price and stars text go to
 * TextViews, and the image is loaded by Picasso only when a URL is present.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.viewmodel.ProductViewModel;
import com.squareup.picasso.Picasso;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    public ProductViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false));
    }

    public void fillWith(ProductViewModel product) {
        itemView.<TextView>findViewById(R.id.name).setText(product.name);
        itemView.<TextView>findViewById(R.id.price).setText(product.price);
        itemView.<TextView>findViewById(R.id.stars).setText(product.stars);

        // A null URL cancels any pending Picasso load from an earlier bind of this recycled row
        // and clears the drawable, so a previous product's image is not left showing.
        if (product.imageUrl != null) {
            Picasso.get().load(product.imageUrl).into(itemView.<ImageView>findViewById(R.id.image));
        } else {
            Picasso.get().cancelRequest(itemView.<ImageView>findViewById(R.id.image));
            itemView.<ImageView>findViewById(R.id.image).setImageDrawable(null);
        }
    }

}
