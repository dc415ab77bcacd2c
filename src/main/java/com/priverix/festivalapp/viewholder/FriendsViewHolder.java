/*
 * Shows one visitor as a friend card: the name is set at once, and the avatar is fetched
 * asynchronously by URL. Because RecyclerView reuses holders, each bind records its visitor in
 * boundVisitor, and both load callbacks check it before touching the image.
 */
package com.priverix.festivalapp.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.discoverability.FriendsFragment;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.util.ImageUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

public class FriendsViewHolder extends RecyclerView.ViewHolder {

    /** The visitor the card shows now. An avatar that arrives for an earlier one is dropped. */
    private EventVisitor boundVisitor;

    public FriendsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_card, parent, false));
    }

    public void bindContent(final FriendsFragment fragment, final EventVisitor visitorInfo) {
        final String weekIndicator = visitorInfo.getPath().substring(fragment.getPath().length());

        ((TextView) itemView.findViewById(R.id.full_name)).setText(visitorInfo.getFullName());

        // Set before the load starts, so a callback from a slower, earlier bind of this recycled
        // holder sees a different visitor and returns.
        boundVisitor = visitorInfo;
        ImageUtil.getBitmapFromUrl(itemView.getContext(), visitorInfo.getPhotoUrl(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                // Identity comparison: a later bind with an equal but distinct visitor object
                // still drops this result.
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(b);
            }

            @Override
            public void onException(Exception e) {
                // On failure the avatar falls back to the app icon, decoded from the application's
                // resources rather than the item's context.
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(BitmapFactory.decodeResource(MyContextWrapper.getAppInstance().getResources(), R.drawable.appicon));
            }
        });

    }
}
