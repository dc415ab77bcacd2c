/*
 * Shows an image form item: the item's value goes to ImageUtil.getBitmap, and the bitmap it
 * delivers is set on the view. The field takes no input, so getValue returns an empty string.
 */
package com.priverix.festivalapp.legacy.form;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.FormItem;
import com.priverix.festivalapp.util.ImageUtil;

public class FormItemViewImage extends BaseFormItemView {

    private View view;

    public FormItemViewImage(final FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        view = inflater.inflate(R.layout.form_item_image, viewGroup, false);
        // The inflated root itself is cast to ImageView, so form_item_image must have an ImageView
        // as its root. A load error is ignored and leaves the view without a bitmap.
        ImageUtil.getBitmap(inflater.getContext(), item.getValue(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onException(Exception e) {
                // ignore
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getValue() {
        return "";
    }
}
