/*
 * Builds a category tile from a product's category and first image URL; the product's image list
 * must not be empty.
 */
package com.priverix.festivalapp.merchandise.viewmodel;

import com.priverix.festivalapp.merchandise.logic.Product;

public class CategoryViewModel {

    public String name;
    public String imageUrl;

    public CategoryViewModel(Product product) {
        name = product.category;
        imageUrl = product.imageList.get(0).imageUrl;
    }
}
