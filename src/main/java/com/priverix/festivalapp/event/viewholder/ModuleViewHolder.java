/*
 * RecyclerView row holder that inflates the module row and shows a ModuleViewModel's title beside
 * its icon.
 */
package com.priverix.festivalapp.event.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.viewmodel.ModuleViewModel;

public class ModuleViewHolder extends RecyclerView.ViewHolder {

    public ModuleViewHolder(@NonNull ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_module, viewGroup, false));
    }

    /**
     * Each bind sets both views, so a recycled row never keeps a previous module's title or icon.
     */
    public void fillWith(@NonNull ModuleViewModel viewModel) {
        ((TextView) this.itemView.findViewById(R.id.title)).setText(viewModel.title);
        ((ImageView) this.itemView.findViewById(R.id.icon)).setImageResource(viewModel.icon);
    }
}
