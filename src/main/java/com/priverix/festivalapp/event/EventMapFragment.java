/*
 * Shows an event's map, with the camera starting on the event's location at a zoom level that a
 * module attribute may set. An overlay layout adds refresh and my-location buttons. refresh loads
 * the EventMap behind a blocking progress dialog; once the map is stored, the overrides of
 * getZoomOverlays and getPointOfInterestList turn its overlays and points of interest into the
 * base map's items. The selected field is shared between the point views and their click handlers,
 * so that one named point at a time shows its description.
 */
package com.priverix.festivalapp.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.datamodel.EventMapEntity;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.event.logic.EventDetails;
import com.priverix.festivalapp.event.logic.EventMap;
import com.priverix.festivalapp.event.service.EventMapService;
import com.priverix.festivalapp.map.BaseMapFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventMapFragment extends BaseMapFragment {

    private Event event;
    /**
     * Zoom level used when no InitialZoomLevel attribute is given; setArguments may replace it.
     */
    private double initialZoomLevel = 17;
    private EventMap eventMap;
    /**
     * The point whose balloon shows its description, or null; it is compared by reference.
     */
    private EventMap.PointOfInterest selected;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        event = ArgsUtil.fromArgs(args, Event.class);
        // The module is optional; with no module in the arguments the default zoom stays.
        EventDetails.Module module = ArgsUtil.fromArgs(args, EventDetails.Module.class);
        if (module != null) {
            for (EventDetails.Module.Attribute attribute : module.attributeList) {
                if (attribute.key.equals("InitialZoomLevel")) {
                    // The attribute value must parse as a decimal number, such as "15.5"; if the
                    // key occurs more than once, the last one wins.
                    initialZoomLevel = Double.parseDouble(attribute.value);
                }
            }
        }
    }

    @Override
    public String getDynamicTitle() {
        return event.name;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    protected CameraUpdate getInitialCameraUpdate() {
        // The zoom is kept as a double and narrowed to float for the camera call.
        return CameraUpdateFactory.newLatLngZoom(new LatLng(event.location.latitude, event.location.longitude), (float) initialZoomLevel);
    }

    @Override
    public int getOverlayLayout() {
        return R.layout.fragment_event_map;
    }

    @Override
    public void initOverlay(ViewGroup view) {
        findViewById(R.id.refresh).setOnClickListener(v -> refresh(false));
        findViewById(R.id.my_location).setOnClickListener(v -> moveToMyLocation());
        // The first load may be answered from the cache; the refresh button passes false to go to
        // the network.
        refresh(true);
    }

    private void refresh(boolean cacheAllowed) {
        // Each call makes its own dialog, which the observer below captures, so each load
        // dismisses the dialog it opened. setCancelable(false) keeps the user from closing the
        // dialog while the load runs.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        HttpApiCaller.getEntityCaller(getContext(), cacheAllowed)
                .create(EventMapService.class)
                .getEventMap(event.eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventMap>() {
                    @Override
                    public void onBeforeCallback() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDone(EventMap value) {
                        // A successful load hides the error view and shows the my-location button,
                        // undoing what an earlier failed load set.
                        findViewById(R.id.error).setVisibility(View.GONE);
                        findViewById(R.id.my_location).setVisibility(View.VISIBLE);
                        eventMap = value;
                        updateUI();
                    }

                    @Override
                    public boolean onOtherError(Throwable throwable) {
                        findViewById(R.id.error).setVisibility(View.VISIBLE);
                        findViewById(R.id.my_location).setVisibility(View.GONE);
                        // After switching the views, the error is still passed to the base
                        // observer, and its result is returned unchanged.
                        return super.onOtherError(throwable);
                    }

                    @Override
                    public Context getContextForObserver() {
                        return EventMapFragment.this.getContext();
                    }
                });
    }

    @Override
    public List<ZoomOverlay> getZoomOverlays() {
        // Before any map has loaded, the base class's overlays are used.
        if (eventMap == null) {
            return super.getZoomOverlays();
        }
        List<ZoomOverlay> zoomOverlays = new ArrayList<>();
        for (EventMap.Overlay overlay : eventMap.overlayList) {
            zoomOverlays.add(new ZoomOverlay() {
                @Override
                public Double getZoomLevelAppear() {
                    return overlay.zoomLevelAppear;
                }

                @Override
                public Double getZoomLevelDisappear() {
                    return overlay.zoomLevelDisappear;
                }

                @Override
                public LatLngBounds getBounds() {
                    // LatLngBounds takes the south-west and north-east corners, so these are built
                    // from the two given corners: topLeft (52.1, 4.2) and bottomRight (52.0, 4.3)
                    // give south-west (52.0, 4.2) and north-east (52.1, 4.3).
                    return new LatLngBounds(
                            new LatLng(overlay.bottomRight.latitude, overlay.topLeft.longitude),
                            new LatLng(overlay.topLeft.latitude, overlay.bottomRight.longitude));
                }

                @Override
                public String getImageUrl() {
                    return overlay.imageUrl;
                }
            });
        }
        return zoomOverlays;
    }

    @Override
    public List<PointOfInterestItem> getPointOfInterestList() {
        // Before any map has loaded, the base class's points are used.
        if (eventMap == null) {
            return super.getPointOfInterestList();
        }
        List<PointOfInterestItem> items = new ArrayList<>();
        for (EventMap.PointOfInterest pointOfInterest : eventMap.pointOfInterestList) {
            items.add(new PointOfInterestItem() {
                @Override
                public View getView() {
                    View view;
                    // A point with a name gets a balloon. Only unnamed points get an icon layout,
                    // the full one for blocked streets.
                    if (!TextUtils.isEmpty(pointOfInterest.name)) {
                        view = getLayoutInflater().inflate(R.layout.map_item_balloon, null, false);
                        ((TextView) view.findViewById(R.id.text)).setText(pointOfInterest.name);
                        ((TextView) view.findViewById(R.id.description)).setText(pointOfInterest.description);
                        // The description row shows only for the point held in selected, so an
                        // open balloon follows that field each time getView builds the view.
                        view.findViewById(R.id.description_container).setVisibility(selected == pointOfInterest ? View.VISIBLE : View.GONE);
                        ((CardView) view.findViewById(R.id.balloon)).setCardBackgroundColor(Color.parseColor(pointOfInterest.color));
                        ((ImageView) view.findViewById(R.id.triangle)).setImageBitmap(tintImage(BitmapFactory.decodeResource(getResources(), R.drawable.triangle), Color.parseColor(pointOfInterest.color)));
                        // A tap selects this point, and a second tap on it clears the selection. A
                        // point with no description also clears it, so a balloon without text
                        // never opens. updateUI is then called to show the change.
                        view.setOnClickListener(v -> {
                            if (pointOfInterest.description == null) {
                                selected = null;
                            } else if (selected == pointOfInterest) {
                                selected = null;
                            } else {
                                selected = pointOfInterest;
                            }
                            updateUI();
                        });
                    } else if (pointOfInterest.pointOfInterestType == EventMapEntity.PointOfInterestEntity.PointOfInterestType.BlockedStreet) {
                        view = getLayoutInflater().inflate(R.layout.map_item_icon_full, null, false);
                    } else {
                        view = getLayoutInflater().inflate(R.layout.map_item_icon, null, false);
                    }
                    ((ImageView) view.findViewById(R.id.image)).setImageResource(pointOfInterest.getIconResource());
                    return view;
                }

                @Override
                public LatLng getPosition() {
                    return new LatLng(pointOfInterest.latitude, pointOfInterest.longitude);
                }
            });
        }
        return items;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which every drawn pixel takes the given
     * colour. SRC_IN keeps the source's alpha, so a black triangle on a transparent background
     * comes out as a triangle in that colour, with the background still transparent.
     */
    private static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }
}
