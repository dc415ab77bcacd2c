/*
 * Wraps ListEventProductsEntity and derives two views of eventProductList. One is a list with one
 * representative product per category; the other is the products of a single category. Both
 * results are new lists sorted ascending by sortOrder through Product.compareTo.
 */
package com.priverix.festivalapp.merchandise.logic;

import com.priverix.festivalapp.merchandise.datamodel.ListEventProductsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListEventProducts extends ListEventProductsEntity {

    public ListEventProducts(List<EventProduct> eventProductList) {
        super(eventProductList);
    }

    /**
     * Keeps, for each category, the product with the lowest sortOrder; on a tie the earlier one
     * stays. For example, A(x, 5), B(x, 2) and C(y, 3) go [A], then [B], then [B, C], which sorts
     * to B, C. The break after remove stops the inner loop before the changed list is iterated
     * again.
     */
    public List<Product> getCategories() {
        List<Product> products = new ArrayList<>();
        for (Product product : eventProductList) {
            boolean add = true;
            for (Product inList : products) {
                if (inList.category.equals(product.category)) {
                    if (product.sortOrder < inList.sortOrder) {
                        products.remove(inList);
                    } else {
                        add = false;
                    }
                    break;
                }
            }
            if (add) products.add(product);
        }
        Collections.sort(products);
        return products;
    }

    /**
     * Returns an empty list when no product matches; the category match is exact and
     * case-sensitive.
     */
    public List<Product> getProducts(String category) {
        List<Product> products = new ArrayList<>();
        for (Product product : eventProductList) {
            if (product.category.equals(category)) {
                products.add(product);
            }
        }
        Collections.sort(products);
        return products;
    }

    /**
     * Adds no behaviour; every field goes to the entity superclass as given.
     */
    public static class EventProduct extends ListEventProductsEntity.EventProductEntity {
        public EventProduct(String productId, String name, String description, Integer price, Double vAT,
                            Integer stars, Integer sortOrder, String category, List<Product.Image> imageList,
                            List<Product.Attribute> attributeList, Boolean available) {
            super(productId, name, description, price, vAT, stars, sortOrder, category, imageList, attributeList, available);
        }
    }

}
