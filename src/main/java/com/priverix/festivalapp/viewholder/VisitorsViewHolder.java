/*
 * Shows a nearby visitor card with a name, loyalty text and an asynchronously loaded avatar, and
 * opens that visitor's profile through the fragment on tap. Each bind records the visitor in
 * boundVisitor, which the image callbacks check, so a recycled card ignores results meant for an
 * earlier visitor.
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
import com.priverix.festivalapp.legacy.discoverability.NearbyVisitorsFragment;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.util.ImageUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

public class VisitorsViewHolder extends RecyclerView.ViewHolder {

    /** The visitor the card shows now. An avatar that arrives for an earlier one is dropped. */
    private EventVisitor boundVisitor;

    public VisitorsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_card_list, parent, false));
    }

    public void bindContent(NearbyVisitorsFragment fragment, final EventVisitor visitorInfo) {
        final String weekIndicator = visitorInfo.getPath().substring(fragment.getPath().length());

        ((TextView) itemView.findViewById(R.id.full_name)).setText(visitorInfo.getFullName());
        ((TextView) itemView.findViewById(R.id.loyalty_points)).setText(visitorInfo.getLoyalty());
        // Assigned before the load, so any callback still pending from an earlier bind of this
        // holder finds a different visitor and returns.
        boundVisitor = visitorInfo;
        ImageUtil.getBitmapFromUrl(itemView.getContext(), visitorInfo.getPhotoUrl(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                // Reference check: only the load started by the latest bind may set the avatar.
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(b);
            }

            @Override
            public void onException(Exception e) {
                // On failure for the current visitor, the avatar shows the app icon instead.
                if (boundVisitor != visitorInfo) return;
                ((ImageView) itemView.findViewById(R.id.avatar)).setImageBitmap(BitmapFactory.decodeResource(MyContextWrapper.getAppInstance().getResources(), R.drawable.appicon));
            }
        });

        // Tapping anywhere on the card, not just a single button, opens the profile. Each bind
        // replaces the listener, so it targets the newest visitor.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openUserProfile(visitorInfo);
            }
        });
    }
}
