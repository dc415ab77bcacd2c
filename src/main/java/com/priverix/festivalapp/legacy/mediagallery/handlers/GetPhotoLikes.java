/*
 * Fetches the like count for a photo URL. A PhotoLikes request entity is built for the URL and
 * sent through ServerAsync on the io scheduler. The response is parsed on the main thread, and the
 * count is passed to the caller's LikesInterface.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.mediagallery.entities.PhotoLikes;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoLikes
{
    public interface LikesInterface
    {
        void setLikes(int likes);
    }

    /**
     * Returns at once; setLikes is called later on the main thread, and only if the request emits
     * and the response parses.
     */
    public static void getPhotoLikes(String photoUrl, LikesInterface likesInterface)
    {
        executeChain(photoUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationObserver(likesInterface));
    }

    private static Observable<JSONObject> executeChain(String photoUrl)
    {
        return getPhotoLikesFromServer(photoUrl);
    }

    private static Observer<JSONObject> registrationObserver(LikesInterface likesInterface)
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
                try {
                    // A JSONException while parsing is dropped, so setLikes is not called for that
                    // response.
                    likesInterface.setLikes(new PhotoLikes.Factory().create(json).getLikes());
                } catch (JSONException e) {
                }
            }
        };
    }

    private static Observable<JSONObject> getPhotoLikesFromServer(String photoUrl)
    {
        PhotoLikes likes = new PhotoLikes.Factory().likes(photoUrl);
        return new PhotoLikes.Factory().get(new ServerAsync(), MyContextWrapper.getActivity(), likes);
    }
}
