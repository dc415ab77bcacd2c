/*
 * Builds the Retrofit client for the festival API and manages its shared on-disk HTTP cache. A
 * request passes, in order, an interceptor that lets one GET per URL reach the network while
 * duplicates wait and then read the cached answer, one that adds the Firebase token and
 * User-Agent, one that retries a 401 once with a fresh token, and a network interceptor that lets
 * PUT responses be cached like GETs. The clearCache variants evict entries by URL prefix built
 * from Retrofit GET annotations.
 */
package com.priverix.festivalapp.networking;

import android.content.Context;
import android.os.Build;

import com.priverix.festivalapp.BuildConfig;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class HttpApiCaller {

    /**
     * Can be switched with the festivalapp.server system property; Retrofit requires this base URL
     * to end with a slash.
     */
    private static final String API_URL = System.getProperty("festivalapp.server", "https://festivalapp.example/");

    /**
     * Seven placeholders: an empty first field, version name, version code, model, manufacturer,
     * SDK level and an MD5 of the token.
     */
    private static final String USER_AGENT_FORMAT = "festival-app-%s/%s-%s android %s/%s/%s %s";

    private static final long CONNECTION_TIMEOUT_SECONDS = 50;
    private static final long READ_TIMEOUT_SECONDS = 50;

    @SuppressWarnings("SpellCheckingInspection")
    private final static String AUTHORIZATION_HEADER_VALUE = "Firebase";

    /**
     * A non-standard status that BaseObserver answers by signing the user out.
     */
    public final static int STATUS_TOKEN_INVALID = 600;

    /**
     * Bookkeeping shared between the executing GET for a URL and the callers waiting on it; the
     * waiting count is only changed while holding the executingGETCallPerUrl lock.
     */
    interface NetworkCallAdministration {
        void increaseWaitingCount();

        boolean decreaseWaitingCount();

        boolean callExecuted();

        void setIOException(IOException e);

        IOException getIOException();

        void setExecuted();
    }

    /**
     * Keyed by full request URL; the map object is also the monitor that waiters wait on and that
     * is notified when a call ends.
     */
    private final static Map<String, NetworkCallAdministration> executingGETCallPerUrl = Collections.synchronizedMap(new HashMap<>());

    /**
     * Each call builds a new OkHttpClient, but the cache and the duplicate map are static, so
     * duplicates are caught across clients.
     */
    public static Retrofit getEntityCaller(final Context context, final boolean cacheAllowed) {
        cache = getCache(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(cache)
                .addInterceptor(chain -> {
                    //Goal: to prevent that more than 1 request to the same url is allowed to run at the same time.
                    //This is only done for get calls because those are the idempotent ones and hence safe to
                    //just put them on a waiting list.
                    if (!chain.request().method().equals("GET")) {
                        return chain.proceed(chain.request());
                    }

                    // The key includes the query, so the same path with different query values
                    // runs in parallel.
                    final String url = chain.request().url().toString();
                    NetworkCallAdministration networkCallAdministration;
                    Response response = null;
                    synchronized (executingGETCallPerUrl) {
                        // A call is already running for this URL: join its waiting count and wait
                        // on the map, which releases the lock while waiting.
                        if (executingGETCallPerUrl.containsKey(url)) {
                            executingGETCallPerUrl.get(url).increaseWaitingCount();

                            long currentTime = System.currentTimeMillis();
                            while (!executingGETCallPerUrl.get(url).callExecuted()) {
                                try {
                                    //increase this timeout if the responses are too slow
                                    executingGETCallPerUrl.wait(Math.max(0, (1000 * 50 + currentTime) - System.currentTimeMillis()));

                                    // On giving up the waiter drops its share of the count, so the
                                    // entry can still be removed later.
                                    if (System.currentTimeMillis() > (currentTime + 1000 * 50)) {
                                        executingGETCallPerUrl.get(url).decreaseWaitingCount();
                                        throw new IOException("timed out waiting for other call to " + url);
                                    }
                                } catch (InterruptedException e) {
                                    //we can try again
                                }
                            }

                            // True when this was the last holder of the count, which then removes
                            // the entry for the URL.
                            boolean lastWaitingNotified = executingGETCallPerUrl.get(url).decreaseWaitingCount();
                            IOException ioException = executingGETCallPerUrl.get(url).getIOException();
                            if (lastWaitingNotified) {
                                executingGETCallPerUrl.remove(url);
                            }
                            // A failed original call makes the waiter fail with the same exception
                            // instead of sending its own request.
                            if (ioException != null) throw ioException;

                            //return the request again, but this time take the data from the cache
                            return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
                        }

                        // First call for this URL; waitingCount starts at 1 for this call itself.
                        // Example: A runs while B and C wait, 1→2→3; B, C and A's helper thread
                        // each take one off, and whichever reaches 0 removes the entry.
                        networkCallAdministration = new NetworkCallAdministration() {
                            private boolean executed;
                            private int waitingCount = 1;
                            private IOException ioException;

                            @Override
                            public void increaseWaitingCount() {
                                waitingCount++;
                            }

                            @Override
                            public boolean decreaseWaitingCount() {
                                waitingCount--;
                                return waitingCount <= 0;
                            }

                            @Override
                            public IOException getIOException() {
                                return ioException;
                            }

                            @Override
                            public void setIOException(IOException ioException) {
                                this.ioException = ioException;
                            }

                            @Override
                            public boolean callExecuted() {
                                // A failure also counts as finished, so waiters wake on errors
                                // too.
                                return executed || ioException != null;
                            }

                            @Override
                            public void setExecuted() {
                                executed = true;
                            }
                        };
                        executingGETCallPerUrl.put(url, networkCallAdministration);
                    }

                    // Runs outside the lock so other calls can register or wait while the network
                    // call is in progress.
                    try {
                        response = chain.proceed(chain.request());
                        // Reading the body to its end stores it in the cache, where the waiters read it.
                        response.peekBody(Long.MAX_VALUE);
                        networkCallAdministration.setExecuted();
                    } catch (IOException e) {
                        networkCallAdministration.setIOException(e);
                    }

                    //because of the readTimeout, it could be that a new call is executed after this duplicate one returns
                    //so better to clear the list a bit later. If there are no other calls with same url waiting at that time,
                    //decreaseWaitingCount will return true, and only then we clear the list. This may leave new calls waiting that
                    //have missed the notify, so create a new one to call notify again.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (executingGETCallPerUrl) {
                                // Wakes every waiter on the map, whatever its URL; each rechecks
                                // its own call's state and waits again if needed.
                                executingGETCallPerUrl.notifyAll();
                            }
                            synchronized (executingGETCallPerUrl) {
                                // Drops the executing call's own share; the entry goes only when
                                // no waiter still holds the count.
                                if (executingGETCallPerUrl.get(url).decreaseWaitingCount()) {
                                    executingGETCallPerUrl.remove(url);
                                }
                            }
                        }
                    }.start();
                    // Thrown only after the helper thread started, so the entry is still cleaned
                    // up on failure.
                    if (networkCallAdministration.getIOException() != null)
                        throw networkCallAdministration.getIOException();
                    return response;
                })
                .addInterceptor(chain -> {
                    Request.Builder newRequest;
                    String token;

                    try {
                        Request original = chain.request();
                        token = getFreshFirebaseToken();
                        newRequest = original.newBuilder()
                                .header("X-Navajo-Instance", "Generic")
                                .header("Authorization", AUTHORIZATION_HEADER_VALUE + " " + token);
                    } catch (InterruptedException | ExecutionException e) {
                        // A token failure yields a synthetic empty 404 response rather than an
                        // exception.
                        return new Response.Builder().code(404).protocol(Protocol.HTTP_1_1).message("Not Found").body(ResponseBody.create(null, "")).request(chain.request()).build();
                    }

                    if (!cacheAllowed) {
                        // Replaces any cache control set earlier, including the forced-cache
                        // request of a waiting duplicate.
                        newRequest = newRequest.cacheControl(CacheControl.FORCE_NETWORK);
                    }

                    Request request = newRequest.build();

                    // The User-Agent carries only an MD5 of the token.
                    return chain.proceed(request.newBuilder().header("User-Agent", getUserAgent(context, token)).build());
                })
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());

                    switch (response.code()) {
                        case 401:
                            // OkHttp sends the retry only once the first answer is closed.
                            response.close();
                            try {
                                Request request = chain.request();

                                // Only one retry is made, and its response is returned whatever
                                // its status.
                                String token = getFreshFirebaseToken();

                                return chain.proceed(request.newBuilder().header("Authorization", AUTHORIZATION_HEADER_VALUE + " " + token).build());
                            } catch (InterruptedException | ExecutionException e) {
                                return new Response.Builder().code(404).protocol(Protocol.HTTP_1_1).message("Not Found").body(ResponseBody.create(null, "")).request(chain.request()).build();
                            }
                        default:
                            return response;
                    }
                })
                //Present the request of a PUT response as a GET so the response can be cached
                .addNetworkInterceptor(chain -> {
                    // OkHttp's cache stores only GET responses, so a PUT answer is relabelled as a
                    // GET of the same URL to be stored and possibly served to later GETs.
                    Response orginalResponse = chain.proceed(chain.request());
                    try {
                        if (chain.request().method().equals("PUT")) {
                            orginalResponse = orginalResponse.newBuilder()
                                    .request(orginalResponse.request().newBuilder()
                                            .method("GET", null)
                                            .build())
                                    .build();
                        }
                    } catch (Exception ignored) {}

                    return orginalResponse;
                });

        return new Retrofit.Builder()
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setLenient()
                        .create()))
                .client(builder.build())
                .build();
    }

    //returns the stored token while it is valid, otherwise blocks on getIdToken() using await() for a new one
    private static String getFreshFirebaseToken() throws ExecutionException, InterruptedException {
        // Reuses the stored token while its saved expiry is greater than
        // System.currentTimeMillis().
        if (Prefs.getInstance().getLong("FIREBASE_TOKEN_EXP") > System.currentTimeMillis()) {
            return Prefs.getInstance().getString("FIREBASE_TOKEN");
        }

        // Tasks.await blocks this thread, an OkHttp call thread here; getIdToken(true) forces a
        // refresh from the server.
        GetTokenResult tokenResult = Tasks.await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(true));

        Prefs.getInstance().putData("FIREBASE_TOKEN", tokenResult.getToken());
        Prefs.getInstance().putData("FIREBASE_TOKEN_EXP", tokenResult.getExpirationTimestamp());

        return tokenResult.getToken();
    }

    private static String getUserAgent(Context context, String firebaseToken) {
        // Example: version name 2.1, code 21, model M, manufacturer X, SDK 33 give
        // "festival-app-/2.1-21 android M/X/33 <hash>".
        return String.format(USER_AGENT_FORMAT, "", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, Build.MODEL, Build.MANUFACTURER, Build.VERSION.SDK_INT, md5(firebaseToken));
    }

    private static String md5(String s) {
        try {
            if (s != null) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest;
                md.update(s.getBytes(Charset.forName("US-ASCII")), 0, s.length());
                digest = md.digest();
                BigInteger bigInt = new BigInteger(1, digest);
                // The width is twice the digest length, 32 hex digits for MD5's 16 bytes,
                // zero-padded so leading zero bytes are kept.
                return String.format("%0" + (digest.length << 1) + "x", bigInt);

            } else {
                // A null token gives an empty hash field.
                return "";
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static Cache cache;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /*
     * Clear all cached requests
     */
    public static void clearCache(Context context) {
        // Uses the shared cache, creating it on first use; eviction failures are ignored.
        cache = getCache(context);

        try {
            cache.evictAll();
        } catch (IOException ignored) {}
    }

    /*
     * Clear all cached requests in a certain interface
     */
    public static void clearCache(Context context, Class<?> service) {
        // Stops at the first GET-annotated method reached in getDeclaredMethods order; if reading
        // the cache URLs throws, the next one is tried.
        cache = getCache(context);

        for (Method method : service.getDeclaredMethods()) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                if (annotation instanceof GET) {
                    // Only the annotation's path is appended, so cached URLs under that path with
                    // any query are removed.
                    String url = API_URL + ((GET) annotation).value();
                    try {

                        for (Iterator<String> it = cache.urls(); it.hasNext(); ) {
                            if (it.next().startsWith(url)) {
                                // Removing through the iterator evicts that entry from the OkHttp
                                // cache.
                                it.remove();
                            }
                        }

                        return;
                    } catch (IOException ignored) {}
                }
            }
        }
    }

    /*
     * Clear cached requests of a certain interface
     *
     * The service is the interface class which contains the call you want to delete from cache.
     * The arguments are the method's parameter values by position; those of parameters with a
     * query annotation are added to the url that cached requests have to start with.
     */
    public static void clearCache(Context context, Class<?> service, Object... args) {
        cache = getCache(context);

        for (Method method : service.getDeclaredMethods()) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                // The GET method whose parameters the args line up with.
                if (annotation instanceof GET && method.getParameterTypes().length == args.length) {
                    String url = API_URL + ((GET) annotation).value();

                    int argumentIndex = 0;
                    for (Annotation[] annotations : method.getParameterAnnotations()) {
                        for (Annotation parameterAnnotation : annotations) {
                            if (parameterAnnotation instanceof Query) {
                                // Adds name=value from the argument at this parameter's position,
                                // the first with ? and later ones with &, e.g. GET("events") with
                                // @Query("day") and @Query("stage") and args (2, "main") gives
                                // API_URL + "events?day=2&stage=main".
                                url += (url.contains("?") ? "&" : "?") + ((Query) parameterAnnotation).value() + "=" + args[argumentIndex];
                            }
                        }
                        // Counts parameters, not annotations, so the index stays aligned with args
                        // even for parameters without @Query.
                        argumentIndex++;
                    }

                    try {

                        // remove every cached url that starts with the built url
                        for (Iterator<String> it = cache.urls(); it.hasNext(); ) {
                            if (it.next().startsWith(url)) {
                                it.remove();
                            }
                        }
                        return;
                    } catch (IOException ignored) {}
                }
            }
        }
    }

    public static Cache getCache(Context context) {
        if (cache == null) {
            // Created lazily in a retrofit folder under the app cache directory and held
            // statically, so all clients and clearCache calls share one instance.
            cache = new Cache(new File(context.getCacheDir() + "/retrofit"), CACHE_SIZE);
        }

        return cache;
    }
}
