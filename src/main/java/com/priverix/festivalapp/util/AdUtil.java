/*
 * Shows an event's first ad in an ImageView and makes it clickable. ImageUtil loads the image and
 * calls back on the UI thread. On success the view is shown and gets a click handler; on a load
 * failure or missing input it is hidden. A click either opens an in-app screen or hands the link
 * to a viewing app.
 */
package com.priverix.festivalapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.coach.EventRoutesFragment;
import com.priverix.festivalapp.legacy.entity.Ad;
import com.priverix.festivalapp.legacy.entity.Event;

public class AdUtil {

    public static void fillAd(final Context context, Event event, final ImageView imageView) {

        // Only the first ad of a non-empty list is used; any null or empty input falls to the
        // branch that hides the view.
        if (context != null && imageView != null && event != null && event.getAdList() != null && event.getAdList().size() != 0) {

            final Ad ad = event.getAdList().get(0);

            ImageUtil.getBitmap(context, ad.getImageId(), new ImageUtil.BitmapListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The text "null" counts as no link, so the click then does nothing.
                            if (ad.getUrl() != null && !ad.getUrl().equals("null")) {

                                try {
                                    Uri uri = Uri.parse(ad.getUrl());
                                    // The part before the first slash picks the kind of link:
                                    // InAppScreen/CoachList gives type InAppScreen and screen
                                    // CoachList, while a web address yields its scheme plus colon
                                    // as type and goes to the else branch.
                                    String[] parts = ad.getUrl().split("/");
                                    String type = parts[0];
                                    // A link without a slash has no screen part.
                                    String screen = parts.length > 1 ? parts[1] : "";

                                    // Other InAppScreen targets do nothing; CoachList needs the
                                    // context to be a NavigationActivity, since the cast is not
                                    // guarded.
                                    if (type.equals("InAppScreen")) {
                                        if (screen.equals("CoachList")) {
                                            ((NavigationActivity)context).openFragment(new EventRoutesFragment(), true, true);
                                        }
                                    } else {
                                        if (uri != null) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }
                                    }

                                } catch (ActivityNotFoundException activityNotFoundException) {

                                }
                            }
                        }
                    });
                }

                @Override
                public void onException(Exception exception) {
                    // A failed load hides the view, so no empty placeholder stays on screen.
                    imageView.setVisibility(View.GONE);
                }
            });
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
