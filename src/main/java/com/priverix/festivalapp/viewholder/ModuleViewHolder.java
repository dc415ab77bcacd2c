/*
 * Binds a module header row: the module name becomes the button text, and the icon is loaded
 * asynchronously from the module's image id.
 */
package com.priverix.festivalapp.viewholder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.util.ImageUtil;

public class ModuleViewHolder extends RecyclerView.ViewHolder {

    public ModuleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_module_header, parent, false));
    }

    public void bindContent(com.priverix.festivalapp.legacy.entity.Module module) {
        ((TextView) itemView.findViewById(R.id.button)).setText(module.getName());
        // The bitmap is applied to the icon view when the listener reports it, which may be after
        // this method has returned.
        ImageUtil.getBitmap(itemView.getContext(), module.getImageId(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap b) {

                ((ImageView) itemView.findViewById(R.id.icon)).setImageBitmap(b);

            }

            // Failures are ignored, so the icon keeps whatever image it had before this bind.
            @Override
            public void onException(Exception e) {
            }
        });
    }
}
