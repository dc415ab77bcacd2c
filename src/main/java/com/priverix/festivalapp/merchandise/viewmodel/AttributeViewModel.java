/*
 * Turns one product attribute into display values: its text, a text color and a border drawable. A
 * selected attribute gets the light text on the dark border, and an unselected one the reverse.
 */
package com.priverix.festivalapp.merchandise.viewmodel;

import android.content.Context;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.logic.Product;

public class AttributeViewModel {

    public String name;
    public int backgroundId;
    public int textColor;

    public AttributeViewModel(Context context, Product.Attribute attribute) {
        this.name = attribute.value;

        if (attribute.selected) {
            textColor = context.getResources().getColor(R.color.text_light);
            backgroundId = R.drawable.rounded_border_dark;
        } else {
            textColor = context.getResources().getColor(R.color.text_dark);
            backgroundId = R.drawable.rounded_border_light;
        }
    }

}
