// Stand-in for Google Play services Nearby (play-services-nearby, not served; needs Bluetooth and Play services): Messages API entry points.
package com.google.android.gms.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.nearby.messages.Messages;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Nearby {
	/** For GoogleApiClient.Builder.addApi: its client connects at once, as there is no Play services here to ask. */
	public static final Api<MessagesOptions> MESSAGES_API = new Api<>("Nearby.MESSAGES_API", new Api.AbstractClientBuilder<Api.Client, MessagesOptions>() {
		@Override
		public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, MessagesOptions options,
				GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
			return new MessagesApiClient(looper, callbacks);
		}
	}, new Api.ClientKey<>());

	public static final Messages Messages = new Messages();

	public static MessagesClient getMessagesClient(Context context) {
		return new MessagesClient();
	}

	private static final class MessagesApiClient implements Api.Client {
		private final Handler handler;
		private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
		private boolean connected;

		MessagesApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
			handler = new Handler(looper);
			this.connectionCallbacks = connectionCallbacks;
		}

		/**
		 * Reports success on the next pass of the looper without binding any service, unlike a
		 * real client, which binds to Play services and can fail.
		 */
		@Override
		public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
			handler.post(() -> {
				callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
				connected = true;
				connectionCallbacks.onConnected(null);
			});
		}

		@Override
		public void disconnect() {
			connected = false;
		}

		@Override
		public boolean isConnected() {
			return connected;
		}

		@Override
		public boolean isConnecting() {
			return false;
		}

		@Override
		public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
		}

		@Override
		public boolean requiresSignIn() {
			return false;
		}

		@Override
		public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
			callbacks.onSignOutComplete();
		}

		@Override
		public boolean requiresAccount() {
			return false;
		}

		@Override
		public boolean requiresGooglePlayServices() {
			return false;
		}

		@Override
		public boolean providesSignIn() {
			return false;
		}

		@Override
		public android.content.Intent getSignInIntent() {
			return null;
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public IBinder getServiceBrokerBinder() {
			return null;
		}

		@Override
		public Feature[] getRequiredFeatures() {
			return new Feature[0];
		}

		@Override
		public String getEndpointPackageName() {
			return null;
		}

		@Override
		public int getMinApkVersion() {
			return 0;
		}

		@Override
		public Feature[] getAvailableFeatures() {
			return new Feature[0];
		}
	}
}
