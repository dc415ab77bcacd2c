/*
 * Uploads a photo to Cloudinary for the current event and exposes each step as an RxJava
 * Observable of JSONObject that ends with the upload's request id. The BaseEntity chain first
 * broadcasts a media scan of the photo directory and then uploads that path. The Uri overload
 * uploads the given picture. The String overload uploads an empty placeholder file that it creates
 * and then deletes. Each upload builds a context map from Prefs and files and tags the asset under
 * the event name followed by the current year. The callChain methods run the chain on the io
 * scheduler and observe the results on the main thread.
 */
package com.priverix.festivalapp.legacy.mediagallery.handlers;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ReactiveModelInterface;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudinaryPostTakenPhoto implements ReactiveModelInterface
{
    /**
     * Key in the emitted JSON under which onSuccess stores the request id passed to the upload
     * callback.
     */
    private static final String REQUEST_ID = "RequestId";
    /**
     * Key that galleryAddPic sets in its emitted JSON once the media scan broadcast has been sent.
     */
    private static final String BROADCAST_STATUS = "BroadcastStatus";

    /**
     * Path from PhotoAlbumUtil, read once when the object is built, so galleryAddPic scans the
     * same path that uploadPicture() later uploads.
     */
    String directory = new PhotoAlbumUtil().getPhotoDir();

    /**
     * Starts the scan-and-upload chain and subscribes the shared observer; the method returns
     * nothing, so the caller gets no result back.
     */
    @Override
    public void callChain(BaseEntity entity)
    {
        this.executeChain(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.registrationObserver());
    }

    /**
     * The upload is subscribed only after galleryAddPic emits, and that step's broadcast status is
     * dropped, so subscribers see only the upload's RequestId JSON.
     */
    @Override
    public Observable<JSONObject> executeChain(BaseEntity entity)
    {
        return this.galleryAddPic()
                .flatMap(statusCode -> this.uploadPicture());

    }

    /**
     * Shared observer for all three callChain overloads; every callback body is empty, so the
     * emitted request ids and errors go no further.
     */
    @Override
    public Observer<JSONObject> registrationObserver()
    {
        return new Observer<JSONObject>() {
            @Override
            public void onError(Throwable error){}
            @Override
            public void onComplete(){}
            @Override
            public void onSubscribe(Disposable disposable){}
            @Override
            public void onNext(JSONObject response){}
        };
    }

    /**
     * Emits {"BroadcastStatus":"BroadcastSent"} and completes after sending
     * ACTION_MEDIA_SCANNER_SCAN_FILE for a file Uri built from the directory field. The broadcast
     * goes through the activity held by MyContextWrapper and is sent again on each subscription.
     */
    private Observable<JSONObject> galleryAddPic() {

        // Built once per call and filled inside the publisher, so repeated subscriptions to one
        // returned Observable write to and emit this same object.
        JSONObject response = new JSONObject();

        return Observable.fromPublisher(subscriber -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(directory);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            MyContextWrapper.getActivity().sendBroadcast(mediaScanIntent);

            try {
                response.put(BROADCAST_STATUS, "BroadcastSent");
            } catch (JSONException e) {}

            subscriber.onNext(response);
            subscriber.onComplete();
        });
    }

    /**
     * Uploads the path in the directory field and emits {"RequestId": id} when the callback
     * reports success. A failed upload ends the stream with a Throwable whose message is the error
     * code, a newline, then the description. onReschedule emits nothing and leaves the stream
     * open.
     */
    public Observable<JSONObject> uploadPicture()
    {
        JSONObject response = new JSONObject();
        return Observable.fromPublisher(subscriber -> {
            // Context metadata sent with the upload: owner_id and event_id are added only when
            // Prefs returns non-null values, and visibility is set to public here.
            Map context = new HashMap();
            String userId = Prefs.getInstance().getString("USER_ID");
            if (userId != null)
            {
                context.put("owner_id", Prefs.getInstance().getString("USER_ID"));
            }
            String currentEventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");

            if (currentEventId != null)
            {
                context.put("event_id", Prefs.getInstance().getString("CURRENT_EVENT_ID"));
            }

            context.put("visibility", "public");

            try
            {
                // Any exception from init is dropped, so the upload goes on through
                // MediaManager.get() whether or not this call set the manager up.
                MediaManager.init(MyContextWrapper.getActivityContext());
            }
            catch (Exception e)
            {
            }

            // dispatch() sends the configured request. Folder and tag are the same string: the
            // event name with the current year appended as digits and no separator.
            MediaManager.get().upload(directory).callback(new UploadCallback() {
                @Override
                public void onStart(String requestId)
                {
                }

                @Override
                public void onProgress(String requestId, long bytes, long totalBytes)
                {
                    Double progress = (double) bytes/totalBytes;
                }

                @Override
                public void onSuccess(String requestId, Map resultData)
                {
                    try {
                        // Only the callback's request id reaches subscribers.
                        response.put(REQUEST_ID, requestId);
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    } catch (JSONException e) {}
                }

                @Override
                public void onError(String requestId, ErrorInfo error)
                {
                    subscriber.onError(new Throwable(error.getCode() + "\n" + error.getDescription()));
                }

                @Override
                public void onReschedule(String requestId, ErrorInfo error)
                {
                }
            })
                    .option("folder", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("tags", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("context", context)
                    .dispatch();
        });
    }

    /**
     * Uploads a picture given by Uri instead of the directory field, with the same threading and
     * observer as the other callChain overloads.
     */
    public void callChain(Uri picture)
    {
        this.executeChain(picture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.registrationObserver());
    }

    public Observable<JSONObject> executeChain(Uri picture)
    {
        return this.uploadPicture(picture);
    }

    /**
     * Same upload as uploadPicture(), but the source is the given Uri. The context, folder and
     * tags are built the same way, with public visibility.
     */
    public Observable<JSONObject> uploadPicture(Uri picture)
    {
        JSONObject response = new JSONObject();
        return Observable.fromPublisher(subscriber -> {
            Map context = new HashMap();
            String userId = Prefs.getInstance().getString("USER_ID");
            if (userId != null)
            {
                context.put("owner_id", Prefs.getInstance().getString("USER_ID"));
            }
            String currentEventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");

            if (currentEventId != null)
            {
                context.put("event_id", Prefs.getInstance().getString("CURRENT_EVENT_ID"));
            }

            context.put("visibility", "public");

            try
            {
                MediaManager.init(MyContextWrapper.getActivityContext());
            }
            catch (Exception e)
            {
            }

            MediaManager.get().upload(picture).callback(new UploadCallback() {
                @Override
                public void onStart(String requestId) {
                }

                @Override
                public void onProgress(String requestId, long bytes, long totalBytes) {
                    Double progress = (double) bytes/totalBytes;
                }

                @Override
                public void onSuccess(String requestId, Map resultData)
                {
                    try {
                        response.put(REQUEST_ID, requestId);
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    } catch (JSONException e) {}
                }

                @Override
                public void onError(String requestId, ErrorInfo error)
                {
                    subscriber.onError(new Throwable(error.getCode() + "\n" + error.getDescription()));
                }

                @Override
                public void onReschedule(String requestId, ErrorInfo error) {
                }
            })
                    .option("folder", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("tags", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("context", context)
                    .dispatch();
        });
    }



    /**
     * Runs uploadPicture(String) on the io scheduler; the parameter shadows the directory field.
     */
    public void callChain(String directory)
    {
        this.executeChain(directory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.registrationObserver());
    }

    public Observable<JSONObject> executeChain(String directory)
    {
        return this.uploadPicture(directory);
    }

    /**
     * Differs from the other two uploads in three ways: the context sets public_id and visibility
     * to private, resource_type is auto, and the file sent is the placeholder built below from the
     * event name and year.
     */
    public Observable<JSONObject> uploadPicture(String directory)
    {
        JSONObject response = new JSONObject();
        return Observable.fromPublisher(subscriber -> {
            Map context = new HashMap();
            String userId = Prefs.getInstance().getString("USER_ID");
            if (userId != null)
            {
                context.put("owner_id", Prefs.getInstance().getString("USER_ID"));
            }
            String currentEventId = Prefs.getInstance().getString("CURRENT_EVENT_ID");

            if (currentEventId != null)
            {
                context.put("event_id", Prefs.getInstance().getString("CURRENT_EVENT_ID"));
            }

            context.put("public_id", "private");
            context.put("visibility", "private");

            try
            {
                MediaManager.init(MyContextWrapper.getActivityContext());
            }
            catch (Exception e)
            {
            }

            // A placeholder file in the event's picture folder is uploaded and removed afterwards
            File myFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Evntz");
            // The placeholder's location is the public Pictures directory, then Evntz, then the
            // event name with the year, where new_file.png is placed.
            File subFolder = new File(myFolder, Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR));
            File newFile = new File(subFolder + "/" + "new_file.png");
            try {
                // createNewFile makes an empty file only if none exists. If it throws, the file is
                // deleted and the upload is still dispatched with that path.
                newFile.createNewFile();
            } catch (IOException e) {
                newFile.delete();
            }

            Log.e("LOCALE", MyContextWrapper.getActivityContext().getResources().getConfiguration().locale.toString());
            Locale myLocale = Locale.US;
            Configuration conf = MyContextWrapper.getActivityContext().getResources().getConfiguration();
            conf.setLocale(myLocale);
            Log.e("LOCALE", MyContextWrapper.getActivityContext().getResources().getConfiguration().locale.toString());

            MediaManager.get().upload(newFile.getPath()).callback(new UploadCallback() {
                @Override
                public void onStart(String requestId) {
                }

                @Override
                public void onProgress(String requestId, long bytes, long totalBytes) {
                    Double progress = (double) bytes/totalBytes;
                }

                @Override
                public void onSuccess(String requestId, Map resultData)
                {
                    // The placeholder is deleted on both success and error before the stream ends;
                    // onReschedule leaves it in place.
                    newFile.delete();
                    try {
                        response.put(REQUEST_ID, requestId);
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    } catch (JSONException e) {}
                }

                @Override
                public void onError(String requestId, ErrorInfo error)
                {
                    newFile.delete();
                    subscriber.onError(new Throwable(error.getCode() + "\n" + error.getDescription()));
                }

                @Override
                public void onReschedule(String requestId, ErrorInfo error) {
                }
            })
                    .option("folder", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("tags", Prefs.getInstance().getString("CURRENT_EVENT_NAME") + Calendar.getInstance().get(Calendar.YEAR))
                    .option("context", context)
                    .option("resource_type", "auto")
                    .dispatch();
        });
    }

}
