/*
 * Requests a download record for a photo URL. A DownloadedImage entity is built for the URL and
 * posted to the server through ServerAsync, with the work on the io scheduler and results
 * delivered to the main thread.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.mediagallery.entities.DownloadedImage;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class DownloadPhoto
{
    /**
     * Returns at once, and the observer ignores every event, so the caller learns neither the
     * response nor a failure.
     */
    public static void download(String photoUrl)
    {
        executeChain(photoUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationObserver());
    }

    private static Observable<JSONObject> executeChain(String photoUrl)
    {
        return downloadPhoto(photoUrl);
    }

    private static Observer<JSONObject> registrationObserver()
    {
        return new Observer<JSONObject>() {
            @Override
            public void onError(Throwable error)
            {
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

    private static Observable<JSONObject> downloadPhoto(String photoUrl)
    {
        // The entity is built for photoUrl and then posted through a new ServerAsync tied to the
        // current activity.
        DownloadedImage downloadedImage = new DownloadedImage.Factory().download(photoUrl);
        return new DownloadedImage.Factory().post(new ServerAsync(), MyContextWrapper.getActivity(), downloadedImage);
    }
}
