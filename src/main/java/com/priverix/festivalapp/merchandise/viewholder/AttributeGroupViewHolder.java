/*
 * Shows one group of product attributes as a horizontal list inside a row of an outer list.
 * fillWith gives the inner RecyclerView a horizontal layout manager and a new adapter over the
 * caller's attribute list. The adapter wraps that list in one section and binds each attribute to
 * an AttributeViewHolder through an AttributeViewModel. On a tap it changes the selected flags in
 * place and then hands the section to the adapter again. A Single attribute clears every flag in
 * the group and sets the tapped one, while a Multi attribute toggles on its own.
 */
package com.priverix.festivalapp.merchandise.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.merchandise.viewmodel.AttributeViewModel;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroupViewHolder extends RecyclerView.ViewHolder {

    public AttributeGroupViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_attribute_group, parent, false));
    }

    public void fillWith(Activity activity, List<Product.Attribute> attributes) {
        // Both the layout manager and the adapter are set on each bind, because this holder may be
        // recycled for a different attribute group.
        itemView.<RecyclerView>findViewById(R.id.list).setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        itemView.<RecyclerView>findViewById(R.id.list).setAdapter(new AttributeAdapter(attributes));
    }

    private class AttributeAdapter extends AdvancedRecyclerViewAdapter<AttributeViewHolder, Product.Attribute> {

        private List<Product.Attribute> attributeList;

        AttributeAdapter(List<Product.Attribute> attributeList) {
            super(false);
            // The list is kept by reference, so taps write their selection into the caller's
            // Product.Attribute objects.
            this.attributeList = attributeList;

            notifySectionsChanged();
        }

        private void notifySectionsChanged() {
            List<AdapterSection<Product.Attribute>> sections = new ArrayList<>();
            sections.add(new AdapterSection<>(attributeList));
            setSections(sections);
        }

        @Override
        public AttributeViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new AttributeViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(AttributeViewHolder contentViewHolder, Product.Attribute contentListItem) {
            contentViewHolder.fillWith(new AttributeViewModel(itemView.getContext(), contentListItem));
            contentViewHolder.itemView.setOnClickListener(view -> {
                switch (contentListItem.type) {
                    case Single:
                        // For a single choice, every flag is cleared first so only the tapped
                        // attribute ends up selected. For example, tapping M after S leaves just M
                        // selected.
                        for (Product.Attribute attribute : attributeList) {
                            attribute.selected = false;
                        }
                        contentListItem.selected = true;
                        break;
                    case Multi:
                        contentListItem.selected = !contentListItem.selected;
                        break;
                }

                // A fresh section over the same list is passed to setSections so the adapter picks
                // up the changed flags.
                notifySectionsChanged();
            });
        }

    }
}
