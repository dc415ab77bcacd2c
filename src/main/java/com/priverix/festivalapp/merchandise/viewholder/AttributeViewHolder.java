/*
 * Inflates one attribute chip and copies an AttributeViewModel's name, text color and background
 * resource onto its name TextView.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.viewmodel.AttributeViewModel;

public class AttributeViewHolder extends RecyclerView.ViewHolder {

    public AttributeViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_attribute, parent, false));
    }

    public void fillWith(AttributeViewModel attributeViewModel) {
        itemView.<TextView>findViewById(R.id.name).setText(attributeViewModel.name);
        // textColor goes to setTextColor as a color int and backgroundId goes to
        // setBackgroundResource as a resource id, so the view model must supply resolved values of
        // those kinds.
        itemView.<TextView>findViewById(R.id.name).setTextColor(attributeViewModel.textColor);
        itemView.<TextView>findViewById(R.id.name).setBackgroundResource(attributeViewModel.backgroundId);
    }
}
