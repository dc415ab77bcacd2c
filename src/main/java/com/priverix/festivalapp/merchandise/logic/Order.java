/*
 * Wraps OrderEntity with cart arithmetic over itemList. It sums money, stars and item counts,
 * merges repeated additions of the same product into one item, and drops items whose product is
 * missing from a given product list. Item copies a product's fields and adds a count.
 */
package com.priverix.festivalapp.merchandise.logic;

import com.priverix.festivalapp.merchandise.datamodel.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class Order extends OrderEntity {

    public Order(String shortOrderId, Integer paymentAmount, String paymentMethodId, List<Item> itemList) {
        super(shortOrderId, paymentAmount, paymentMethodId, itemList);
    }

    /**
     * Sums count times price over all items. For example, 2 × 500 + 1 × 300 gives 1300. An empty
     * list gives 0.
     */
    public int getTotal() {
        int total = 0;
        for (Item orderData : itemList) {
            total += orderData.count * orderData.price;
        }
        return total;
    }

    /**
     * Same sum as getTotal but with stars: 2 items at 3 stars plus 1 at 5 stars gives 11.
     */
    public int getTotalStars() {
        int total = 0;
        for (Item orderData : itemList) {
            total += orderData.count * orderData.stars;
        }
        return total;
    }

    /**
     * Counts units rather than lines, so 2 of one product and 3 of another give 5.
     */
    public int getTotalItems() {
        int total = 0;
        for (Item orderData : itemList) {
            total += orderData.count;
        }
        return total;
    }

    /**
     * Removes each item whose productId matches no product in the list. Matches are collected
     * first and removed afterwards, so itemList is not changed while it is being iterated.
     */
    public void clean(List<Product> products) {
        List<Item> removableOrderData = new ArrayList<>();
        for (Item orderData : itemList) {
            boolean found = false;
            for (Product product : products) {
                if (product.productId.equals(orderData.productId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                removableOrderData.add(orderData);
            }
        }
        itemList.removeAll(removableOrderData);
    }

    /**
     * If an existing item equals the product, its count grows by quantity and the method returns.
     * Otherwise a new item is appended, so the same product never takes two lines.
     */
    public void add(Product product, int quantity) {
        for (Item orderData : itemList) {
            if (orderData.equals(product)) {
                orderData.count += quantity;
                return;
            }
        }
        itemList.add(new Item(product, quantity));
    }

    public static class Item extends OrderEntity.ItemEntity {
        public Item(String productId, String name, String description, Integer price, Double vAT,
                    Integer stars, Integer sortOrder, String category, List<Product.Image> imageList,
                    List<Product.Attribute> attributeList) {
            super(productId, name, description, price, vAT, stars, sortOrder, category, imageList, attributeList);
        }

        /**
         * Copies every field of the product and then sets the count.
         */
        public Item(Product product, int count) {
            this(product.productId, product.name, product.description, product.price, product.vAT, product.stars,
                    product.sortOrder, product.category, product.imageList, product.attributeList);
            this.count = count;
        }


    }

}
