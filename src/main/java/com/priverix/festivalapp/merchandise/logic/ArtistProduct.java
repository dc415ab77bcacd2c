/*
 * Typed subclasses over ArtistProductEntity and its nested entities that add no behaviour; each
 * constructor passes its list straight to the superclass.
 */
package com.priverix.festivalapp.merchandise.logic;

import com.priverix.festivalapp.merchandise.datamodel.ArtistProductEntity;

import java.util.List;

public class ArtistProduct extends ArtistProductEntity {

    public ArtistProduct(List<ArtistProduct.Products> products) {
        super(products);
    }

    public static class Products extends ArtistProductEntity.ProductsEntity {

        public Products(List<Stock> stock) {
            super(stock);
        }

        /**
         * Stock declares nothing of its own and inherits all of its fields from StockEntity.
         */
        public static class Stock extends ArtistProductEntity.ProductsEntity.StockEntity {

        }

    }

}
