/*
 * Recycler row for a module header: the constructor inflates list_item_module_header without
 * attaching it to the parent, and fillWith binds a ModuleHeaderViewModel to it.
 */
package com.priverix.festivalapp.artist.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.viewmodel.ModuleHeaderViewModel;

public class ModuleHeaderViewHolder extends RecyclerView.ViewHolder {
    public ModuleHeaderViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_module_header, parent, false));
    }

    /**
     * Only the icon is set, and it is overwritten on each bind, so a recycled row keeps nothing
     * from the module it showed before.
     */
    public void fillWith(ModuleHeaderViewModel viewModel) {
        ImageView imageView = itemView.findViewById(R.id.icon);
        imageView.setImageResource(viewModel.icon);
    }
}
