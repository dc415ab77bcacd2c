/*
 * Converts a product into list display values: its name, a price text from MoneyUtil, the star
 * count as text, and the first image URL.
 */
package com.priverix.festivalapp.merchandise.viewmodel;

import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.util.MoneyUtil;

public class ProductViewModel {

    public String imageUrl;

    public String name;
    public String price;
    public String stars;

    public ProductViewModel(Product product) {
        name = product.name;
        this.price = MoneyUtil.getPriceInCents(product.price);
        stars = String.valueOf(product.stars);

        // With no images, imageUrl stays null instead of get(0) throwing.
        if (!product.imageList.isEmpty()) {
            imageUrl = product.imageList.get(0).imageUrl;
        }
    }
}
