/*
 * Shows one product image as a pager page: setArguments reads the Product.Image, and initUI has
 * Picasso load its imageUrl into the image view. The dynamic title is the same bullet that the
 * product pager uses for its tabs.
 */
package com.priverix.festivalapp.merchandise;

import android.os.Bundle;
import android.widget.ImageView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleSubFragment;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.util.ArgsUtil;
import com.squareup.picasso.Picasso;

public class ProductImageFragment extends BaseTitleSubFragment {

    private Product.Image image;

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // The image is read when the arguments are set, so it is ready before initUI loads it.
        image = ArgsUtil.fromArgs(arguments, Product.Image.class);
    }

    @Override
    public void initUI() {
        Picasso.get()
                .load(image.imageUrl)
                .into((ImageView) findViewById(R.id.image));
    }

    @Override
    public String getDynamicTitle() {
        return "•";
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_product_image;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }

}
