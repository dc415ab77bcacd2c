/*
 * Inflates an order item row and binds an OrderItemViewModel to it. Name, price, attributes text
 * and quantity go to TextViews, and the minus, plus and delete controls get visibility values. The
 * image is loaded by Picasso only when a URL is present.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.viewmodel.OrderItemViewModel;
import com.squareup.picasso.Picasso;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {

    public OrderItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_item, parent, false));
    }

    public void fillWith(OrderItemViewModel orderItemViewModel) {
        itemView.<TextView>findViewById(R.id.name).setText(orderItemViewModel.name);
        itemView.<TextView>findViewById(R.id.price).setText(orderItemViewModel.price);
        itemView.<TextView>findViewById(R.id.attributes).setText(orderItemViewModel.attributesText);
        // The visibility fields are View visibility constants passed straight to setVisibility.
        itemView.findViewById(R.id.minus).setVisibility(orderItemViewModel.minusVisibility);
        itemView.findViewById(R.id.plus).setVisibility(orderItemViewModel.plusVisibility);
        itemView.findViewById(R.id.delete).setVisibility(orderItemViewModel.plusVisibility);
        itemView.<TextView>findViewById(R.id.count).setText(orderItemViewModel.quantityText);

        // Image loading is skipped when the URL is null, and what a recycled row showed is cleared.
        if (orderItemViewModel.imageUrl != null) {
            // Unlike the category row, no transformation is applied here, so the image is shown as
            // loaded.
            Picasso.get().load(orderItemViewModel.imageUrl).into(itemView.<ImageView>findViewById(R.id.image));
        } else {
            // Cancelling drops a pending load from an earlier bind of this recycled view, so it
            // cannot land after the image is cleared.
            Picasso.get().cancelRequest(itemView.<ImageView>findViewById(R.id.image));
            itemView.<ImageView>findViewById(R.id.image).setImageDrawable(null);
        }
    }

}
