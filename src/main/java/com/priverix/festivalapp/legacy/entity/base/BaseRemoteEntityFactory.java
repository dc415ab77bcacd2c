package com.priverix.festivalapp.legacy.entity.base;

import android.app.Activity;
import android.app.AlertDialog;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.async.Async;
import com.priverix.festivalapp.legacy.entity.cache.DiskCache;
import com.priverix.festivalapp.legacy.entity.cache.MemoryCache;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.Observable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base entity factory which is meant for instantiating entities from remote. This means that when a user tries to get an entity of this type we
 * make sure that it is fetched from the memory or disk cache or a remote source asynchronously. Entities retrieved from remote are also
 * stored into the cache.
 * @param <T> the type of remote entity this factory creates
 */
public abstract class BaseRemoteEntityFactory<T extends BaseRemoteEntity> extends BaseEntityFactory<T> {

    /**
     * In the callback-style methods, each request reports through either onResult or onException.
     */
    public interface Listener<T> {
        void onResult(T result);

        void onException(Exception exception);
    }

    /**
     * Each factory instance holds its own cache objects, so entries in memory are only those this
     * factory stored.
     */
    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache = new DiskCache();

    /**
     * try to get an entity of this type. The entity will first be tried to be retrieved from memory, then disk cache and then a remote
     * endpoint. After the entity is retrieved from remote it is written to disk, and kept in memory when it has a time to live.
     *
     * @param async       the async object which executes the http request
     * @param activity    the activity from which this request is executed
     * @param entity      the entity which we wan to retrieve
     * @param useCache    should the cache be used
     * @param listener    a listener which is called after we got the result.
     */
    public final void get(final Async async, final Activity activity, final T entity, boolean useCache, final Listener<T> listener) {
        // The outer catch only sees a JSONException raised while building the request payload.
        try {
            // Entity read from disk, used as fallback when the remote request fails
            T cachedEntity = null;

            // With useCache false, neither cache is read, but the remote result is still written
            // to them.
            if (useCache) {
                // If in memory simply return
                if (memoryCache.isCached(entity)) {
                    // This cast is unchecked. It holds because this factory's memory cache only
                    // receives entities produced by its own create().
                    listener.onResult((T) memoryCache.fromCache(entity));
                    return;
                }

                if (diskCache.isCached(activity, entity)) {
                    try {
                        // The disk copy is parsed even when expired, so it can serve as a fallback
                        // if the remote request fails. A copy that cannot be read or parsed leaves
                        // no fallback.
                        cachedEntity = create(diskCache.readFromDisk(activity, entity));
                        // if not expired we can simply return the values
                        if (!diskCache.isExpired(activity, cachedEntity)) {
                            listener.onResult(cachedEntity);
                            return;
                        }
                    } catch (IOException | JSONException e) {
                        // fall through to the remote request
                    }
                }
            }
            // This is a final copy so the anonymous listener below can capture it.
            final T fallbackEntity = cachedEntity;


            // The entity's simple class name selects the remote resource, and its JSON is the
            // request payload.
            async.get(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                @Override
                public void onResult(JSONObject body) {
                    try {
                        // get the new entity from the remote source
                        T remoteEntity = create(body);

                        // cache locally
                        if (entity.getTimeToLive() > 0) {
                            memoryCache.toCache(entity, remoteEntity);
                        }
                        // The raw response body is stored, not a re-serialized entity, so a later
                        // read goes through create() again.
                        diskCache.writeToDisk(activity, entity, body);

                        listener.onResult(remoteEntity);
                    } catch (JSONException e) {
                        // If the fresh body cannot be parsed, the stale disk copy is returned when
                        // one was read.
                        if (fallbackEntity != null) {
                            listener.onResult(fallbackEntity);
                        } else {
                            listener.onException(e);
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                    if (fallbackEntity != null) {
                        listener.onResult(fallbackEntity);
                    } else {
                        listener.onException(e);
                    }
                }
            });
        } catch (JSONException e) {
            listener.onException(e);
        }
    }

    public final void post(final Async async, final Activity activity, final T entity, final Listener<T> listener) {
        try {
            async.post(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                @Override
                public void onResult(JSONObject body) {
                    try {
                        // get remote entity
                        T remoteEntity = create(body);
                        // cache locally
                        if (entity.getTimeToLive() > 0) {
                            memoryCache.toCache(entity, remoteEntity);
                            diskCache.writeToDisk(activity, entity, body);
                        }
                        listener.onResult(remoteEntity);
                    } catch (JSONException e) {
                        listener.onException(e);
                    }
                }

                @Override
                public void onException(Exception e) {
                    listener.onException(e);
                }
            });
        } catch (JSONException e) {
            listener.onException(e);
        }
    }

    public final void put(final Async async, final Activity activity, final T entity, final Listener<T> listener) {
        try {
            async.put(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                @Override
                public void onResult(JSONObject body) {
                    try {
                        // get remote entity
                        T remoteEntity = create(body);
                        // cache locally
                        if (entity.getTimeToLive() > 0) {
                            memoryCache.toCache(entity, remoteEntity);
                            diskCache.writeToDisk(activity, entity, body);
                        }
                        listener.onResult(remoteEntity);
                    } catch (JSONException e) {
                        listener.onException(e);
                    }
                }

                @Override
                public void onException(Exception e) {
                    listener.onException(e);
                }
            });
        } catch (JSONException e) {
            listener.onException(e);
        }
    }

    public final void delete(final Async async, final Activity activity, final T entity, final Listener<T> listener) {
        try {
            async.delete(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                @Override
                public void onResult(JSONObject body) {
                    try {
                        // get remote entity
                        T remoteEntity = create(body);
                        // cache locally
                        if (entity.getTimeToLive() > 0) {
                            memoryCache.toCache(entity, remoteEntity);
                            diskCache.writeToDisk(activity, entity, body);
                        }
                        listener.onResult(remoteEntity);
                    } catch (JSONException e) {
                        listener.onException(e);
                    }
                }

                @Override
                public void onException(Exception e) {
                    listener.onException(e);
                }
            });
        } catch (JSONException e) {
            listener.onException(e);
        }
    }

    public final Observable<JSONObject> get(final Async async, final Activity activity, final T entity) {
        // fromPublisher runs this lambda once per subscription, so every subscriber triggers its
        // own request.
        return Observable.fromPublisher(s -> {
            try {
                async.get(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                    @Override
                    public void onResult(JSONObject body) {
                        try {
                            // get the new entity from the remote source
                            T remoteEntity = create(body);

                            // cache locally
                            if (entity.getTimeToLive() > 0) {
                                memoryCache.toCache(entity, remoteEntity);
                                diskCache.writeToDisk(activity, entity, body);
                            }

                            // The raw body is emitted, not the parsed entity. create() here only
                            // decides whether the result is cached.
                            s.onNext(body);
                            s.onComplete();
                        } catch (JSONException e) {
                            s.onError(e);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        s.onError(e);
                    }
                });
            } catch (JSONException e) {
                s.onError(e);
            }
        });
    }
    public final Observable<JSONObject> post(final Async async, final Activity activity, final T entity) {
        return Observable.fromPublisher(s -> {
            try {
                async.post(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                    @Override
                    public void onResult(JSONObject body) {
                        try {
                            // get remote entity
                            T remoteEntity = create(body);
                            // cache locally
                            if (entity.getTimeToLive() > 0) {
                                memoryCache.toCache(entity, remoteEntity);
                                diskCache.writeToDisk(activity, entity, body);
                            }
                            s.onNext(body);
                            s.onComplete();
                        } catch (JSONException e) {
                            s.onError(e);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        s.onError(e);
                    }
                });
            } catch (JSONException e) {
                s.onError(e);
            }
        });
    }

    public final Observable<JSONObject> delete( final Async async, final Activity activity, final T entity){
        return Observable.fromPublisher(s -> {
            try {
                // The delete response is neither parsed nor cached. It is passed to the subscriber
                // unchanged.
                async.delete(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                    @Override
                    public void onResult(JSONObject body) {
                        s.onNext(body);
                        s.onComplete();
                    }

                    @Override
                    public void onException(Exception e) {
                        s.onError(e);
                    }
                });
            } catch (JSONException e) {
                s.onError(e);
            }
        });
    }

    public final Observable<JSONObject> put( final Async async, final Activity activity, final T entity){
        return Observable.fromPublisher(s -> {
            try {
                async.put(activity, entity.getClass().getSimpleName(), entity.toJSONObject(), new Async.Listener() {
                    @Override
                    public void onResult(JSONObject body) {

                        try {
                            // get remote entity
                            T remoteEntity = create(body);
                            // cache locally
                            if (entity.getTimeToLive() > 0) {
                                memoryCache.toCache(entity, remoteEntity);
                                diskCache.writeToDisk(activity, entity, body);
                            }
                            s.onNext(body);
                            s.onComplete();

                        } catch (JSONException e) {
                            s.onError(e);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        s.onError(e);
                    }
                });
            } catch (JSONException e) {
                s.onError(e);
            }
        });
    }

    final void showErrorDialog() {
        // The dialog is attached to the activity from MyContextWrapper, not the activity the
        // request was made from.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyContextWrapper.getActivity());

        alertDialogBuilder.setTitle(R.string.momentz_get_photos_error_title);
        alertDialogBuilder.setMessage(R.string.momentz_react_error_body);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
