/*
 * Recycler row for a module: the constructor inflates list_item_module without attaching it to the
 * parent, and fillWith shows the title and icon of a ModuleViewModel.
 */
package com.priverix.festivalapp.artist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.viewmodel.ModuleViewModel;

public class ModuleViewHolder extends RecyclerView.ViewHolder {
    public ModuleViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_module, parent, false));
    }

    /**
     * Both views are set on every bind, so a recycled row never shows the previous module's title
     * or icon; a null title simply shows empty text.
     */
    public void fillWith(ModuleViewModel viewModel) {
        TextView titleView = itemView.findViewById(R.id.title);
        titleView.setText(viewModel.title);

        ImageView imageView = itemView.findViewById(R.id.icon);
        imageView.setImageResource(viewModel.icon);
    }
}
