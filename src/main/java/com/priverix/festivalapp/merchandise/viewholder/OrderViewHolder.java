/*
 * Inflates an order row and copies an OrderViewModel's username, order name and items text into
 * three TextViews.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.viewmodel.OrderViewModel;

public class OrderViewHolder extends RecyclerView.ViewHolder {

    public OrderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false));
    }

    /**
     * All three values are passed to setText as given, so any formatting must already be done in
     * the view model.
     */
    public void fillWith(OrderViewModel orderViewModel) {
        itemView.<TextView>findViewById(R.id.username).setText(orderViewModel.username);
        itemView.<TextView>findViewById(R.id.order_id).setText(orderViewModel.orderName);
        itemView.<TextView>findViewById(R.id.items).setText(orderViewModel.items);
    }

}
