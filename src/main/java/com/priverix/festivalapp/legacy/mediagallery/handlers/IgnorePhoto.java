/*
 * Sends an ignore request for a photo URL. ignore passes the URL to executeChain, which builds an
 * IgnoredImage through its Factory and posts it with a new ServerAsync and the activity held by
 * MyContextWrapper. It then subscribes with the work on the io scheduler and the callbacks on the
 * main thread. Every callback body is empty, so the caller gets no result or error back.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.mediagallery.entities.IgnoredImage;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class IgnorePhoto {
    /**
     * The Disposable handed to onSubscribe is not stored, so this call cannot be cancelled from
     * here once it is subscribed.
     */
    private static void executeChain(String url){
        ignorePhoto(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationObserver());
    }

    private static Observer<JSONObject> registrationObserver() {
        return new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject response) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }


    private static Observable<JSONObject> ignorePhoto(String url) {
        IgnoredImage ignoredImage = new IgnoredImage.Factory().ignore(url);
        return new IgnoredImage.Factory().post(new ServerAsync(), MyContextWrapper.getActivity(), ignoredImage);
    }

    public static void ignore(String url){
            executeChain(url);
    }
}
