/*
 * Loads the current event's public photo list and hands it to a screen callback along with four
 * per-event lists: reported, uploaded, ignored and downloaded images. These four lists are fetched
 * one after another through ServerAsync, with each nested flatMap keeping the earlier results in
 * scope. Only then is the event's Cloudinary list file requested with Volley. Images posted by the
 * current user are removed before setUrls is called, and any failure reaches onError, which stops
 * polling and shows an error dialog.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import android.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cloudinary.android.MediaManager;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.mediagallery.entities.CloudinaryImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.CloudinaryImageList;
import com.priverix.festivalapp.legacy.mediagallery.entities.DownloadedImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.IgnoredImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.ReportedImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.UploadedImagesList;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPublicPhotos
{



    /**
     * Contract for the screen that shows the photos: setUrls receives the filtered Cloudinary list
     * and the four event lists, and handlePolling(false) is called only when the chain fails.
     */
    public interface PublicMomentzListCallback
    {
        void setUrls(final CloudinaryImageList images, final ReportedImagesList reportedImagesList, final UploadedImagesList uploadedImagesList, final IgnoredImagesList ignoredImagesList, final DownloadedImagesList downloadedImagesList);
        void handlePolling(boolean shouldPoll);
    }

    /**
     * Set by get before subscribing, so that the observer's onError, which has no parameter
     * carrying the callback, can stop polling.
     */
    PublicMomentzListCallback fragmentCallback;

    /**
     * Each call replaces fragmentCallback, so if two calls overlap, an error from either chain
     * goes to the callback of the later call.
     */
    public void get(BaseEntity entity, PublicMomentzListCallback callback)
    {
        fragmentCallback = callback;
        this.executeChain(callback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.registrationObserver());
    }

    /**
     * The requests run strictly in this order: reported, uploaded, ignored, downloaded, then
     * getPhotos. Each request starts only after the previous one emits, and an error in any of
     * them skips the rest.
     */
    private Observable<JSONObject> executeChain(PublicMomentzListCallback callback)
    {
        return new ReportedImagesList.Factory()
                .get(new ServerAsync(), MyContextWrapper.getActivity(), new ReportedImagesList.Factory().getListForEvent())
                .flatMap(reportedImages -> new UploadedImagesList.Factory()
                        .get(new ServerAsync(), MyContextWrapper.getActivity(), new UploadedImagesList.Factory().getListForEvent())
                        .flatMap(uploadedImages -> new IgnoredImagesList.Factory()
                                .get(new ServerAsync(), MyContextWrapper.getActivity(), new IgnoredImagesList.Factory().getListForEvent())
                                .flatMap(ignoredImages -> new DownloadedImagesList.Factory()
                                        .get(new ServerAsync(), MyContextWrapper.getActivity(), new DownloadedImagesList.Factory().getListForEvent())
                                        .flatMap(downloadedImages -> this.getPhotos(callback, reportedImages, uploadedImages, ignoredImages, downloadedImages)))));

    }

    /**
     * Only onError acts here. Because results are observed on the main thread, both the polling
     * stop and the AlertDialog run there. Successful data never passes through this observer,
     * since setUrls is called inside getPhotos.
     */
    private Observer<JSONObject> registrationObserver()
    {
        return new Observer<JSONObject>() {
            @Override
            public void onError(Throwable error)
            {
                fragmentCallback.handlePolling(false);
                showErrorDialog();
            }

            @Override
            public void onComplete()
            {
            }

            @Override
            public void onSubscribe(Disposable disposable)
            {
            }

            @Override
            public void onNext(JSONObject json)
            {
            }
        };
    }

    /**
     * Shows the get-photos error title and body with a single OK button that only dismisses the
     * dialog, attached to the activity from MyContextWrapper.
     */
    private void showErrorDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyContextWrapper.getActivity());
        builder.setTitle(R.string.momentz_get_photos_error_title);
        builder.setMessage(R.string.momentz_get_photos_error_body);
        builder.setPositiveButton(android.R.string.ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Emits the list JSON after calling setUrls. Volley delivers listener calls on the main thread
     * by default, so setUrls runs there whatever the Rx schedulers are.
     */
    private Observable<JSONObject> getPhotos(PublicMomentzListCallback callback, JSONObject reportedImages, JSONObject uploadedImages, JSONObject ignoredImages, JSONObject downloadedImages)
    {
        return Observable.fromPublisher(subscriber -> {
            try {
                MediaManager.init(MyContextWrapper.getActivityContext());
            } catch (Exception e) {
            }

            // Cloudinary list-type URL for the tag named by the event name, the year and ".json",
            // which returns the assets carrying that tag; the uploads in CloudinaryPostTakenPhoto
            // use this same event-plus-year string as their tag.
            String listFileUrl =
                    MediaManager.get().url().type("list")
                            .generate(Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR) + ".json");


            StringRequest stringRequest = new StringRequest(Request.Method.GET, listFileUrl,
                    new Response.Listener<String>()
                    {//Response.Listener() for usual response
                        @Override
                        public void onResponse(String response)
                        {//String response is usual response of server
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                CloudinaryImageList allImages = new CloudinaryImageList.Factory().create(jsonObject);
                                // An image is kept only when its user id differs from the stored
                                // USER_ID; for example, images by users a, b and a, with own id a,
                                // leave only b's image.
                                CloudinaryImageList cloudinaryImageList = new CloudinaryImageList("0");

                                for(CloudinaryImage image : allImages.getCloudinaryImages())
                                {
                                    if(!image.getUserId().equals(Prefs.getInstance().getString("USER_ID")))
                                    {
                                        cloudinaryImageList.setCloudinaryImage(image);
                                    }
                                }

                                // The four earlier JSON responses are parsed inside the same try,
                                // so a JSONException from any of them is handled like a failure to
                                // parse the list.
                                ReportedImagesList reportedImagesList = new ReportedImagesList.Factory().create(reportedImages);
                                UploadedImagesList uploadedImagesList = new UploadedImagesList.Factory().create(uploadedImages);
                                IgnoredImagesList ignoredImagesList = new IgnoredImagesList.Factory().create(ignoredImages);
                                DownloadedImagesList downloadedImagesList = new DownloadedImagesList.Factory().create(downloadedImages);

                                // setUrls is called before the stream emits, so the screen gets
                                // the lists even though the observer's onNext does nothing.
                                callback.setUrls(cloudinaryImageList, reportedImagesList, uploadedImagesList, ignoredImagesList, downloadedImagesList);
                                subscriber.onNext(jsonObject);
                                subscriber.onComplete();
                            }
                            catch (JSONException e)
                            {
                                // Parse and network failures end the chain in onError, which
                                // stops polling and shows the error dialog.
                                subscriber.onError(e);
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            subscriber.onError(error);
                        }
                    });
            // Each call builds a new request queue, stopped once its one request has finished so
            // that its dispatcher threads end.
            RequestQueue queue = Volley.newRequestQueue(MyContextWrapper.getActivityContext());
            queue.addRequestFinishedListener(request -> queue.stop());
            queue.add(stringRequest);
        });
    }
}
