/*
 * Product model ordered by sortOrder, with equality built on productId and attribute matching.
 * getAttributesText turns the selected attributes into a label. Attribute compares group, key,
 * value and the selected flag.
 */
package com.priverix.festivalapp.merchandise.logic;

import android.text.TextUtils;

import com.priverix.festivalapp.merchandise.datamodel.ProductEntity;

import java.util.ArrayList;
import java.util.List;

public class Product extends ProductEntity implements Comparable<Product> {

    public Product(String productId, String name, String description, Integer price, Double vAT, Integer stars,
                   Integer sortOrder, String category, List<Image> imageList, List<Attribute> attributeList) {
        super(productId, name, description, price, vAT, stars, sortOrder, category, imageList, attributeList);
    }

    /**
     * Orders by subtracting sortOrder values, so 2 against 5 gives -3 and the product with 2 sorts
     * first.
     */
    @Override
    public int compareTo(Product o) {
        return sortOrder - o.sortOrder;
    }

    /**
     * Two products are equal when they share a productId and each attribute of this one appears in
     * the other's list. The check runs one way only: [M] against [M, Red] is true, while [M, Red]
     * against [M] is false. Anything else falls back to super.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Product && productId.equals(((Product) obj).productId)) {
            for (Attribute attribute : attributeList) {
                boolean found = false;
                for (Attribute attributeTwo : ((Product) obj).attributeList) {
                    if (attribute.equals(attributeTwo)) {
                        found = true;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Joins the values of the selected attributes with ", ". Selected size M and colour Red give
     * "M, Red"; none selected gives an empty string.
     */
    public String getAttributesText() {
        List<String> attributes = new ArrayList<>();
        for (Attribute attribute : attributeList) {
            if (attribute.selected) {
                attributes.add(attribute.value);
            }
        }
        return TextUtils.join(", ", attributes);
    }

    public static class Image extends ProductEntity.ImageEntity {
        public Image(String url) {
            super(url);
        }
    }

    public static class Attribute extends ProductEntity.AttributeEntity {
        public Attribute(String group, String key, String value, Boolean selected) {
            super(group, key, value, selected);
        }

        /**
         * Equal only when group, key, value and selected all match, so the same size with
         * different selection states counts as different.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Attribute) {
                return group.equals(((Attribute) obj).group) &&
                        key.equals(((Attribute) obj).key) &&
                        value.equals(((Attribute) obj).value) &&
                        selected.equals(((Attribute) obj).selected);
            } else {
                return super.equals(obj);
            }
        }
    }

}
