package com.priverix.festivalapp.merchandise.viewmodel;

import android.content.Context;
import android.view.View;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.util.MoneyUtil;

public class OrderItemViewModel {

    public String quantityText;
    public String name;
    public String attributesText;
    public String price;
    public String stars;
    public String imageUrl;

    public int minusVisibility = View.VISIBLE;
    public int plusVisibility = View.VISIBLE;
    public int removeVisibility = View.VISIBLE;

    /**
     * Builds the display strings for one order line, and shows or hides the quantity controls
     * depending on showQuantityControls.
     */
    public OrderItemViewModel(Context context, Order.Item item, boolean showQuantityControls) {
        // When showQuantityControls is false the minus, plus and remove controls are hidden and the
        // count goes through quantity_format. When it is true the controls stay visible and the bare
        // count is shown.
        if (!showQuantityControls) {
            minusVisibility = View.GONE;
            plusVisibility = View.GONE;
            removeVisibility = View.GONE;

            quantityText = context.getString(R.string.quantity_format, String.valueOf(item.count));
        } else {
            quantityText = String.valueOf(item.count);
        }

        name = item.name;
        this.attributesText = item.getAttributesText();
        price = MoneyUtil.getPriceInCents(item.price);
        stars = String.valueOf(item.stars);
        // The first image is used, so the item needs at least one image.
        imageUrl = item.imageList.get(0).imageUrl;
    }

}
