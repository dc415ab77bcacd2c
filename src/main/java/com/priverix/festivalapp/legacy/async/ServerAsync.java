package com.priverix.festivalapp.legacy.async;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.priverix.festivalapp.legacy.entity.User;
import com.priverix.festivalapp.legacy.entity.base.EntityException;
import com.priverix.festivalapp.legacy.entity.base.ValidationException;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ReadWriteUtil;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public call starts a new thread and reports back through runOnUiThread on the given
 * activity, so the listener runs on the UI thread.
 */
public class ServerAsync  implements Async {
    /**
     * The base URL ends with a slash, and entity names are appended to it directly.
     */
    private static final String SERVER_URL = getDTAPServer();

  /**
   * Milliseconds. It is applied only as the connect timeout.
   */
  private static final int SOCKET_TIMEOUT = 5000;

	// interface for calling a async GET call
	@Override
	public final void get(Activity activity, final String service, final JSONObject request, final Listener listener ) {

		new Thread() {
			@Override
			public void run() {
				try {
                    final JSONObject response = get(activity, service, request);
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onResult(response);
						}
					});
				} catch( final Exception exception ) {
					// Any failure, including an authorization failure that remains after the
					// single retry, is delivered here.
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onException(exception);
						}
					});

				}
			}
		}.start();
	}

	// interface for calling a async POST call
	@Override
	public void post(Activity activity, final String service, final JSONObject request, final Listener listener ) {
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject response = post(activity, service, request);
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onResult(response);
						}
					});
				} catch( final Exception exception ) {
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onException(exception);
						}
					});

				}
			}
		}.start();

	}

	// interface for calling a async PUT call
	@Override
	public void put(Activity activity, final String service, final JSONObject request, final Listener listener ) {
		// run the PUT-method as a background task
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject response = put(activity, service, request);
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onResult(response);
						}
					});
				} catch( final Exception exception ) {
					activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							listener.onException(exception);
						}
					});
				}
			}
		}.start();

	}

	// interface for calling a async DELETE call
	@Override
	public void delete(Activity activity, final String service, final JSONObject request, final Listener listener ) {
		// run the DELETE-method as a background task
		new Thread() {
		    @Override
		    public void run() {
		        try {
                    final JSONObject response = delete(activity, service,  request);
		        	activity.runOnUiThread( new Runnable() {
		        		@Override
		        		public void run() {
							listener.onResult(response);
		        		}
		        	});
		        } catch( final Exception exception ) {
					activity.runOnUiThread( new Runnable() {

						@Override
						public void run() {
							listener.onException(exception);
						}
					});
				}
		    }
		}.start();

	}

    /**
     * Blocks on Tasks.await, so it must not run on the UI thread. The cached token is reused while
     * the stored expiry is later than now. Otherwise a refresh is forced and both the token and
     * its expiry are stored. Requires a signed-in Firebase user.
     */
    private String getFreshFirebaseToken() throws ExecutionException, InterruptedException {
        if (Prefs.getInstance().getLong("FIREBASE_TOKEN_EXP") > System.currentTimeMillis()) {
            return Prefs.getInstance().getString("FIREBASE_TOKEN");
        } else {
            GetTokenResult tokenResult = Tasks.await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(true));
            Prefs.getInstance().putData("FIREBASE_TOKEN", tokenResult.getToken());
            Prefs.getInstance().putData("FIREBASE_TOKEN_EXP", tokenResult.getExpirationTimestamp());
            return tokenResult.getToken();
        }
    }

    /**
	 * PUT method,
	 * <br>
	 * will actually write JSON information to a specified service.
	 * @param entity webservice (entity) name
	 * @param object JSON objects that will be send to the webservice
	 * @return JSON object response.
	 */
    private final JSONObject put(Context context, final String entity, final JSONObject object) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
        // Allows exactly one retry after an AuthorizationException.
        return put( context, entity,object, true );
    }

    private final JSONObject put(Context context, final String entity, final JSONObject object, final boolean retry) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		// open HTTP connection for the given entity
		URL url = new URL(SERVER_URL + entity);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(SOCKET_TIMEOUT);

        // set authorization header
        urlConnection.addRequestProperty("Authorization", "Firebase " + getFreshFirebaseToken());
        
        try {
			return writeRequest( urlConnection, "PUT", object, context );
		} catch (AuthorizationException e) {
			if (retry) {
                // The retry opens a new connection and fetches the token again. The 503 handling
                // has already expired the cached token, so a fresh one is requested.
                return put(context, entity, object, false);
			} else {
				throw e;
			}
		}
	}

	/**
	 * POST method,
	 * <br>
	 * will actually add JSON information to a specified service.
	 * @param entity webservice (entity) name
	 * @param object JSON objects that will be send to the webservice
	 * @return JSON object response.
	 */
	private final JSONObject post(Context context, final String entity, final JSONObject object) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		return post( context, entity,object, true );
	}

	private final JSONObject post(Context context, final String entity, final JSONObject object, final boolean retry) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		// open HTTP connection for the given entity
		URL url = new URL( SERVER_URL + entity);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(SOCKET_TIMEOUT);

        // set authorization header
        urlConnection.addRequestProperty("Authorization", "Firebase " + getFreshFirebaseToken());
        
        try {
			return writeRequest( urlConnection, "POST", object, context );
		} catch (AuthorizationException e) {
			if (retry) {
				return post(context, entity, object, false);
			} else {
				throw e;
			}
		}
	}

	/**
	 * GET method,
	 * <br>
	 * will actually read JSON information from a specified service.
	 *  @param entity webservice (entity) name
	 *@param object JSON objects that will be wrapped into the query string and send to the webservice
	 * @return JSON object response.
	 */
	private final JSONObject get(Context context, final String entity, final JSONObject object) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		return get( context, entity,object, true );
	}

	private final JSONObject get(Context context, final String entity, final JSONObject object, final boolean retry) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		// convert request (JSON object) into a valid query string
        String query = toQueryString( object );
        
        // open HTTP connection for the given entity
		URL url = new URL(SERVER_URL + entity + query);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(SOCKET_TIMEOUT);

        // set authorization header
        urlConnection.addRequestProperty("Authorization", "Firebase " + getFreshFirebaseToken());
        
        try {
			return readResponse( urlConnection, context );
		} catch (AuthorizationException e) {
			if (retry) {
				return get(context, entity, object, false);
			} else {
				throw e;
			}
		}
	}

	/**
	 * DELETE method,
	 * <br>
	 * will actually remove JSON information from a specified service.
	 * @param entity webservice (entity) name
	 * @return JSON object response.
	 */
	private final JSONObject delete(Context context, final String entity, final JSONObject object) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		return delete( context, entity, object, true );
	} 

	private final JSONObject delete(Context context, final String entity, final JSONObject object, final boolean retry) throws JSONException, IOException, EntityException, AuthorizationException, ExecutionException, InterruptedException {
		// convert the request (JSON object) into a valid query string
        String query = toQueryString( object );
        
        // open HTTP connection for the given entity
		URL url = new URL( SERVER_URL + entity + query );
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(SOCKET_TIMEOUT);

        // set authorization header
        if (entity.equals( User.class.getSimpleName())) {
            // For the User entity, the cached token is sent as-is, with no expiry check or
            // refresh.
            urlConnection.addRequestProperty("Authorization", "Firebase " + Prefs.getInstance().getString("FIREBASE_TOKEN"));
        } else {
            urlConnection.addRequestProperty("Authorization", "Firebase " + getFreshFirebaseToken());
        }
        
        try {
			return writeRequest( urlConnection, "DELETE", object, context );
		} catch (AuthorizationException e) {
			if (retry) {
				return delete(context, entity, object, false);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Write an request to the server.
	 */
    private JSONObject writeRequest( HttpURLConnection connection, String method, JSONObject object, Context context ) throws IOException, JSONException, EntityException, AuthorizationException {
		// Must be called before getOutputStream. A JSON body is also written for DELETE requests.
		connection.setDoOutput( true );
		connection.setRequestMethod( method );
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write( object.toString() );
        out.flush();
        out.close();
        
        // The response code is read only after the body has been written and closed.
        return readResponse( connection, context );
	}

	/**
	 * Convert a JSONObject into a query string
	 */
	private String toQueryString( JSONObject object ) throws JSONException, IOException {
        // Example: {"id":5,"q":"x y"} becomes "?id=5&q=x+y", in key-iterator order. An empty object
        // yields "", so nothing is appended to the URL.
        Iterator<String> keys = object.keys();
        String query = "";
        while (keys.hasNext()) {
        	String key = keys.next();
        	query += key + "=" + URLEncoder.encode(object.get(key).toString(), "UTF-8") + "&";
        }
        
        if (!TextUtils.isEmpty(query)) {
        	// Removes the trailing "&" and adds the leading "?".
        	query = "?" + query.substring(0, query.length() - 1);
        } 
        
		return query;
	}

	/**
	 * Read a JSON response from a connection input stream.
	 */
    private JSONObject readResponse( HttpURLConnection connection, Context context ) throws IOException, JSONException, EntityException, AuthorizationException {
        int responseCode = connection.getResponseCode();

        // Only 200 counts as success. Other 2xx codes fall through to EntityException.
        if (responseCode == HttpURLConnection.HTTP_OK) {
			return new JSONObject(ReadWriteUtil.readStream(connection.getInputStream()));
        } else if (responseCode == 420) {
            // Status 420 carries the error body into a ValidationException.
            throw new ValidationException( responseCode, ReadWriteUtil.readStream(connection.getErrorStream()), context);

        } else if (responseCode == 503) {
            // expire the cached token so the retry fetches a fresh one
            Prefs.getInstance().putData("FIREBASE_TOKEN_EXP", System.currentTimeMillis());
            // Treated as an authorization failure, which the method-level retry catches once.
            throw new AuthorizationException();
		} else {
            // Every other status becomes an EntityException carrying the error body.
            throw new EntityException( responseCode, ReadWriteUtil.readStream(connection.getErrorStream()), context);

        }
	}

    /**
     * Base URL of the entity server.
     */
    private static String getDTAPServer() {
        String server = System.getProperty("festivalapp.server");
        return server != null ? server + "entity/festivalapp/" : "https://api.festival.example/entity/festivalapp/";
    }

    /**
     * Used as the retry signal between readResponse and the per-method retry logic. After the
     * retry it reaches the listener like any other exception.
     */
    private static class AuthorizationException extends Exception {
		
	}
}
