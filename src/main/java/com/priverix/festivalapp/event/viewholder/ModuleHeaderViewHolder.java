/*
 * RecyclerView row holder that inflates the module header row and shows only the icon chosen by
 * ModuleHeaderViewModel.
 */
package com.priverix.festivalapp.event.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.viewmodel.ModuleHeaderViewModel;

public class ModuleHeaderViewHolder extends RecyclerView.ViewHolder {

    public ModuleHeaderViewHolder(@NonNull ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_module_header, viewGroup, false));
    }

    /**
     * The icon is a resource id; for unmatched module ids the view model supplies a color resource
     * rather than a drawable.
     */
    public void fillWith(@NonNull ModuleHeaderViewModel viewModel) {
        ((ImageView) this.itemView.findViewById(R.id.icon)).setImageResource(viewModel.icon);
    }
}
