/*
 * Shows a pending friend request card for one visitor, with a name, an asynchronously loaded
 * avatar, and decline and accept buttons. Every bind records its visitor in boundVisitor, so stale
 * avatar callbacks from a recycled holder are dropped. Every bind also replaces both button
 * listeners, so clicks pass the current visitor to the fragment.
 */
package com.priverix.festivalapp.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.discoverability.PendingFriendRequestsFragment;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.util.ImageUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

public class PendingFriendRequestsViewHolder extends RecyclerView.ViewHolder {

    /** The visitor the card shows now. An avatar that arrives for an earlier one is dropped. */
    private EventVisitor boundVisitor;

    public PendingFriendRequestsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_card, parent, false));
    }

    public void bindContent(PendingFriendRequestsFragment fragment, final EventVisitor visitorInfo) {
        final String weekIndicator = visitorInfo.getPath().substring(fragment.getPath().length());

        ((TextView) itemView.findViewById(R.id.full_name)).setText(visitorInfo.getFullName());

        // Must be assigned before the load begins, because the callbacks compare against it to
        // detect that the holder was rebound in the meantime.
        boundVisitor = visitorInfo;
        ImageUtil.getBitmapFromUrl(itemView.getContext(), visitorInfo.getPhotoUrl(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(b);
            }

            @Override
            public void onException(Exception e) {
                // A failed load for the current visitor shows the app icon instead, so the card
                // does not keep the previous visitor's photo.
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(BitmapFactory.decodeResource(MyContextWrapper.getAppInstance().getResources(), R.drawable.appicon));
            }
        });


        // setOnClickListener replaces the listener from any earlier bind, so a reused card reports
        // only the visitor bound last.
        itemView.findViewById(R.id.decline_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.declinePendingFriendRequest(visitorInfo);
            }
        });

        // Accepting also goes through the fragment; this holder changes no data itself.
        itemView.findViewById(R.id.add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.acceptPendingFriendRequest(visitorInfo);
            }
        });

    }

}
