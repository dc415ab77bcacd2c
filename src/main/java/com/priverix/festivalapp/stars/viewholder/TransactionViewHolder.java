/*
 * Holds one row of the star history: the constructor inflates list_item_transaction with the
 * parent's context without attaching it, and fillWith() copies the view model's three ready-made
 * strings into its text views.
 */
package com.priverix.festivalapp.stars.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.stars.viewmodel.TransactionViewModel;

public class TransactionViewHolder extends RecyclerView.ViewHolder {

    public TransactionViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction, parent, false));
    }

    /**
     * Looks the three views up on every bind and sets the texts exactly as the view model gives
     * them.
     */
    public void fillWith(TransactionViewModel model) {
        ((TextView) itemView.findViewById(R.id.description)).setText(model.description);
        ((TextView) itemView.findViewById(R.id.date)).setText(model.date);
        ((TextView) itemView.findViewById(R.id.stars)).setText(model.stars);
    }
}
